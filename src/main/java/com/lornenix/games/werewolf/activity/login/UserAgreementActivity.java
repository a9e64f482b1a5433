/*
 * Shows the user agreement web page under a title bar, with a checkbox seeded from the caller's
 * agreement_status extra. Leaving by the title bar's back icon or the system back key returns the
 * checkbox state under the same extra with RESULT_OK, and LoginActivity reads it in
 * onActivityResult.
 */
package com.lornenix.games.werewolf.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.config.ApiConfig;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.textview.BaseTextView;

public class UserAgreementActivity extends BaseActivity {

    /**
     * 用户使用协议状态
     */
    private boolean mAgreementStatus = true;

    /**
     * 使用协议选项
     */
    private CheckBox mUserAgreementCbx;

    /**
     * 使用协议文字
     */
    private BaseTextView mUserAgreementTv;

    /**
     * 使用协议状态布局
     */
    private View mUserAgreementLl;

    /**
     * 网页
     */
    private WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    protected boolean initValue() {
        super.initValue();

        Intent intent = getIntent();
        // A missing intent finishes the page at once and returns false. Otherwise the extra
        // overrides the default of checked.
        if (intent == null) {
            finish();
            return false;

        } else {
            mAgreementStatus = intent.getBooleanExtra("agreement_status", mAgreementStatus);
        }

        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.user_agreement_act_title);
        mTitleBar.setLeftIconResource(R.mipmap.public_back_white);
        mTitleBar.setDividerVisibility(View.GONE);
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.white));

        mUserAgreementCbx = (CheckBox) findViewById(R.id.cbx_user_agreement);
        // The box is seeded from the value read in initValue.
        mUserAgreementCbx.setChecked(mAgreementStatus);
        mUserAgreementTv = (BaseTextView) findViewById(R.id.tv_user_agreement);
        mUserAgreementLl = findViewById(R.id.ll_user_agreement);
        mWebView = (WebView) findViewById(R.id.wv_agreement);
        mWebView.setBackgroundColor(getResources().getColor(R.color.black));
        // The background is set to black and then to alpha 216 of 255, so it is partly
        // see-through.
        mWebView.getBackground().setAlpha(216);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                // The back icon goes through onBackPressed, so it returns the result the same way
                // the back key does.
                onBackPressed();
            }
        });

        mUserAgreementLl.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                // Tapping anywhere on the row toggles the box.
                mUserAgreementCbx.toggle();
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The page loads in refreshUI, after initView has bound the WebView.
        mWebView.loadUrl(ApiConfig.WEB_URL_AGREEMENT);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Always reports RESULT_OK with the current checkbox state, so the login page can update
        // its own box.
        intent.putExtra("agreement_status", mUserAgreementCbx.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before the base class's onDestroy runs.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
        }
        super.onDestroy();
    }
}
