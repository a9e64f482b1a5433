/*
 * Base for outgoing socket messages, written little-endian. Subclasses supply the body through
 * getContentByteLength and getContentBuffer, and getSendBuffer puts a 6-byte header in front of
 * it. Each subclass picks the header protocol by setting loginProtocol or frontServerProtocol in
 * its constructor. Subclasses that name a method also set sendMethodName and write it into the
 * body themselves.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.info.socketInfo.LoginProtocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Socket发送协议基类
 */
public abstract class BaseSendInfo extends BaseSocketInfo {
    // socket content 消息头信息字符串常量
    public static final String METHOD_CG = "recv"; // CG协议
    /**
     * Method names that subclasses write into the body; the shown subclasses use METHOD_CG and
     * METHOD_CR.
     */
    public static final String METHOD_CR = "forwardToRoomServer"; // CR协议
    public static final String METHOD_ENTERWORLD = "enterWorld";  // 登录协议

    protected LoginProtocol loginProtocol = null; // 登录协议
    protected FrontServerProtocol frontServerProtocol = null; // 前端转发协议
    protected String sendMethodName; // 消息头的方法
    protected long sendBeginTime; // 发送开始时间
    protected long sendEndTime; // 发送结束时间

    protected boolean isSkillCast = false; // 是否发送的服务技能协议

    /**
     * 协议头Buffer
     * @return
     */
    public ByteBuffer getHeaderBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts the whole frame, header included: a 30-byte body gives 36.
        buffer.putInt(getContentByteLength() + 6); // length
        // A login protocol takes precedence over a front server protocol when both are set.
        if (loginProtocol != null) {
            buffer.put(loginProtocol.getProtocolBytes()); // 登录协议
        } else if (frontServerProtocol != null) {
            buffer.put(frontServerProtocol.getProtocolBytes()); // 游戏服协议
        }
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * 获取发送Buffer
     * @return
     */
    public ByteBuffer getSendBuffer() {
        // Header and body come back already flipped, so each put copies from position 0 to limit.
        // The target is sized to exactly 6 plus the body length, and an empty body is skipped.
        ByteBuffer header = getHeaderBuffer();
        ByteBuffer buffer = getContentBuffer();
        ByteBuffer content = ByteBuffer.allocate(6 + getContentByteLength());
        content.order(ByteOrder.LITTLE_ENDIAN);
        content.put(header);
        if (getContentByteLength() > 0) {
            content.put(buffer);
        }
        ((Buffer) content).flip();
        return content;
    }

    public abstract int getContentByteLength();

    public abstract ByteBuffer getContentBuffer();

    /**
     * getSendEndTime minus getSendBeginTime gives one send's duration in milliseconds only when
     * beginSend was called first.
     */
    public void completeSend() {
        sendEndTime = System.currentTimeMillis();
    }

    public void beginSend() {
        this.sendBeginTime = System.currentTimeMillis();
    }

    public long getSendEndTime() {
        return sendEndTime;
    }

    public long getSendBeginTime() {
        return sendBeginTime;
    }

    /**
     * Marks the message as a skill cast; SendCastSkillInfo sets this true in its constructor.
     */
    public void setSkillCast(boolean skillCast) {
        isSkillCast = skillCast;
    }

    public boolean getIsSkillCast() {
        return isSkillCast;
    }
}
