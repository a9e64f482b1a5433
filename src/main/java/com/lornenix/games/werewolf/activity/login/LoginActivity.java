/*
 * Drives a login screen where the user either enters a phone number and a texted code, or signs in
 * through QQ, WeChat or Sina. Button taps go through one shared click listener to the handler
 * methods. LoginData does the phone and code checks and the network requests, and its callbacks
 * then open the home page, return a result, or open PerfectInfoActivity before this page finishes.
 * Third-party sign-in goes through PlatformAuthUtil, which calls back into the IAuthListener
 * methods here, and a full-screen mask is shown while that is pending. The code-resend countdown
 * is a chain of delayed handler messages, each carrying the seconds left.
 */
package com.lornenix.games.werewolf.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.model.base.IBaseResponseListener;
import com.lornenix.games.werewolf.model.login.LoginData;
import com.lornenix.games.werewolf.tools.platform.PlatformAuthUtil;
import com.lornenix.games.werewolf.tools.platform.base.AbsBaseAuth;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.IAuthListener;
import com.lornenix.games.werewolf.tools.platform.base.UserPlatformInfo;
import com.lornenix.games.werewolf.tools.platform.qq.QQAuth;
import com.lornenix.ui.application.base.BaseTextWatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEditText;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 页面名称
 * <p>
 * 登录页:包括手机验证码和第三方平台
 */
public class LoginActivity extends BaseActivity implements IAuthListener {

    /**
     * 上次按返回键时间戳
     */
    private long mPrevBackPressed = 0;

    /**
     * 登录后是否返回主页
     */
    private boolean mShowHomeAfterLoginSuccess = true;

    /**
     * 用户登录数据处理
     */
    private LoginData mLoginData;

    /**
     * Handler
     */
    private InnerHandler mInnerHandler;

    /**
     * 输入手机号码
     */
    private BaseEditText mPhoneNumberEt;

    /**
     * 输入验证码
     */
    private BaseEditText mVerifyCodeInputEt;

    /**
     * 验证码按钮
     */
    private BaseTextView mCaptchaButtonTv;

    /**
     * 验证码倒计时
     */
    private BaseTextView mCaptchaCountdownTv;

    /**
     * 登录按钮
     */
    private View mLoginButtonTv;

    /**
     * 使用协议勾选项
     */
    private CheckBox mUserAgreementCbx;

    /**
     * 使用协议
     */
    private BaseTextView mUserAgreementTv;

    /**
     * 使用协议布局
     */
    private View mUserAgreementLl;


    /**
     * qq登录按钮
     */
    private View mQqLoginIv;

    /**
     * 微信登录按钮
     */
    private View mWechatLoginIv;

    /**
     * 新浪登录按钮
     */
    private View mSinaLoginIv;

    /**
     * 清理输入手机
     */
    private View mClearPhoneRel;

    /**
     * 等待蒙版
     */
    private View mMaskV;

    /**
     * 点击监听
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View viewParam) {

            final int viewId = viewParam.getId();

            // Routes each registered view by its id. The mask view is registered too but matches
            // no case, so registering it makes the mask take taps while it is shown, and those
            // taps fall to default and do nothing.
            switch (viewId) {
                case R.id.rel_clear_phone:
                    // Clearing the text fires the phone watcher, which hides this clear button and
                    // disables the code and login buttons.
                    mPhoneNumberEt.setText("");
                    break;
                case R.id.tv_captcha_button:
                    //验证码按钮
                    onCaptchaClick();
                    break;
                case R.id.tv_login_button:
                    //登录
                    onLoginClick();
                    break;
                case R.id.ll_user_agreement:
                    //同意使用协议
                    onAgreementCheck();
                    break;
                case R.id.tv_user_agreement:
                    //查看使用协议
                    onAgreementClick();
                    break;
                // All three platform icons share onPlatformClick, which ignores the tap unless the
                // agreement box is checked.
                case R.id.iv_qq_login:
                    //QQ登录
                    onPlatformClick(AuthPlatform.QQ);
                    break;
                case R.id.iv_wechat_login:
                    //微信登录
                    onPlatformClick(AuthPlatform.WeChat);
                    break;
                case R.id.iv_sina_login:
                    //新浪微博登录
                    onPlatformClick(AuthPlatform.Sina);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 第三方平台处理类
     */
    private PlatformAuthUtil mPlatformAuthUtil;

    /**
     * 授权平台
     */
    private AuthPlatform mAuthPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement page returns its checkbox state under agreement_status, and an absent
        // extra keeps the current state. Setting the box fires its listener, which re-evaluates
        // the login button.
        if (IntentCode.REQUEST_CODE_AGREEMENT == requestCode) {
            if (data != null) {
                mUserAgreementCbx.setChecked(data.getBooleanExtra("agreement_status", mUserAgreementCbx.isChecked()));
            }
        } else if (AuthPlatform.QQ == mAuthPlatform && (requestCode == 11101 || resultCode == Activity.RESULT_OK)) {
            AbsBaseAuth absBaseAuth = mPlatformAuthUtil.getBaseAuth();
            // The current auth object must be the QQ one before the result is handed to it.
            if (absBaseAuth instanceof QQAuth) {
                setMaskVisibility(true);
                absBaseAuth.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another platform's app hides the mask, while for QQ it stays up because
        // the result arrives through onActivityResult instead. mAuthPlatform is set only when a
        // platform dialog is confirmed, so before that the mask is always hidden here.
        if (AuthPlatform.QQ != mAuthPlatform) {
            setMaskVisibility(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses uptime, which ignores wall-clock changes. A press more than 3000 ms after the
        // recorded one only shows a hint and records the time, and a press within 3000 ms
        // finishes. Example: presses at 10000 and 12500 ms differ by 2500, so the second one
        // exits.
        long currentTimeMillis = SystemClock.uptimeMillis();
        if (currentTimeMillis - mPrevBackPressed > 3000) {
            mPrevBackPressed = currentTimeMillis;
            PromptToast.make(this, R.string.login_act_double_back).show();
        } else {
            finish();
        }
    }

    @Override
    protected boolean initValue() {
        UserBaseInfo.switchUserData();
        // These objects are created here because initEvent registers listeners on LoginData and
        // PlatformAuthUtil and the countdown posts to the handler, so this must run before
        // initEvent.
        mLoginData = new LoginData(this);
        mInnerHandler = new InnerHandler(this);
        mPlatformAuthUtil = new PlatformAuthUtil(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A caller can pass auto_show_home as false to get RESULT_OK back instead of the home
            // page after a login with a complete profile. The default is true.
            mShowHomeAfterLoginSuccess = intent.getBooleanExtra("auto_show_home", mShowHomeAfterLoginSuccess);
        }

        return true;
    }

    @Override
    protected void initView() {
        mPhoneNumberEt = (BaseEditText) findViewById(R.id.et_phone_number);
        mVerifyCodeInputEt = (BaseEditText) findViewById(R.id.et_captcha_input);
        mCaptchaButtonTv = (BaseTextView) findViewById(R.id.tv_captcha_button);
        mCaptchaCountdownTv = (BaseTextView) findViewById(R.id.tv_captcha_countdown);
        mLoginButtonTv = findViewById(R.id.tv_login_button);
        mUserAgreementLl = findViewById(R.id.ll_user_agreement);
        mUserAgreementCbx = (CheckBox) findViewById(R.id.cbx_user_agreement);
        mUserAgreementTv = (BaseTextView) findViewById(R.id.tv_user_agreement);
        mQqLoginIv = findViewById(R.id.iv_qq_login);
        mWechatLoginIv = findViewById(R.id.iv_wechat_login);
        mSinaLoginIv = findViewById(R.id.iv_sina_login);
        mClearPhoneRel = findViewById(R.id.rel_clear_phone);
        mMaskV = findViewById(R.id.v_mask);
    }

    @Override
    protected void initEvent() {
        // Every view used here is bound in initView, so that must have run first.
        mCaptchaButtonTv.setOnClickListener(mClickListener);
        mLoginButtonTv.setOnClickListener(mClickListener);
        mUserAgreementLl.setOnClickListener(mClickListener);
        mUserAgreementTv.setOnClickListener(mClickListener);
        mQqLoginIv.setOnClickListener(mClickListener);
        mWechatLoginIv.setOnClickListener(mClickListener);
        mSinaLoginIv.setOnClickListener(mClickListener);
        mMaskV.setOnClickListener(mClickListener);

        //输入手机号
        mPhoneNumberEt.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Any non-empty input enables the code button. Whether it is a valid phone number
                // is checked only when the button is pressed.
                boolean isNumber = len != 0;
                mCaptchaButtonTv.setEnabled(isNumber);
                mClearPhoneRel.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
                setLoginButtonStatus();
            }
        });
        mPhoneNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The clear button shows only while the field both has focus and holds text.
                    mClearPhoneRel.setVisibility(mPhoneNumberEt.length() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    mClearPhoneRel.setVisibility(View.GONE);
                }
            }
        });

        //输入验证码
        mVerifyCodeInputEt.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonStatus();
            }
        });

        //选中使用协议
        mUserAgreementCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLoginButtonStatus();
            }
        });

        //获取验证码
        mLoginData.setCaptchaListener(new IBaseResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                //目前不处理

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failed code request stops the countdown and brings the code button back, so
                // the user can ask again at once. Success needs no action because the countdown is
                // already running.
                showWarnToast(errMsg);
                setCaptchaCountdownVisibility(false);
            }
        });

        //登录
        mLoginData.setLoginListener(new LoginData.ILoginListener() {
            @Override
            public void onSuccess(boolean performInfo, String token) {
                UserChatInfo.clearUnReadChatNum();
                Intent intent;
                // performInfo tells whether the profile is complete. If it is complete, either the
                // home page opens or RESULT_OK goes to the caller. If not, PerfectInfoActivity
                // opens with the temporary token. The login page finishes in every case.
                if (performInfo) {
                    //已完善个人资料
                    if (mShowHomeAfterLoginSuccess) {
                        intent = new Intent(LoginActivity.this, HomePageActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HomePageActivity in the
                        // task and removes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    } else {
                        //Activity result
                        setResult(Activity.RESULT_OK);
                    }

                } else {
                    //去完善个人资料
                    intent = new Intent(LoginActivity.this, PerfectInfoActivity.class);
                    intent.putExtra("perfect_user_info", true);
                    intent.putExtra("temp_token", token);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // An empty server message falls back to a generic network-busy warning.
                if (TextUtils.isEmpty(errMsg)) {
                    showWarnToast(R.string.error_network_busy);
                } else {
                    showWarnToast(errMsg);
                }
            }
        });

        //清理手机号
        mClearPhoneRel.setOnClickListener(mClickListener);

        // Third-party auth results come back through this activity's onAuthError, onAuthSuccess
        // and onAuthCancel.
        mPlatformAuthUtil.setAuthListener(this);
    }

    @Override
    protected void refreshUI() {

        //初始化按钮
        mCaptchaButtonTv.setEnabled(false);
        // Both buttons start disabled. Checking the agreement box below fires its listener, which
        // keeps the login button off while the fields are empty.
        mLoginButtonTv.setEnabled(false);
        //默认选中
        mUserAgreementCbx.setChecked(true);
    }

    /**
     * 请求发送验证码
     */
    private void onCaptchaClick() {
        String phoneNum = mPhoneNumberEt.getText().toString();
        boolean isPhoneNum = mLoginData.isPhoneNum(phoneNum);

        // A valid number starts the countdown before the request goes out. This hides the code
        // button so repeated taps cannot send another request, and a failure callback cancels the
        // countdown.
        if (isPhoneNum) {
            //更新计时器
            setCaptchaCountdownVisibility(true);
            mLoginData.requestCaptcha(phoneNum);

        } else {
            showWarnToast(R.string.login_act_toast_error_phone_number);
        }
    }

    /**
     * 同意使用协议
     */
    private void onAgreementCheck() {
        // toggle fires the checked-change listener, which already re-evaluates the login button,
        // and the call below does the same check again.
        mUserAgreementCbx.toggle();
        setLoginButtonStatus();
    }

    /**
     * 查看使用协议
     */
    private void onAgreementClick() {
        Intent intent = new Intent();
        intent.setClass(this, UserAgreementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The current state is sent so the agreement page opens with the same choice. Its answer
        // comes back in onActivityResult under REQUEST_CODE_AGREEMENT.
        intent.putExtra("agreement_status", mUserAgreementCbx.isChecked());
        startActivityForResult(intent, IntentCode.REQUEST_CODE_AGREEMENT);
    }


    /**
     * 用户登录
     */
    private void onLoginClick() {
        String phoneNumber = mPhoneNumberEt.getText().toString();
        String captcha = mVerifyCodeInputEt.getText().toString();

        // The login button is enabled on any non-empty input, so the format is checked here, phone
        // first and then the code. Only when both pass is the login sent with the push client id.
        boolean isPhoneNumber = mLoginData.isPhoneNum(phoneNumber);

        if (!isPhoneNumber) {
            //错误的手机号
            showWarnToast(R.string.login_act_toast_error_phone_number);

        } else if (!mLoginData.isCaptcha(captcha)) {
            //错误的验证码
            showWarnToast(R.string.login_act_toast_error_captcha);

        } else {
            //登录
            String clientid = PushManager.getInstance().getClientid(BaseApplication.appContext);
            mLoginData.requestPhoneLogin(phoneNumber, captcha, clientid);
        }
    }

    /**
     * 第三方平台登录
     *
     * @param authPlatform 授权平台
     */
    private void onPlatformClick(final AuthPlatform authPlatform) {
        // With the agreement unchecked or a null platform, the tap is ignored with no message. The
        // dialog text is filled with the app name and the platform's display text.
        if (mUserAgreementCbx.isChecked() && authPlatform != null) {
            new WarningDialog.Builder(this).setButtonEnum(WarningDialog.warningButtonEnum.both)
                    .setPositiveText(R.string.dialog_btn_open)
                    .setNegativeText(R.string.dialog_btn_cancel)
                    .setContent(getString(R.string.login_act_platform_login_dialog_text, getString(R.string.app_name), authPlatform.text))
                    .setListener(new WarningDialog.SimpleWarningDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            setMaskVisibility(true);
                            // mAuthPlatform is set only on confirmation, and onActivityResult and
                            // onResume read it to treat QQ differently.
                            mAuthPlatform = authPlatform;
                            mPlatformAuthUtil.login(authPlatform);
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * 是否启用登录按钮
     */
    private void setLoginButtonStatus() {
        // Enables login only when both fields are non-empty and the agreement is checked. The
        // content is validated later in onLoginClick.
        if (mPhoneNumberEt.length() == 0 || mVerifyCodeInputEt.length() == 0 || !mUserAgreementCbx.isChecked()) {
            mLoginButtonTv.setEnabled(false);

        } else {
            mLoginButtonTv.setEnabled(true);
        }
    }

    /**
     * 验证码倒计时回调
     *
     * @param countdown 倒计时值
     */
    private void updateCaptchaCountdown(int countdown) {
        // Takes the value shown during the last second and shows one less. Starting from 60, the
        // label shows 59 down to 1, each posted again a second later. The message carrying 1
        // reaches 0, so the code button comes back with the retry label.
        --countdown;
        if (countdown > 0) {
            mCaptchaCountdownTv.setText(getString(R.string.login_act_label_captcha_countdown, countdown));
            Message msg = mInnerHandler.obtainMessage(InnerHandler.MSG_COUNTDOWN);
            msg.arg1 = countdown;
            mInnerHandler.sendMessageDelayed(msg, 1000);

        } else {
            mCaptchaButtonTv.setText(R.string.login_act_label_captcha_retry);
            setCaptchaCountdownVisibility(false);
        }
    }

    /**
     * 是否显示验证码倒计时
     *
     * @param isVisible true 显示
     */
    public void setCaptchaCountdownVisibility(boolean isVisible) {
        if (isVisible) {
            // Skipping when the countdown is already visible keeps a second start from resetting
            // the count or adding another message chain.
            if (mCaptchaCountdownTv.getVisibility() != View.VISIBLE) {
                int countdown = 60;
                //更新控制
                mCaptchaButtonTv.setVisibility(View.GONE);
                mCaptchaCountdownTv.setVisibility(View.VISIBLE);
                //更新值
                mCaptchaCountdownTv.setText(getString(R.string.login_act_label_captcha_countdown, countdown));
                // Pending countdown messages are removed first, so at most one chain runs.
                mInnerHandler.removeMessages(InnerHandler.MSG_COUNTDOWN);
                Message msg = mInnerHandler.obtainMessage(InnerHandler.MSG_COUNTDOWN);
                msg.arg1 = countdown;
                mInnerHandler.sendMessageDelayed(msg, 1000);
            }

        } else {
            // Hiding always cancels pending ticks, even when the countdown view is already gone.
            mInnerHandler.removeMessages(InnerHandler.MSG_COUNTDOWN);
            if (mCaptchaCountdownTv.getVisibility() != View.GONE) {
                mCaptchaCountdownTv.setVisibility(View.GONE);
                mCaptchaButtonTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置蒙版是否显示
     *
     * @param isShowMask true 显示
     */
    private void setMaskVisibility(boolean isShowMask) {
        // The visibility is set only when it differs from the wanted state.
        if (mMaskV != null) {
            int visibility = isShowMask ? View.VISIBLE : View.GONE;
            if (mMaskV.getVisibility() != visibility) {
                mMaskV.setVisibility(visibility);
            }
        }
    }

    /**
     * 用户授权错误回调
     *
     * @param authPlatform 授权平台
     * @param actionType  动作类型
     * @param error       错误信息
     */
    @Override
    public void onAuthError(AuthPlatform authPlatform, ActionType actionType, String error) {
        setMaskVisibility(false);
        // The mask is always lifted, but the failure hint is skipped for CheckOnBefore errors.
        if (actionType != ActionType.CheckOnBefore) {
            showWarnToast(R.string.login_oauth_fail);
        }
    }

    /**
     * 获取授权信息
     *
     * @param authPlatform 授权平台
     * @param actionType  动作类型
     */
    @Override
    public void onAuthSuccess(AuthPlatform authPlatform, ActionType actionType) {
        // Each value stays empty when there is no auth object or it returns no user info, and
        // those empty values are still stored and sent.
        String oauthProviderName = "";
        String platformOauthId = "";
        String nick = "";
        String genderStr = "";
        String avatar = "";
        String unionId = "";
        showHintToast(R.string.login_oauth_success);
        AbsBaseAuth absBaseAuth = mPlatformAuthUtil.getBaseAuth();
        UserPlatformInfo userPlatformInfo = absBaseAuth == null ? null : absBaseAuth.readUser(this);
        if (userPlatformInfo != null) {
            oauthProviderName = userPlatformInfo.getPlatformName();
            platformOauthId = userPlatformInfo.getUserId();
            nick = userPlatformInfo.getNickname();
            genderStr = userPlatformInfo.getGender();
            avatar = userPlatformInfo.getAvatarUrl();
            unionId = userPlatformInfo.getUnionid();
        }
        UserBaseInfo.setPlatformNickname(nick);
        // Only the gender value f maps to 1. Every other value, including an empty one, maps to 2.
        UserBaseInfo.setPlatformGender("f".equals(genderStr) ? 1 : 2);
        UserBaseInfo.setPlatformAvatar(avatar);

        // The mask is not hidden here. The result of this request goes to the login listener set
        // in initEvent.
        mLoginData.requestPlatformLogin(oauthProviderName, platformOauthId, unionId,
                PushManager.getInstance().getClientid(BaseApplication.appContext));
    }

    /**
     * 取消授权回调
     *
     * @param authPlatform 授权平台
     * @param actionType  动作类型
     */
    @Override
    public void onAuthCancel(AuthPlatform authPlatform, ActionType actionType) {
        // A cancelled auth lifts the mask so the screen is usable again.
        setMaskVisibility(false);
        showWarnToast(R.string.login_oauth_cancel);
    }


    /**
     * Holds the activity through a WeakReference so delayed countdown messages do not keep it
     * alive. A message that arrives after the activity is collected or while it is finishing is
     * dropped, which ends the chain.
     */
    private static class InnerHandler extends Handler {
        /**
         * 定时器倒计时
         */
        private static final int MSG_COUNTDOWN = 0x01;

        private WeakReference<LoginActivity> mWeakRef;

        public InnerHandler(LoginActivity activity) {
            this.mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            LoginActivity loginActivity = mWeakRef.get();
            if (loginActivity != null && !loginActivity.isFinishing()) {
                switch (msgWhat) {
                    //验证码倒计时
                    case MSG_COUNTDOWN:
                        // arg1 carries the seconds shown when the message was posted.
                        loginActivity.updateCaptchaCountdown(msg.arg1);
                        break;

                }

            }
        }
    }


}
