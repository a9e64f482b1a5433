/*
 * Shows a round progress bar that follows upload progress broadcast through EventProxy, and closes
 * itself when told the upload panel should shut. initEvent subscribes this activity to the
 * progress and close events, and onNotify routes each one. Back presses are swallowed, so the user
 * cannot dismiss the screen that way.
 */
package com.lornenix.games.werewolf.activity.upload;

import android.os.Bundle;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.RoundProgressBar;

/**
 * 上传进度界面
 */
public class UploadActivity extends BaseActivity {

    /** 进度条 */
    private RoundProgressBar mProgressBar;

    /** 总量 */
    private int              mTotalProgress = 0;

    /** 当前进度 */
    private int              mProgress      = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);
    }

    @Override
    protected void initView() {
        super.initView();

        mProgressBar = (RoundProgressBar) findViewById(R.id.pb_upload);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Registers this activity for both events, and onNotify receives them.
        EventProxy.addEventListener(this, IEventConstant.EVENT_UPLOAD_PROGRESS, IEventConstant.EVENT_CLOSE_UPLOAD_PANEL);
    }

    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);

        switch (eventId) {
            case IEventConstant.EVENT_UPLOAD_PROGRESS:
                // 更新上传进度
                if (args != null && args.length > 0) {
                    // The first argument must be an Integer: another type throws
                    // ClassCastException and null fails on unboxing. Extra arguments are ignored.
                    int progress = (Integer) args[0];
                    mProgressBar.setProgress(progress);
                }
                break;
            case IEventConstant.EVENT_CLOSE_UPLOAD_PANEL:
                // 上传成功，退出
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The empty body skips the superclass handling, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
        // 不允许取消上传
    }

}
