/*
 * Shows a read-only product description for the "product_info" extra, with name, description and
 * image, and closes when the close area is tapped. initValue rejects a missing intent or extra by
 * finishing and returning false. Otherwise it keeps the product, its own-days value and the image
 * options, which initView and refreshUI then use. This screen has no buy action.
 */
package com.lornenix.games.werewolf.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

public class ProductInfoActivity extends BaseActivity {

    private ProductInfo mProductInfo;               // 要显示的商品信息
    private DisplayImageOptions mImageOptions;      // 加载图片属性

    private int mOwnDays = 0;
    
    private View mCloseAreaV;                       // 关闭区域
    private BaseTextView mProductNameTv;            // 商品名称
    private BaseTextView mProductDescTv;            // 商品介绍
    private ImageView mProduceImageIv;              // 商品图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        else {
            ProductInfo info = intent.getParcelableExtra("product_info");
            if (info == null) {
                finish();
            }
            else {
                mProductInfo = info;
                mOwnDays = info.getOwnDays();
                mImageOptions = LoadImageUtils.getBuilder(R.mipmap.gc_overtime).build();
                return true;
            }
        }
        // This is reached after finish() when the intent or the extra is null, and mProductInfo
        // stays null in that case, so the view steps that read it must not run.
        return false;
    }

    @Override
    protected void initView() {
        super.initView();

        mProductNameTv = (BaseTextView) findViewById(R.id.tv_product_name);
        mProductDescTv = (BaseTextView) findViewById(R.id.btv_product_desc);
        mProduceImageIv = (ImageView) findViewById(R.id.iv_produce_image);
        mCloseAreaV = findViewById(R.id.v_close_area);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCloseAreaV.setOnClickListener(mClickListener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mProductNameTv.setText(mProductInfo.getName());
        mProductDescTv.setText(mProductInfo.getBewrite());
        // Lets a long description scroll inside its own view.
        mProductDescTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // ImageLoader loads the image from getImg() into the view asynchronously, using the
        // options built from LoadImageUtils.getBuilder with R.mipmap.gc_overtime.
        ImageLoader.getInstance().displayImage(mProductInfo.getImg(), mProduceImageIv, mImageOptions);
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.v_close_area:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
