// Stand-in for the WeChat open SDK's music content.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl, musicDataUrl;
}
