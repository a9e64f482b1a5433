/*
 * Text chat message that can be built from a received game chat message and copied.
 */
package com.lornenix.games.werewolf.model.chat.db;

import WSerialization_Data.WSerializationData;

public class ChatMsgText extends ChatMsg {
    public ChatMsgText() {
    }

    public ChatMsgText(WSerializationData.WSGameChatMessage message, String fromId) {
        setMsgId(message.getMessageID().toStringUtf8());
        setMsg(message.getMessage().toStringUtf8());
        setMsgFrom(fromId);
        setCreateTime(message.getSendTime());
    }

    /**
     * Builds a new object field by field instead of using Object.clone. Because getMsg is used,
     * null text is copied as an empty string.
     */
    @Override
    public ChatMsgText clone() {
        ChatMsgText returnValue = new ChatMsgText();
        returnValue.setCreateTime(getCreateTime());
        returnValue.setId(getId());
        returnValue.setMsgId(getMsgId());
        returnValue.setMsg(getMsg());
        returnValue.setMsgFrom(getMsgFrom());
        return returnValue;
    }
}
