/*
 * Shows store products in a grid together with the player's diamond balance, and lets the player
 * buy an item, open its details or start a charge. The product list response fills in both the
 * balance and the grid. The balance cached from that response decides, on the device, whether a
 * purchase request is sent or the charge dialog opens. A single click listener serves each grid
 * item's image and buy button as well as the charge header, and it dispatches on the view id. A
 * successful charge result reloads the list and the balance.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.pay.ProductInfoActivity;
import com.lornenix.games.werewolf.adapter.game.center.ShopGridAdapter;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.model.product.ProductData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;

import java.util.ArrayList;

public class ShopActivity extends BaseActivity {

    private GridView mShopGridView;

    private ShopGridAdapter mShopAdapter;

    private View mDoChargeView;

    private TextView mCurrentDiamondNum;

    /**
     * Balance from the last list or purchase response; the affordability check reads this value
     * and does not ask the server again.
     */
    private int mCurrentDiamond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

    }


    @Override
    protected void initView() {
        super.initView();
        mShopGridView = (GridView) findViewById(R.id.gv_shop);
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.shop_title);
        mCurrentDiamondNum= (TextView) findViewById(R.id.tv_shop_current_num);
        mDoChargeView = findViewById(R.id.ll_shop_docharge);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                finish();
            }
        });
        mDoChargeView.setOnClickListener(mClickListener);
    }


    @Override
    protected boolean initValue() {
        // The click listener field is set when the object is constructed, so it is already
        // non-null when it is passed to the adapter here.
        mShopAdapter = new ShopGridAdapter(ShopActivity.this, mClickListener);
        return super.initValue();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mShopGridView.setAdapter(mShopAdapter);

        // Each refresh sends a new request; its success callback overwrites both the displayed and
        // the cached balance and replaces the product list.
        new ProductData().requestStoreProductList(this, new ProductData.IStoreProductListListener() {
            @Override
            public void onSuccess(int currentNum, ArrayList<ProductInfo> productInfoList) {
                mCurrentDiamondNum.setText(String.valueOf(currentNum));
                mCurrentDiamond = currentNum;
                mShopAdapter.setProductList(productInfoList);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    private void onItemClick(final View view){
        // The buy button must carry the product under tag_item_data and the own-days label under
        // tag_item_view; a click on a view without these tags does nothing.
        if(view.getTag(R.id.tag_item_data) != null && view.getTag(R.id.tag_item_data) instanceof ProductInfo && view.getTag(R.id.tag_item_view) != null){
            final ProductInfo info = (ProductInfo) view.getTag(R.id.tag_item_data);
            final TextView ownDaysView = (TextView) view.getTag(R.id.tag_item_view);
            // Example: with a price of 60 and a balance of 100 the purchase request is sent; with
            // a balance of 50 the charge dialog opens instead.
            if(info.getAndroidPrice() <= mCurrentDiamond) {
                // Any open dialog is closed first. A loading dialog that cannot be cancelled then
                // blocks input until the buy callback closes it, on success or on failure.
                WarningDialog.closeDialog();
                new WarningDialog.Builder(this)
                        .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                        .setExclusiveable(true)
                        .setCancelableOnTouchOutside(false)
                        .setCancelable(false)
                        .build()
                        .show();
                new ProductData().buyProduct(this, info.getProductId(), new ProductData.IBuyProductListener() {
                    @Override
                    public void onSuccess(int diamond, int ownDays) {
                        WarningDialog.closeDialog();
                        new WarningDialog.Builder(ShopActivity.this)
                                .setStyleEnum(WarningDialog.warningStyleEnum.common)
                                .setContent(R.string.shop_buy_success)
                                .setButtonEnum(WarningDialog.warningButtonEnum.single)
                                .build()
                                .show();
                        // The own-days label is updated and shown only when the response reports a
                        // positive day count.
                        if(ownDays > 0){
                            ownDaysView.setText(getString(R.string.game_center_fragment_label_own_days, ownDays));
                            ownDaysView.setVisibility(View.VISIBLE);
                        }
                        // The server's remaining balance replaces the cached one, so the next
                        // affordability check uses it.
                        mCurrentDiamondNum.setText(String.valueOf(diamond));
                        mCurrentDiamond = diamond;
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        showWarnToast(errMsg);
                        WarningDialog.closeDialog();
                    }
                });
            }else{
                ChargeDialog.showChargeDialog(this);
            }
        }

    }

    private void onProductInfoClick(View view){
        // The image view's plain tag holds the product, which is passed to the detail screen under
        // the key product_info.
        if(view != null && view.getTag() != null && view.getTag() instanceof ProductInfo){
            ProductInfo info = (ProductInfo) view.getTag();
            Intent intent = new Intent();
            intent.setClass(this, ProductInfoActivity.class);
            intent.putExtra("product_info", info);
            // With SINGLE_TOP, the detail screen is not launched a second time if it is already at
            // the top of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful charge result triggers a reload, which picks up the new balance.
        if(requestCode == IntentCode.REQUEST_CODE_CHARGE && resultCode == RESULT_OK){
            refreshUI();
        }
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            switch (view.getId()) {
                case R.id.rl_store_item_img:
                    onProductInfoClick(view);
                    break;
                case R.id.sb_store_item_buy:
                    onItemClick(view);
                    break;
                case R.id.ll_shop_docharge:
                    ChargeDialog.loadChargeList(ShopActivity.this);
                    break;
            }
        }
    };
}
