/*
 * Reads a login reply straight from the buffer without protobuf: first a short result code, then a
 * fixed sequence of fields only when that code is 0. For any other code the rest of the buffer is
 * left unread and every other field stays 0 or null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.ByteBuffer;

public class ReceiveLoginInfo extends BaseReceiveInfo{

    private short loginResult;
    private long serialNumber;
    private int accountId;
    private String frontAddr;
    private String frontPort;
    private String jsonUserInfo;

    public ReceiveLoginInfo(ByteBuffer buffer){
        loginResult = buffer.getShort();
        if(isLoginSuccess()){
            // The order must match the sender exactly: a long serial, an int account id, then
            // three strings read by ByteTools.getStringFromBuffer, with each read advancing the
            // buffer position.
            serialNumber = buffer.getLong();
            accountId = buffer.getInt();
            frontAddr = ByteTools.getStringFromBuffer(buffer);
            frontPort = ByteTools.getStringFromBuffer(buffer);
            jsonUserInfo = ByteTools.getStringFromBuffer(buffer);
        }
    }

    public short getLoginResult() {
        return loginResult;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getFrontAddr() {
        return frontAddr;
    }

    public String getFrontPort() {
        return frontPort;
    }

    public String getJsonUserInfo() {
        return jsonUserInfo;
    }

    public boolean isLoginSuccess(){
        return loginResult==0;
    }
}
