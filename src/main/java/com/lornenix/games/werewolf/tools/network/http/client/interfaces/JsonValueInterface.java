/*
 * Single-method contract for JSON values that can hand over their already encoded bytes for a
 * request body.
 */
package com.lornenix.games.werewolf.tools.network.http.client.interfaces;

public interface JsonValueInterface {

    /**
     * json.toString()不编码直接调用getBytes会导致对象强制编码放入httpentity 调用此方法可直接获取编码结果
     * @return
     */
    public byte[] getEscapedJsonValue();
}
