/*
 * Gives every screen a fixed start-up order, closes the soft keyboard on taps outside the focused
 * field, and shows friend invites. The invite listener is registered in onResume and removed in
 * onPause. onDestroy drops every registration the screen made with EventProxy, so subclasses may
 * add their own listeners without removing them. Accepting an invite hides it and sends a join
 * packet for the invited room over the shared game socket.
 */
package com.lornenix.games.werewolf.activity.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinRoomInfo;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Base of the app's screens. After onCreate (where a screen sets its content view) the hooks run
 * once, in this order: initValue, and when it returns true initView, initEvent, refreshUI.
 * While a screen is in front, a friend's room invite shows in its title bar.
 */
public class BaseActivity extends FragmentActivity implements EventObserver {

    /** The screen's title bar, which the screen looks up in initView. */
    protected TitleBar mTitleBar;

    /**
     * onPostCreate runs after onCreate, so the hooks see the content view the screen set there and
     * can look up its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (initValue()) {
            initView();
            initEvent();
            refreshUI();
        }
    }

    /**
     * Reads the screen's data. Returning false skips the other hooks; the screen then runs them
     * itself when it is ready.
     */
    protected boolean initValue() {
        return true;
    }

    /** Looks up the views. */
    protected void initView() {
    }

    /** Sets the listeners. */
    protected void initEvent() {
    }

    /** Shows the data; screens call it again when the data changes. */
    protected void refreshUI() {
    }

    /** Whether a touch outside the focused text field closes the soft keyboard. */
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        // An override returning false keeps the keyboard open for that touch.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so moves and the lift do not close the
        // keyboard again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isCloseSoftKeyboardInTouch(ev)) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                // The field's visible area is taken in screen coordinates to match the raw touch
                // point; for a field at (0,100)-(720,200), a tap at (300,500) falls outside and
                // hides the keyboard.
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The touch is always passed on, so the tapped view still gets it after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }

    public void showWarnToast(int resId) {
        PromptToast.make(this, PromptToast.ToastType.WARNING, resId).show();
    }

    public void showWarnToast(String text) {
        PromptToast.make(this, PromptToast.ToastType.WARNING, text).show();
    }

    public void showHintToast(int resId) {
        PromptToast.make(this, PromptToast.ToastType.HINT, resId).show();
    }

    public void showHintToast(String text) {
        PromptToast.make(this, PromptToast.ToastType.HINT, text).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front, so only a screen in front shows invites.
        EventProxy.addEventListener(this, IEventConstant.EVENT_FRIEND_INVITE);
    }

    @Override
    protected void onPause() {
        // Removed first, so a paused screen never shows an invite.
        EventProxy.removeEventListener(IEventConstant.EVENT_FRIEND_INVITE, this);
        super.onPause();
    }

    /**
     * Events the screen registered for with EventProxy. A friend's invite (image url, nickname,
     * room id, end time) shows in the title bar, if the screen has one.
     */
    @Override
    public void onNotify(Object origin, int eventType, Object... params) {
        // With fewer than four parameters, or no title bar, the invite is dropped.
        if (eventType == IEventConstant.EVENT_FRIEND_INVITE && mTitleBar != null && params.length >= 4) {
            // The room id is read now so the click listener can use it after the notification's
            // parameters are gone.
            final int roomId = (Integer) params[2];
            mTitleBar.showFriendInvite((String) params[0], (String) params[1], (Integer) params[3], new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {
                    // Any click other than the accept button counts as a refusal and only hides
                    // the invite.
                    if (v.getId() == R.id.btv_title_invite_accept) {
                        onInviteAcceptClick(roomId);
                    } else {
                        mTitleBar.onInviteRefuseClick();
                    }
                }
            }, LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular).displayer(new CircleBitmapDisplayer()).build());
        }
    }

    /** The invite was accepted: closes it and joins the room. */
    protected void onInviteAcceptClick(int roomId) {
        // The refuse handler is reused here just to hide the invite before the join request goes
        // out.
        mTitleBar.onInviteRefuseClick();
        GameSocketManager.getInstance().doSendPacket(new SendGameJoinRoomInfo(roomId));
    }

    @Override
    protected void onDestroy() {
        // Screens register with EventProxy and leave the removal to this.
        EventProxy.removeEventListener(this);
        super.onDestroy();
    }
}
