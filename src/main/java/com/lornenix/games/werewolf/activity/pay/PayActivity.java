/*
 * Runs one payment for the "pay_info" extra and reports the outcome to the calling screen.
 * mPayState starts as paying, and the PayData listener moves it to one of two states. On success
 * the waiting view is swapped for the success view; on failure an error toast is shown and the
 * screen closes. Leaving through back or through the success view sets RESULT_OK only after
 * success.
 */
package com.lornenix.games.werewolf.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.info.pay.PayInfo;
import com.lornenix.games.werewolf.utils.PayData;
import com.lornenix.ui.application.base.OnBaseClickListener;

public class PayActivity extends BaseActivity {

    private PayInfo mPayInfo;                       // 进行支付的基本信息
    /**
     * While the state is paying, taps on the root view are ignored so an outside tap cannot close
     * the screen during payment; the back button does not have this check.
     */
    private PayData.PayState mPayState = PayData.PayState.paying;   // 支付状态
    private PayData mPayData;                       // 支付数据对象

    private View mRootRel;                          // 屏幕根布局
    private View mInPayTv;                          // 等待界面
    private View mPaySuccessLl;                     // 支付成功界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        Intent intent = getIntent();
        // 没有值，关闭当前界面
        if (intent == null) {
            finish();
            return false;
        }
        else {
            mPayInfo = intent.getParcelableExtra("pay_info");
            if (mPayInfo == null) {
                finish();
                return false;
            }
            mPayData = new PayData(this);
            return true;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mInPayTv = findViewById(R.id.tv_in_pay);
        mPaySuccessLl = findViewById(R.id.ll_pay_success);
        mRootRel = findViewById(R.id.rel_root);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRootRel.setOnClickListener(mClickListener);
        mPaySuccessLl.setOnClickListener(mClickListener);
        mPayData.setPayListener(new PayData.IPayListener() {
            @Override
            public void onPaySuccess(String result) {
                // 显示支付成功界面
                mPayState = PayData.PayState.success;
                mInPayTv.setVisibility(View.GONE);
                mPaySuccessLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAuthSuccess(String result) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mPayState = PayData.PayState.failure;
                // A non-empty errMsg is shown as it is, and null or empty falls back to the
                // network-busy string. finish() then runs without setResult, so the caller gets
                // the default cancelled result.
                if (!TextUtils.isEmpty(errMsg)) {
                    showWarnToast(errMsg);
                }
                else {
                    showWarnToast(R.string.error_network_busy);
                }
                finish();
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The waiting view is shown and the success view hidden before pay() starts. The screen
        // stays in the waiting state until onPaySuccess swaps the two views or onFailure closes
        // the screen.
        mInPayTv.setVisibility(View.VISIBLE);
        mPaySuccessLl.setVisibility(View.GONE);
        mPayData.payCallback();
        // 进行支付
        mPayData.pay(mPayInfo.getProduceId(), mPayInfo.getPayType(), 1);
    }

    private void onRootClick() {
        if (mPayState != PayData.PayState.paying) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mPayState == PayData.PayState.success) {
            // RESULT_OK is set only in the success state; while paying or after a failure nothing
            // is set, so the caller sees RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.rel_root:
                    onRootClick();
                    break;
                case R.id.ll_pay_success:
                    onBackPressed();
                    break;
            }
        }
    };
}
