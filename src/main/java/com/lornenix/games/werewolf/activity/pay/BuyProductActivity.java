/*
 * Shows a shop product passed in the "product_info" extra and lets the player buy it with
 * diamonds. initValue closes the screen when the intent or the extra is missing. Otherwise
 * initView and refreshUI read mProductInfo for the button label, name, description, image,
 * end-time text and price. Tapping buy compares the price with the diamond count held by MatchData
 * and either opens the charge dialog or calls ProductData.buyProductV17 behind a loading dialog. A
 * successful purchase updates the shown end time, stores the returned diamond count and sends
 * EVENT_DIAMOND_CHANGE.
 */
package com.lornenix.games.werewolf.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.info.homepage.ShopProductInfo;
import com.lornenix.games.werewolf.model.product.ProductData;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

public class BuyProductActivity extends BaseActivity {

    private ShopProductInfo mProductInfo;               // 要显示的商品信息
    private DisplayImageOptions mImageOptions;          // 加载图片属性
    private TextView mCostView;
    private int mOwnDays = 0;

    private View mCloseAreaV;                           // 关闭区域
    private BaseTextView mProductNameTv;                // 商品名称
    private BaseTextView mProductDescTv;                // 商品介绍
    private ImageView mProduceImageIv;                  // 商品图片
    private BaseTextView mBuyView;                      // 购买按钮
    private BaseTextView endTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_product);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        else {
            ShopProductInfo info = intent.getParcelableExtra("product_info");
            if (info == null) {
                finish();
            }
            else {
                mProductInfo = info;
                // The image options are built once here from LoadImageUtils.getBuilder with
                // R.mipmap.gc_overtime. This is the only branch that returns true; every other
                // path calls finish() and returns false.
                mImageOptions = LoadImageUtils.getBuilder(R.mipmap.gc_overtime).build();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        super.initView();

        mProductNameTv = (BaseTextView) findViewById(R.id.tv_product_name);
        mProductDescTv = (BaseTextView) findViewById(R.id.btv_product_desc);
        mProduceImageIv = (ImageView) findViewById(R.id.iv_produce_image);
        mCloseAreaV = findViewById(R.id.rl_product_close);
        mCostView = (TextView) findViewById(R.id.tv_store_item_cost);
        mBuyView = (BaseTextView) findViewById(R.id.btv_product_buy);
        // This depends on initValue having set mProductInfo. When the own status is anything other
        // than 1, the button shows the buy-confirm string; at 1 it keeps the text from the layout.
        if(mProductInfo.getPropsOwnStatus() != 1){
            mBuyView.setText(R.string.shop_buy_confirm);
        }
        endTimeView = (BaseTextView)findViewById(R.id.btv_product_endtime);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCloseAreaV.setOnClickListener(mClickListener);
        mBuyView.setOnClickListener(mClickListener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mProductNameTv.setText(mProductInfo.getName());
        mProductDescTv.setText(mProductInfo.getBewrite());
        // ScrollingMovementMethod lets a long description scroll inside its own view instead of
        // being cut off.
        mProductDescTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageLoader.getInstance().displayImage(mProductInfo.getImg(), mProduceImageIv, mImageOptions);
        endTimeView.setText(mProductInfo.getShowText());
        mCostView.setText(String.valueOf(mProductInfo.getPrice()));
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.rl_product_close:
                    finish();
                    break;
                case R.id.btv_product_buy:
                    doBuyInventory();
                    break;
                default:
                    break;
            }
        }
    };

    private void doBuyInventory() {
        if (mProductInfo != null) {
            // Buying is allowed when the price does not exceed the balance: a price of 100 passes
            // with 100 diamonds, while 99 diamonds opens the charge dialog instead.
            if(mProductInfo.getPrice() <= MatchData.getInstance().getPlayerDiamondNum()){
                // 点击了确认按钮
                WarningDialog.closeDialog();
                // Any current WarningDialog is closed first. The loading dialog cannot be
                // cancelled by back or by touching outside, so it stays until one of the callbacks
                // below closes it.
                new WarningDialog.Builder(BuyProductActivity.this)
                        .setStyleEnum(WarningDialog.warningStyleEnum.loading)
                        .setExclusiveable(true)
                        .setCancelableOnTouchOutside(false)
                        .setCancelable(false)
                        .build()
                        .show();
                new ProductData().buyProductV17(BuyProductActivity.this,mProductInfo.getProductId(), new ProductData.IBuyProductListenerV17() {
                    @Override
                    public void onSuccess(int diamond, String showText) {
                        WarningDialog.closeDialog();
                        new WarningDialog.Builder(BuyProductActivity.this)
                                .setStyleEnum(WarningDialog.warningStyleEnum.common)
                                .setContent(R.string.shop_buy_success)
                                .setButtonEnum(WarningDialog.warningButtonEnum.single)
                                .build()
                                .show();
                        // The diamond count from the callback replaces the local one before
                        // EVENT_DIAMOND_CHANGE is sent, so anything reacting to that event reads
                        // the new balance.
                        endTimeView.setText(showText);
                        MatchData.getInstance().updatePlayerDiamond(diamond);
                        EventProxy.notifyEvent(IEventConstant.EVENT_DIAMOND_CHANGE);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure the loading dialog is closed and the error message is shown;
                        // the balance and the end-time text are left as they were.
                        showWarnToast(errMsg);
                        WarningDialog.closeDialog();
                    }
                });
            }else{
                ChargeDialog.showChargeDialog(BuyProductActivity.this);
            }
        }
    }
}
