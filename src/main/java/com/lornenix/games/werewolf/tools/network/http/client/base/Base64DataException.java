/*
 * IOException subtype with only a message constructor, so any handler catching IOException also
 * catches it.
 */
package com.lornenix.games.werewolf.tools.network.http.client.base;

import java.io.IOException;

/**
 *
 * 加解密对象尺寸检测异常,请密文对象太大,无法完成迭带序列化到byte[]
 */
public class Base64DataException extends IOException{

	private static final long serialVersionUID = 1442765851546517775L;

	public Base64DataException(String detailMessage){
        super(detailMessage);
    }
}
