// Stand-in for the WeChat open SDK's image content.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        }
    }
}
