// Stand-in for the WeChat open SDK's video content.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
