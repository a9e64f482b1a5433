/*
 * Drives the profile screen used both to complete a new account's profile (perfect-info mode,
 * which needs a temp token) and to edit an existing one. Edits go into mCurrentInfo, a UserInfo
 * built from the stored user info and compared against mOriginalInfo when leaving. Text watchers
 * and callbacks revalidate the fields on each change and enable or disable the title bar's submit
 * text. On submit, a picked local avatar is first uploaded through FileUploadManger, and its
 * transaction id is then passed to PerfectInfoData.updateUserInfo. Otherwise the update is sent
 * directly. Location is filled through a permission check and LocationManager, and the result is
 * shown through LocationState.
 */
package com.lornenix.games.werewolf.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BasePermissionActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.timeselector.TimeSelector;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.common.location.LocationDataInfo;
import com.lornenix.games.werewolf.common.location.LocationManager;
import com.lornenix.games.werewolf.common.upload.FileUploadManger;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.info.user.CoordinateInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.SimpleNotReturnListener;
import com.lornenix.games.werewolf.model.login.PerfectInfoData;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.tools.photo.PhotoJumpUtils;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.BitmapUtils;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.games.werewolf.utils.permission.PermissionModel;
import com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher;
import com.lornenix.ui.application.base.BaseTextWatcher;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lornenix.ui.utils.SDCardUtils;
import com.lornenix.ui.widget.dialog.OptionDialog;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.edittext.BaseEmojiEditText;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The mode is fixed by the "perfect_user_info" intent extra. It changes the title, the back-key
 * handling, the success and failure toasts, and whether a network avatar is saved to a local file
 * so that it gets uploaded.
 */
public class PerfectInfoActivity extends BasePermissionActivity {


    private BaseTextView mGenderDropBoxTv;
    private BaseTextView mAgeDropBoxTv;

    private BaseEmojiEditText mNicknameInput;
    private BaseTextView mNicknameError;

    private BaseEmojiEditText mIntroInputEt;
    private BaseTextView mIntroMaxInput;
    private BaseTextView mIntroInputCountTv;
    private BaseTextView mIntroError;

    private ImageView mAvatarIv;
    private View mUploadAvatarTv;
    private View mClearNicknameRel;
    private BaseTextView mLocationCityTv;
    private ImageView mLocationStatusIv;

    private View mClearIntroFl;

    /**
     * Validates nickname and intro, computes ages and sends the profile update; its success
     * listener closes the screen.
     */
    private PerfectInfoData mPerfectInfoData;

    /**
     * True until the nickname watcher's first call in perfect-info mode, so only that first text
     * change (the one made by setNickname in refreshUI) is kept from showing an error.
     */
    private boolean mInit = true;
    /**
     * Read from the "temp_token" intent extra and passed to both the upload and the profile
     * update; in perfect-info mode an empty value makes initValue finish the screen.
     */
    private String mTempToken = null;

    /**
     * Holds every edit made on this screen; setters such as setAgeText, setGenderText and the
     * error checks write into it before it is submitted.
     */
    private UserInfo mCurrentInfo;

    /**
     * Used for the "/50" label and as the point where the intro counter turns to the alert color;
     * it does not stop longer input.
     */
    private final int MAX_INTRO_INPUT_COUNT = 50;

    private final int PERMISSION_REQUEST_CODE_CAMERA = 20;
    private final int PERMISSION_REQUEST_CODE_ALBUM = 21;
    private final int PERMISSION_REQUEST_CODE_LOCATION = 22;

    /**
     * Defaults to false, so an intent without the extra opens the edit mode.
     */
    private boolean mIsPerfectInfo = false;
    private PhotoJumpUtils mPhotoJumpUtils;
    /**
     * Path of a cropped or saved avatar file waiting for upload; a non-empty value that is not a
     * network URL makes onSubmitClick upload before updating.
     */
    private String mLocalImage = null;
    private FileUploadManger mFileUploadManger;
    private DisplayImageOptions mImageOptions;
    /**
     * Snapshot read once in initValue and used as the baseline for unsaved-change checks and for
     * the initial intro text.
     */
    private UserInfo mOriginalInfo;
    /**
     * Both colors are resolved once in initValue and reused by setIntroInputCount on every
     * keystroke.
     */
    private int mAlertColor = 0;
    private int mNormalColor = 0;

    /**
     * Server-side gender codes; setGenderText maps any value other than the female code to male.
     */
    private final int KEY_GENDER_FEMALE = 1;
    private final int KEY_GENDER_MALE = 2;
    private TimeSelector mTimeSelector;
    /**
     * Starts as LOCATION and is changed only through setLocation; onLocationClick reads it to
     * decide whether to show the permission hint.
     */
    private LocationState mLocationState = LocationState.LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
    }

    /**
     * Returns false and finishes when there is no intent, or when perfect-info mode has no temp
     * token; otherwise it builds the helpers and the date picker and returns true.
     */
    @Override
    protected boolean initValue() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // The default for the boolean extra is the field's current value, false, so a missing
            // extra means edit mode.
            mTempToken = intent.getStringExtra("temp_token");
            mIsPerfectInfo = intent.getBooleanExtra("perfect_user_info", mIsPerfectInfo);
            if (TextUtils.isEmpty(mTempToken)
                    && mIsPerfectInfo) {
                finish();
            } else {
                mOriginalInfo = UserBaseInfo.getUserInfo();
                // Edits go to this separate object so checkUserInfo can compare it with
                // mOriginalInfo field by field.
                mCurrentInfo = new UserInfo(mOriginalInfo);
                mPhotoJumpUtils = new PhotoJumpUtils(this);
                mPerfectInfoData = new PerfectInfoData(this);
                mFileUploadManger = new FileUploadManger(this);
                mAlertColor = getResources().getColor(R.color.alert);
                mNormalColor = getResources().getColor(R.color.spaceline);
                mImageOptions = LoadImageUtils.getBuilder().showImageForEmptyUri(R.mipmap.public_default_pic_circular)
                        .showImageOnFail(R.mipmap.public_default_pic_circular)
                        .displayer(new CircleBitmapDisplayer()).build();
                // Date.getYear counts from 1900, so subtracting 100 from it gives the same day one
                // century before the server-adjusted current time; that century is the range the
                // picker allows.
                Date endDate = new Date(TimeFormat.getServerTimeMillisByLocal());
                Date startDate = new Date(endDate.getYear() - 100, endDate.getMonth(),
                        endDate.getDate());
                mTimeSelector = new TimeSelector(this, startDate, endDate);
                mTimeSelector.setIsLoop(false, true, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the views of the layout set in onCreate; initEvent and refreshUI use these fields, so
     * this must run before both.
     */
    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mGenderDropBoxTv = (BaseTextView) findViewById(R.id.tv_gender_drop_box);
        mAgeDropBoxTv = (BaseTextView) findViewById(R.id.tv_age_drop_box);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mUploadAvatarTv = findViewById(R.id.tv_upload_avatar);
        mLocationStatusIv = (ImageView) findViewById(R.id.iv_location_status);
        mLocationCityTv = (BaseTextView) findViewById(R.id.tv_location_city);

        mNicknameError = (BaseTextView) findViewById(R.id.tv_nickname_error);
        mNicknameInput = (BaseEmojiEditText) findViewById(R.id.et_nickname_input);

        mIntroError = (BaseTextView) findViewById(R.id.tv_intro_error);
        mIntroInputEt = (BaseEmojiEditText) findViewById(R.id.et_intro_input);
        mIntroMaxInput = (BaseTextView) findViewById(R.id.tv_intro_max_input);
        mIntroInputCountTv = (BaseTextView) findViewById(R.id.tv_intro_input_count);

        mClearIntroFl = findViewById(R.id.fl_clear_intro);
        mClearNicknameRel = findViewById(R.id.rel_clear_nickname);
    }

    /**
     * Wires the clicks, text watchers, focus changes and the upload, update and date-picker
     * callbacks; each watcher ends by recomputing the submit button state.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.rel_gender_drop_box).setOnClickListener(mClickListener);
        findViewById(R.id.rel_age_drop_box).setOnClickListener(mClickListener);
        mClearNicknameRel.setOnClickListener(mClickListener);
        mClearIntroFl.setOnClickListener(mClickListener);
        findViewById(R.id.rel_location).setOnClickListener(mClickListener);
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setRightTextClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                onSubmitClick();
            }
        });
        mAvatarIv.setOnClickListener(mClickListener);
        // On each intro change it stores and validates the text, recomputes the submit state and
        // updates the counter, in that order, so setSubmitStatus sees the new intro.
        mIntroInputEt.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String intro = s.toString();
                setIntroError(intro);
                PerfectInfoActivity.this.setSubmitStatus();
                setIntroInputCount(intro);
            }
        });
        // The "/50" label, the counter and the clear button are shown only while the intro field
        // has focus; the clear button also needs non-empty text.
        mIntroInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PerfectInfoActivity.this.mIntroMaxInput.setVisibility(View.VISIBLE);
                    PerfectInfoActivity.this.mIntroInputCountTv.setVisibility(View.VISIBLE);
                    PerfectInfoActivity.this.mClearIntroFl.setVisibility(PerfectInfoActivity.this.mIntroInputEt.length() != 0 ? View.VISIBLE : View.GONE);
                } else {
                    PerfectInfoActivity.this.mClearIntroFl.setVisibility(View.GONE);
                    PerfectInfoActivity.this.mIntroMaxInput.setVisibility(View.GONE);
                    PerfectInfoActivity.this.mIntroInputCountTv.setVisibility(View.GONE);
                }
            }
        });
        // In perfect-info mode the first change comes from refreshUI filling the stored nickname,
        // so it only disables submit instead of showing a validation error before the user has
        // typed.
        mNicknameInput.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //完善资料时，首次填入昵称只禁用提交按钮
                if (mInit
                        && mIsPerfectInfo) {
                    mInit = false;
                    mTitleBar.setRightTextEnabled(false);
                } else {
                    setNicknameError(s.toString());
                    setSubmitStatus();
                }
            }
        });
        // The clear button follows focus and length; setNicknameError repeats the same rule while
        // text changes.
        mNicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mClearNicknameRel.setVisibility(mNicknameInput.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mClearNicknameRel.setVisibility(View.GONE);
                }
            }
        });
        // Upload results close the progress panel opened by onSubmitClick; only success goes on to
        // the profile update, now with the upload's transaction id.
        mFileUploadManger.setUploadListener(new FileUploadManger.IUploadListener() {
            @Override
            public void onSuccess(int tranId) {
                EventProxy.notifyEvent(IEventConstant.EVENT_CLOSE_UPLOAD_PANEL);
                mPerfectInfoData.updateUserInfo(mCurrentInfo, tranId, mTempToken);
            }

            @Override
            public void onPercent(double percent) {
                // The percent is cut to an int for the progress event, so 42.9 is sent as 42.
                EventProxy.notifyEvent(IEventConstant.EVENT_UPLOAD_PROGRESS, (int) percent);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                Log.e("===PerfectInfoAct==", "errCode=" + errorCode + ",errMsg=" + errMsg);
                EventProxy.notifyEvent(IEventConstant.EVENT_CLOSE_UPLOAD_PANEL);
            }
        });
        // On success a toast matching the mode is shown, an update event is broadcast, and the
        // home page is brought forward with CLEAR_TOP and SINGLE_TOP before this screen finishes.
        mPerfectInfoData.setUpdateUserInfoListener(new SimpleNotReturnListener() {
            @Override
            public void onSuccess() {
                PerfectInfoActivity.this.showHintToast(
                        mIsPerfectInfo ? R.string.perfect_info_act_toast_submit_success
                                : R.string.perfect_info_act_toast_update_success);
                EventProxy.notifyEvent(IEventConstant.EVENT_UPDATE_USER_INFO_SUCCESS);
                Intent intent = new Intent(PerfectInfoActivity.this, HomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
                PerfectInfoActivity.this.showWarnToast(
                        mIsPerfectInfo ? R.string.perfect_info_act_toast_submit_failure
                                : R.string.perfect_info_act_toast_update_failure);
            }
        });
        // The picked date string goes through setAgeText, which stores it as the birthday and
        // shows the derived age.
        mTimeSelector.setResultCallback(new TimeSelector.IResultCallback() {
            @Override
            public void onResult(String time) {
                setAgeText(time);
            }
        });
    }

    /**
     * Fills the title bar and fields from mCurrentInfo, which fires the text watchers set up in
     * initEvent.
     */
    @Override
    protected void refreshUI() {
        if (mIsPerfectInfo) {
            mTitleBar.setLeftIconVisibility(View.INVISIBLE);
            mTitleBar.setTitleText(R.string.perfect_info_act_title_perfect);
        } else {
            mTitleBar.setLeftIconVisibility(View.VISIBLE);
            mTitleBar.setTitleText(R.string.perfect_info_act_title_edit);
        }
        mTitleBar.setRightTextVisibility(View.VISIBLE);
        mTitleBar.setRightText(R.string.perfect_info_act_title_submit);

        setGenderText(mCurrentInfo.getGender());
        setAgeText(mCurrentInfo.getBirthday());
        //头像
        String avatar = mCurrentInfo.getAvatarInfo().getOriginal();
        // The "upload avatar" hint is shown only in perfect-info mode with no avatar; in every
        // other case the stored avatar is loaded and the listener hides the hint.
        if (mIsPerfectInfo
                && TextUtils.isEmpty(avatar)) {
            mUploadAvatarTv.setVisibility(View.VISIBLE);
        } else {
            mUploadAvatarTv.setVisibility(View.GONE);
            setAvatar(mCurrentInfo.getAvatarInfo().getOriginal());
        }
        setNickname(mCurrentInfo.getNickname());

        //位置
        String city = mCurrentInfo.getCoordinateInfo().getCity();
        // No stored city starts the permission and locating flow; a stored city is shown as an
        // immediate SUCCESS.
        if (TextUtils.isEmpty(city)) {
            checkLocationPermission();
        } else {
            setLocation(LocationState.SUCCESS, city);
        }
        // Setting the intro text fires the intro watcher, which copies it into mCurrentInfo and
        // sets the counter.
        mIntroInputEt.setText(mOriginalInfo.getOriginalIntro());
        //最大输入数
        mIntroMaxInput.setText("/" + MAX_INTRO_INPUT_COUNT);
    }

    /**
     * An empty or null birthday shows an age of 0 and is still written into mCurrentInfo, so
     * clearing it counts as a change in checkUserInfo.
     */
    private void setAgeText(String birthday) {
        int age = 0;
        if (!TextUtils.isEmpty(birthday)) {
            age = mPerfectInfoData.getAge(birthday);
        }
        mCurrentInfo.setBirthday(birthday);
        mAgeDropBoxTv.setText(getString(R.string.perfect_info_act_label_age, age));
    }

    /**
     * Both branches use the same options and listener; the listener tells network URLs from file
     * URIs by the URI it gets back.
     */
    private void setAvatar(String avatarUrl) {
        if (URLUtil.isNetworkUrl(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, mAvatarIv, mImageOptions,
                    mImageLoadingListener);
        } else {
            // Universal Image Loader reads a local path as a file:// uri; the listener crops it off.
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(avatarUrl), mAvatarIv,
                    mImageOptions, mImageLoadingListener);
        }
    }

    /**
     * The cursor is moved after a post so that it runs after the new text has been laid out in the
     * field, and it lands at the end.
     */
    private void setNickname(String nickname) {
        mNicknameInput.setText(nickname);
        mNicknameInput.post(new Runnable() {
            @Override
            public void run() {
                mNicknameInput.setSelection(mNicknameInput.length());
            }
        });
    }

    /**
     * Without an address the state's own text is shown, or a blank for SUCCESS, whose text id is
     * 0.
     */
    private void setLocation(LocationState locationStatus) {
        setLocation(locationStatus, "");
    }

    /**
     * A null state is ignored. A non-empty address takes priority over the state's text, so
     * SUCCESS with "Paris" shows "Paris" in the SUCCESS color and icon.
     */
    private void setLocation(LocationState locationStatus, String address) {
        if (locationStatus != null) {
            mLocationState = locationStatus;
            mLocationCityTv.setTextColor(getResources().getColor(locationStatus.colorId));
            mLocationStatusIv.setImageResource(locationStatus.iconId);
            if (!TextUtils.isEmpty(address)) {
                mLocationCityTv.setText(address);
            } else {
                if (locationStatus.textId > 0) {
                    mLocationCityTv.setText(locationStatus.textId);
                } else {
                    mLocationCityTv.setText("");
                }
            }
        }
    }

    /**
     * In perfect-info mode the back key does nothing, and refreshUI hides the left icon too. The
     * screen is left through a successful submit. In edit mode it closes at once when nothing
     * changed; otherwise a dialog offers to submit or discard.
     */
    @Override
    public void onBackPressed() {
        if (!mIsPerfectInfo) {
            if (checkUserInfo()) {
                finish();
            } else {
                new WarningDialog.Builder(this).setButtonEnum(WarningDialog.warningButtonEnum.both)
                        .setContent(R.string.perfect_info_act_dialog_text)
                        .setPositiveText(R.string.perfect_info_act_dialog_positive)
                        .setNegativeText(R.string.perfect_info_act_dialog_negative)
                        .setListener(new WarningDialog.SimpleWarningDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                onSubmitClick();
                            }

                            @Override
                            public void onNegativeClick() {
                                finish();
                            }
                        }).build().show();
            }
        }
    }

    /**
     * Null-safe comparison: two nulls match, while null and "" do not.
     */
    private boolean isEquals(String oldStr, String newStr) {
        return oldStr == null ? newStr == null : oldStr.equals(newStr);
    }

    /**
     * True only when gender, birthday, avatar, nickname and intro all equal the originals and no
     * local image is pending; location fields are not compared.
     */
    private boolean checkUserInfo() {
        if (mCurrentInfo.getGender() == mOriginalInfo.getGender()
                && isEquals(mCurrentInfo.getBirthday(), mOriginalInfo.getBirthday())
                && isEquals(mCurrentInfo.getAvatarInfo().getOriginal(), mOriginalInfo.getAvatarInfo().getOriginal())
                && TextUtils.isEmpty(mLocalImage)
                && isEquals(mCurrentInfo.getNickname(), mOriginalInfo.getNickname())
                && isEquals(mCurrentInfo.getOriginalIntro(), mOriginalInfo.getOriginalIntro())) {
            return true;
        }
        return false;
    }

    /**
     * The counter always shows the raw length; for example, 51 characters show "51" in the alert
     * color next to "/50".
     */
    private void setIntroInputCount(String content) {
        int lenght = content == null ? 0 : content.length();
        if (lenght > MAX_INTRO_INPUT_COUNT) {
            mIntroInputCountTv.setTextColor(mAlertColor);
        } else {
            mIntroInputCountTv.setTextColor(mNormalColor);
        }
        mIntroInputCountTv.setText(String.valueOf(lenght));
        mClearIntroFl.setVisibility(lenght > 0 && mIntroInputEt.isFocused() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the nickname before validating it. The pair's first value says whether it is valid,
     * and the second is a string resource shown only when invalid and above 0.
     */
    private void setNicknameError(String nickname) {
        mCurrentInfo.setNickname(nickname);
        Pair<Boolean, Integer> result = mPerfectInfoData.isNickValid(nickname);
        if (result != null
                && !result.first
                && result.second > 0) {
            mNicknameError.setText(result.second);
        } else {
            mNicknameError.setText("");
        }
        int lenght = nickname == null ? 0 : nickname.length();
        mClearNicknameRel.setVisibility(lenght > 0 && mNicknameInput.isFocused() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern as setNicknameError: store first, then show the validator's message resource
     * only for invalid input.
     */
    private void setIntroError(String intro) {
        mCurrentInfo.setIntro(intro);
        Pair<Boolean, Integer> result = mPerfectInfoData.isIntroValid(intro);
        if (result != null
                && !result.first
                && result.second > 0) {
            mIntroError.setText(result.second);
        } else {
            mIntroError.setText("");
        }
    }

    /**
     * Checks run in order: an avatar (stored or pending local file), then nickname, then intro.
     * The first failure returns false and, when it has a message id, shows it under that field.
     */
    private boolean checkDataValid() {
        if (TextUtils.isEmpty(mCurrentInfo.getAvatarInfo().getOriginal())
                && TextUtils.isEmpty(mLocalImage)) {
            return false;
        }
        Pair<Boolean, Integer> result = mPerfectInfoData.isNickValid(mCurrentInfo.getNickname());
        if (result == null || !result.first) {
            if (result.second > 0) {
                mNicknameError.setText(result.second);
            }
            return false;
        }
        result = mPerfectInfoData.isIntroValid(mCurrentInfo.getOriginalIntro());
        if (result == null || !result.first) {
            if (result.second > 0) {
                mIntroError.setText(result.second);
            }
            return false;
        }
        return true;
    }

    /**
     * Used as the single place that turns the submit text on or off from the current data.
     */
    private void setSubmitStatus() {
        mTitleBar.setRightTextEnabled(checkDataValid());
    }

    /**
     * Normalizes and stores the gender as well as showing it; for example, 0 is stored as 2 and
     * shown as male.
     */
    private void setGenderText(int gender) {
        if (gender == KEY_GENDER_FEMALE) {
            mCurrentInfo.setGender(KEY_GENDER_FEMALE);
            mGenderDropBoxTv.setText(R.string.perfect_info_act_label_female);
        } else {
            mCurrentInfo.setGender(KEY_GENDER_MALE);
            mGenderDropBoxTv.setText(R.string.perfect_info_act_label_male);
        }
    }

    /**
     * A pending local file is uploaded first, with the progress panel opened, and the update
     * follows in the upload success callback. An empty or network path is sent directly with the
     * current info.
     */
    private void onSubmitClick() {
        if (checkDataValid()) {
            if (TextUtils.isEmpty(mLocalImage)
                    || URLUtil.isNetworkUrl(mLocalImage)) {
                mPerfectInfoData.updateUserInfo(mCurrentInfo, mTempToken);
            } else {
                JumpUtils.openUploadProgress(this);
                mFileUploadManger.upload(mLocalImage, mTempToken);
            }
        }
    }

    /**
     * The option index is mapped by position in R.array.gender_option: index 0 sets male and 1
     * sets female; other indices are ignored.
     */
    private void onGenderClick() {
        new OptionDialog.Builder(this).setOptions(R.array.gender_option)
                .setListener(new OptionDialog.IOnOperationTableListener() {

                    private final int MALE = 0;
                    private final int FEMALE = 1;

                    @Override
                    public void onClick(int index) {
                        switch (index) {
                            case MALE:
                                setGenderText(KEY_GENDER_MALE);
                                break;
                            case FEMALE:
                                setGenderText(KEY_GENDER_FEMALE);
                                break;
                        }
                    }
                }).build().show();
    }

    /**
     * A stored birthday preselects that date; otherwise the picker opens on a fixed default.
     */
    private void onBirthdayClick() {
        String birthday = mCurrentInfo.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            mTimeSelector.setSelected(2000, 0, 1);
        } else {
            mTimeSelector.setSelected(birthday);
        }
        mTimeSelector.show();
    }

    /**
     * Camera needs the camera permission with storage as the secondary group, while the album
     * needs only storage; onPermissionsResult opens the matching picker.
     */
    private void onAvatarClick() {
        new OptionDialog.Builder(this).setOptions(R.array.avatar_option)
                .setListener(new OptionDialog.IOnOperationTableListener() {
                    private final int CAMERA = 0;
                    private final int ALBUM = 1;

                    @Override
                    public void onClick(int index) {
                        switch (index) {
                            case CAMERA:
                                requestPermissionWithTrySecondary(PERMISSION_REQUEST_CODE_CAMERA, PermissionModel.PermissionGroupModel.CAMERA, PermissionModel.PermissionGroupModel.STORAGE);
                                break;
                            case ALBUM:
                                requestPermissionWithTrySecondary(PERMISSION_REQUEST_CODE_ALBUM, PermissionModel.PermissionGroupModel.STORAGE);
                                break;
                        }
                    }
                }).build().show();
    }

    /**
     * Only the FAILURE state reacts, with a one-button dialog that names the app in its permission
     * hint; taps in other states do nothing.
     */
    private void onLocationClick(){
        if (LocationState.FAILURE == mLocationState){
            new WarningDialog.Builder(this).setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .setContent(getString(R.string.perfect_info_act_dialog_permission, getString(R.string.app_name)))
                    .build().show();
        }
    }
    /**
     * Each request code opens its picker or starts locating only on SUCCESS; a location refusal
     * shows FAILURE. It returns true for every code.
     */
    @Override
    protected boolean onPermissionsResult(int requestCode, PermissionsDispatcher.PermissionResultCode result) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CAMERA:
                if (result == PermissionsDispatcher.PermissionResultCode.SUCCESS) {
                    mPhotoJumpUtils.openCamera();
                }
                break;
            case PERMISSION_REQUEST_CODE_ALBUM:
                if (result == PermissionsDispatcher.PermissionResultCode.SUCCESS) {
                    mPhotoJumpUtils.openAlbumList(1, false);
                }
                break;
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (result == PermissionsDispatcher.PermissionResultCode.SUCCESS) {
                    locateUser();
                } else {
                    setLocation(LocationState.FAILURE);
                }
                break;
        }
        return true;
    }

    /**
     * Camera and album results are both sent to trimPhoto; the cropped result then sets
     * mLocalImage and loads it as the avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (IntentCode.REQUEST_CODE_CAMERA == requestCode) {
            if (RESULT_OK == resultCode) {
                mPhotoJumpUtils.trimPhoto(mPhotoJumpUtils.getCameraFilePath());
            }
        } else if (IntentCode.REQUEST_CODE_ALBUM_LIST == requestCode) {
            if (RESULT_OK == resultCode
                    && data != null) {
                String avatarUrl = data.getStringExtra("selected_photo_path");
                mPhotoJumpUtils.trimPhoto(avatarUrl);
            }
        } else if (IntentCode.REQUEST_CODE_CROPPED_PHOTO == requestCode) {
            if (RESULT_OK == resultCode
                    && data != null) {
                // Submit stays off until the image listener has loaded the cropped file and called
                // setSubmitStatus.
                mTitleBar.setRightTextEnabled(false);
                mLocalImage = data.getStringExtra("file_Path");
                setAvatar(mLocalImage);
            }
        }
    }

    /**
     * Setting empty text fires the watcher, which revalidates and turns submit off; focus is then
     * returned to the field.
     */
    private void clearNickname() {
        mNicknameInput.setText("");
        mNicknameInput.requestFocus();
    }

    private void clearIntro() {
        mIntroInputEt.setText("");
        mIntroInputEt.requestFocus();
    }

    /**
     * An already granted location permission is routed through onPermissionsResult with SUCCESS,
     * so both paths reach locateUser the same way.
     */
    private void checkLocationPermission() {
        if (PermissionsDispatcher.hasSelfPermissions(this, PermissionModel.getPermission(PermissionModel.getPermission(PermissionModel.PermissionGroupModel.LOCATION)))) {
            onPermissionsResult(PERMISSION_REQUEST_CODE_LOCATION, PermissionsDispatcher.PermissionResultCode.SUCCESS);
        } else {
            onRequestPermission(PERMISSION_REQUEST_CODE_LOCATION, false, PermissionModel.PermissionGroupModel.LOCATION);
        }
    }

    /**
     * The LOCATION state is shown before the async request so the user sees the locating icon
     * while it runs.
     */
    private void locateUser() {
        setLocation(LocationState.LOCATION);
        LocationManager.getInstance().registerLocationManagerListener(mLocationManagerListener);
        LocationManager.getInstance().asyncRequest(getApplicationContext(), 0);
    }

    /**
     * A null result shows FAILURE; otherwise city, province, longitude and latitude are written
     * into the coordinate info obtained from mCurrentInfo, and the city is shown.
     */
    private LocationManager.ILocationManagerListener mLocationManagerListener = new LocationManager.ILocationManagerListener() {
        @Override
        public void onReceive(final LocationDataInfo dataInfo) {
            // The work is posted to a view so that the fields and views are updated on the main
            // thread, whatever thread delivers the result.
            mLocationCityTv.post(new Runnable() {
                @Override
                public void run() {
                    if (dataInfo == null) {
                        setLocation(LocationState.FAILURE);
                    } else {
                        String city = dataInfo.getCity();
                        CoordinateInfo coordinateInfo = mCurrentInfo.getCoordinateInfo();
                        coordinateInfo.setCity(city);
                        coordinateInfo.setProvince(dataInfo.getProvince());
                        coordinateInfo.setLongitude(dataInfo.getLongitude());
                        coordinateInfo.setLatitude(dataInfo.getLatitude());
                        setLocation(LocationState.SUCCESS, city);
                    }
                }
            });
        }
    };

    /**
     * Dispatches the screen's clicks by view id to the matching handler; ids not listed are
     * ignored.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.rel_gender_drop_box:
                    onGenderClick();
                    break;
                case R.id.iv_avatar:
                    onAvatarClick();
                    break;
                case R.id.rel_age_drop_box:
                    onBirthdayClick();
                    break;
                case R.id.rel_location:
                    onLocationClick();
                    break;
                case R.id.rel_clear_nickname:
                    clearNickname();
                    break;
                case R.id.fl_clear_intro:
                    clearIntro();
                    break;
            }
        }
    };

    /**
     * Runs after each avatar load and records which image will be submitted: a pending local file,
     * or a network URL kept as it is.
     */
    private SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            mUploadAvatarTv.setVisibility(View.GONE);
            if (URLUtil.isNetworkUrl(imageUri)) {
                // In perfect-info mode a network avatar is saved to a local file in the background
                // so that onSubmitClick treats it as a pending upload.
                if (mIsPerfectInfo) {
                    new Task(0, new ITaskHandler() {
                        @Override
                        public void handler(Task task, int error, Object[] paramList) {
                            // The file name is the temp folder, "AM_", the current millis and a
                            // random number from 1000 to 9999.
                            final String localPath = String.format(Locale.ENGLISH, "%1$sAM_%2$d_%3$d.jpg", SDCardConfig.CAMERA_ALBUM_TEMP_PATH, System.currentTimeMillis(), new Random().nextInt(9000) + 1000);
                            SDCardUtils.createFile(localPath);
                            // The save is tried up to three times: success sets count to 0, so the
                            // loop's pre-decrement reaches -1 and stops, while failures count down
                            // 3, 2, 1.
                            int count = 3;
                            do {
                                if (BitmapUtils.saveBitmapToFile(loadedImage, localPath, 512000)) {
                                    count = 0;
                                    // The fields and the title bar are the screen's, so they are
                                    // set on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //去掉网络路径来区分修改头像并进入上传界面
                                            mLocalImage = localPath;
                                            mCurrentInfo.getAvatarInfo().setOriginal(localPath);
                                            setSubmitStatus();
                                        }
                                    });
                                }
                            } while (--count > 0);
                        }
                    }).postToBackground();
                } else {
                    //不需要上传的情况时，网络路径不用去掉
                    mCurrentInfo.getAvatarInfo().setOriginal(imageUri);
                    setSubmitStatus();
                }
            } else {
                mLocalImage = ImageDownloader.Scheme.FILE.crop(imageUri);
                mCurrentInfo.getAvatarInfo().setOriginal(mLocalImage);
                setSubmitStatus();
            }
        }
    };





/**
 * Each location state carries its label text, text color and icon for setLocation; SUCCESS has no
 * label because the city is shown instead.
 */
private enum LocationState {
    SUCCESS(0, R.color.deepgray, R.mipmap.profile_location),
    FAILURE(R.string.perfect_info_act_location_failure, R.color.alert, R.mipmap.profile_location_error),
    LOCATION(R.string.perfect_info_act_location, R.color.lightGreen, R.mipmap.profile_locating);

    /**
     * A textId of 0 makes setLocation show a blank label when no address is given.
     */
    int textId;
    int colorId;
    int iconId;

    LocationState(int textId, int colorId, int iconId) {
        this.textId = textId;
        this.colorId = colorId;
        this.iconId = iconId;
    }
}

}
