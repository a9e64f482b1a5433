/*
 * Binds ProductInfo items into the rows of a product purchase list. getView reuses row views
 * through a ViewHolder kept as the view tag, then fills the price label, name, first-time badge,
 * description and image. It also wires the buy button, which builds a PayInfo for that product
 * with pay type "alipay", starts PayActivity for a result from the hosting FragmentActivity and
 * closes ChargeDialog. Images load through the shared ImageLoader with display options built once
 * in the constructor.
 */
package com.lornenix.games.werewolf.adapter.product;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.pay.PayActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.application.widget.scaleView.ClickScaleButton;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.info.pay.PayInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.tools.others.AmountFormat;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * @ClassName: ProductListAdapter
 * @Description: 商品列表的适配器
 */

public class ProductListAdapter extends AbsBaseAdapter<ProductInfo> {

    /**
     * Shared by every row's image load; building it once in the constructor keeps getView from
     * rebuilding options per row.
     */
    private DisplayImageOptions mDisplayOptions;

    public ProductListAdapter(Context context) {
        super(context);
        mDisplayOptions = LoadImageUtils.getBuilder(R.mipmap.diamond1).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // the next lines supply them instead.
            convertView = mInflater.inflate(R.layout.charge_product_item, null);
            // Full width and a fixed 60dp height converted to pixels for the screen density, for
            // example 120px at density 2.0.
            ViewGroup.LayoutParams param = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DipPxConversion.dip2px(mContext, 60f));
            convertView.setLayoutParams(param);
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.iv_productitem_image);
            viewHolder.productSubImage = (ImageView) convertView.findViewById(R.id.iv_productitem_subimg);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_productitem_name);
            viewHolder.productSubName = (TextView) convertView.findViewById(R.id.tv_productitem_subname);
            viewHolder.buyButton = (ClickScaleButton) convertView.findViewById(R.id.csb_productitem_button);
            // Keeping the holder on the tag lets a recycled convertView skip all five findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the item is null nothing is rebound, so a recycled row keeps whatever the previous
        // item showed.
        final ProductInfo productInfo = getItem(position);
        if (productInfo != null) {
            // The raw price goes through AmountFormat.fromFenToYuanInteger before being formatted
            // into the button label string.
            viewHolder.buyButton.setText(mContext.getString(R.string.buy_product_act_label_price,
                    AmountFormat.fromFenToYuanInteger(productInfo.getAndroidPrice())));

            // A month-card status of 2 disables the button and dims its text. Both branches set
            // both the enabled state and the colour, because a recycled row still carries the
            // previous item's state.
            if (productInfo.getMonthCardStatus() == 2) {
                viewHolder.buyButton.setEnabled(false);
                viewHolder.buyButton.setTextColor(mContext.getResources().getColor(R.color.white_50));
            }else {
                viewHolder.buyButton.setTextColor(mContext.getResources().getColor(R.color.charge_black));
                viewHolder.buyButton.setEnabled(true);
            }
            // A new listener is attached on every bind so the click captures this row's
            // productInfo rather than one from an earlier use of the recycled view.
            viewHolder.buyButton.setOnClickListener(new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {
                    PayInfo payInfo = new PayInfo();
                    payInfo.setProduceId(productInfo.getProductId());
                    payInfo.setPayType("alipay");
                    Intent intent = new Intent();
                    intent.setClass(mContext, PayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("pay_info", payInfo);
                    ((FragmentActivity)mContext).startActivityForResult(intent, IntentCode.REQUEST_CODE_CHARGE);
                    // The dialog is closed only after the payment screen has been requested.
                    ChargeDialog.closeDialog();
                }
            });

            ImageLoader.getInstance().displayImage(productInfo.getImg(), viewHolder.productImage, mDisplayOptions);

            viewHolder.productName.setText(productInfo.getName());
            // Visibility is set in both branches so a recycled row never keeps the badge of a
            // different product.
            if(productInfo.isFirstTime()){
                viewHolder.productSubImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productSubImage.setVisibility(View.GONE);
            }
            // A null or empty description hides the subtitle view entirely instead of leaving a
            // blank line.
            if(!TextUtils.isEmpty(productInfo.getBewrite())){
                viewHolder.productSubName.setVisibility(View.VISIBLE);
                viewHolder.productSubName.setText(productInfo.getBewrite());
            } else {
                viewHolder.productSubName.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(productInfo.getImg(), viewHolder.productImage, mDisplayOptions);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView productImage;
        public ImageView productSubImage;
        public TextView productName;
        public TextView productSubName;
        public ClickScaleButton buyButton;
    }
}
