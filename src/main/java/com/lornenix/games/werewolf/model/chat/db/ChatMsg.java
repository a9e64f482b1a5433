/*
 * Plain record of one chat message: row id, message id, sender id string, text and create time.
 * The sender string is parsed once into an int to tell the user's own messages from received ones.
 */
package com.lornenix.games.werewolf.model.chat.db;

import android.text.TextUtils;

public class ChatMsg {
    private int mId = 0;
    /** 消息id */
    private String mMsgId = null;
    /** 创建时间 */
    private long mCreateTime = 0;
    /** 消息发送方id */
    private String mMsgFrom = null;
    /** 消息 */
    private String Msg = null;

    /**消息发送者id 便于取值*/
    private int mMsgFromIntValue = -1;

    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public String getMsgId() {
        return mMsgId;
    }
    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }
    public long getCreateTime() {
        return mCreateTime;
    }
    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }
    public String getMsgFrom() {
        return mMsgFrom;
    }
    public void setMsgFrom(String msgfrom) {
        this.mMsgFrom = msgfrom;
    }
    /**
     * -1 means the value is not yet computed. Empty, non-digit or too-large strings become 0; for
     * example "99999999999" overflows int. Later setMsgFrom calls do not reset the cached value.
     */
    private int getMsgFromIntValue() {
        if(mMsgFromIntValue == -1) {
            if(TextUtils.isEmpty(mMsgFrom) || !TextUtils.isDigitsOnly(mMsgFrom)) {
                mMsgFromIntValue = 0;
            }else {
                try {
                    mMsgFromIntValue = Integer.parseInt(mMsgFrom);
                } catch (NumberFormatException e) {
                    mMsgFromIntValue = 0;
                }
            }
        }

        return mMsgFromIntValue;
    }

    /** 是否是自己发送的消息(发送方id为0时返回true) */
    public boolean isSend() {
        return getMsgFromIntValue() == 0;
    }

    public String getMsg() {
        // Never returns null, so callers and clone get an empty string for missing text.
        if(Msg == null) {
            return "";
        }
        return Msg;
    }
    public void setMsg(String msg) {
        this.Msg = msg;
    }
}
