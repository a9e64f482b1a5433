// Stand-in for the QQ open SDK's user info request. The QQ service is not reachable from this
// machine, so the request is refused through onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ service not reachable", null));
        }
    }
}
