// Stand-in for the WeChat open SDK's text content.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
