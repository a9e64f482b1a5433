/*
 * Drives one static AlertDialog shared by every caller. It first shows a charge prompt, then swaps
 * the same window to a list of pay products. showChargeDialog builds or reuses the dialog and
 * wires both prompt buttons to the shared click listener. Confirm starts a spinner and requests
 * the product list, and a successful reply replaces the prompt layout with the list.
 * loadChargeList(Context) skips the prompt and shows the list directly in a dialog for that
 * context. Asynchronous callbacks check that the dialog still exists and is showing before
 * touching it, since it may have been dismissed or cleared in the meantime.
 */
package com.lornenix.games.werewolf.application.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.product.ProductListAdapter;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.model.product.ProductData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.util.ArrayList;

public class ChargeDialog {
    /**
     * Null when no dialog exists. closeDialog resets it to null, but the close button only
     * dismisses it, so the same instance can be shown again.
     */
    private static AlertDialog mChargeDialog = null;

    /**
     * The context must be a BaseActivity, because it is cast to one to become the owner. Each call
     * reapplies the prompt layout and listeners, so a dialog that last showed the product list
     * returns to the prompt.
     */
    public static void showChargeDialog(Context context) {
        // The owner Activity is compared by identity. A dialog created for another Activity is
        // replaced rather than shown in the wrong window.
        if (mChargeDialog == null || mChargeDialog.getOwnerActivity() != context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            mChargeDialog = builder.create();
            mChargeDialog.show();
            mChargeDialog.setOwnerActivity((BaseActivity) context);
        } else {
            mChargeDialog.show();
        }

        // Width matches the parent and height wraps the content; both are reapplied on every show.
        mChargeDialog.setCanceledOnTouchOutside(true);
        Window window = mChargeDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Set after show() so that the alert's own layout, installed when the dialog is first
        // shown, does not overwrite it.
        mChargeDialog.setContentView(R.layout.dialog_charge_notify);

        View button = mChargeDialog.findViewById(R.id.sb_chargenotify_confirm);
        button.setOnClickListener(mClickListener);
        button = mChargeDialog.findViewById(R.id.sb_chargenotify_close);
        button.setOnClickListener(mClickListener);
    }

    /**
     * A dialog that is not showing keeps its reference; only a visible one is dismissed and
     * cleared.
     */
    public static void closeDialog() {
        if (mChargeDialog != null && mChargeDialog.isShowing()) {
            mChargeDialog.dismiss();
            mChargeDialog = null;
        }
    }

    /**
     * Requests the product list and, on success, shows it through the two-argument showChargeList;
     * on failure, a warning toast appears on the given context.
     */
    public static void loadChargeList(final Context context) {
        new ProductData().requestPayProductList(context, true,
                new ProductData.IPayProductListListener() {
                    @Override
                    public void onSuccess(ArrayList<ProductInfo> productInfoList) {
                        showChargeList(productInfoList, context);

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        PromptToast.make(
                                context,
                                PromptToast.ToastType.WARNING,
                                R.string.error_network_busy).show();
                    }
                });
    }

    static OnBaseClickListener mClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.sb_chargenotify_close:
                    if (mChargeDialog != null && mChargeDialog.isShowing()) {
                        // Dismisses without clearing mChargeDialog, so a later showChargeDialog
                        // from the same Activity reuses the instance.
                        mChargeDialog.dismiss();
                    }
                    break;
                case R.id.sb_chargenotify_confirm:
                    loadChargeList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing unless the prompt dialog is visible. The spinner turns 360 degrees about its
     * own centre every 1200 ms at a linear rate and repeats indefinitely.
     */
    private static void loadChargeList() {
        if (mChargeDialog != null && mChargeDialog.isShowing()) {
            ImageView animView = (ImageView) mChargeDialog.findViewById(R.id.iv_chargenotify_load);
            LinearInterpolator interpolator = new LinearInterpolator();
            RotateAnimation animation = new RotateAnimation(0f,
                    360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1200);// 设置动画持续时间
            animation.setFillAfter(true);
            animation.setRepeatCount(Animation.INFINITE);//设置重复次数
            animation.setInterpolator(interpolator);
            animView.startAnimation(animation);
            animView.setVisibility(View.VISIBLE);

            // Uses the dialog's own context, and both callbacks act only while the dialog is still
            // showing, since the user may close it while the request is pending.
            new ProductData().requestPayProductList(mChargeDialog.getContext(), false,
                    new ProductData.IPayProductListListener() {
                        @Override
                        public void onSuccess(ArrayList<ProductInfo> productInfoList) {
                            showChargeList(productInfoList);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            if (mChargeDialog != null && mChargeDialog.isShowing())
                                PromptToast.make(
                                        mChargeDialog.getContext(),
                                        PromptToast.ToastType.WARNING,
                                        R.string.error_network_busy).show();

                        }
                    });
        }
    }

    /**
     * Swaps the prompt layout for the list in the same window; the adapter receives the owner
     * Activity set in showChargeDialog.
     */
    private static void showChargeList(ArrayList<ProductInfo> productInfoList) {
        if (mChargeDialog != null && mChargeDialog.isShowing()) {
            mChargeDialog.setContentView(R.layout.dialog_charge_list);
            ListView productListView = (ListView) mChargeDialog
                    .findViewById(R.id.lv_charge_product_list);
            ProductListAdapter adapter = new ProductListAdapter(mChargeDialog.getOwnerActivity());
            adapter.setDataSet(productInfoList);
            productListView.setAdapter(adapter);
        }
    }

    private static void showChargeList(ArrayList<ProductInfo> productInfoList, Context context) {
        // A new dialog is built unless the existing one reports the given context; this path sets
        // no owner Activity.
        if (mChargeDialog == null || mChargeDialog.getContext() != context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            mChargeDialog = builder.create();
            mChargeDialog.show();
        } else {
            mChargeDialog.show();
        }
        mChargeDialog.setCanceledOnTouchOutside(true);
        if (mChargeDialog != null && mChargeDialog.isShowing()) {
            mChargeDialog.setContentView(R.layout.dialog_charge_list);
            ListView productListView = (ListView) mChargeDialog
                    .findViewById(R.id.lv_charge_product_list);
            ProductListAdapter adapter = new ProductListAdapter(context);
            adapter.setDataSet(productInfoList);
            productListView.setAdapter(adapter);
        }
    }
}
