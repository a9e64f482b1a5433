/*
 * Sends one HTTP request described by a HttpRequestBuilder and reports the outcome through the
 * builder's listeners. execute builds the HttpUriRequest, registers the request's key in the
 * shared HttpRequestUtils queue so an identical request cannot run twice at once, then hands the
 * request to the application's async client with an anonymous handler. That handler shows a
 * loading dialog on start and parses the response bytes into a HttpResponseResult. It then
 * dispatches on the response kind, and on finish releases the key and closes the dialog. Private
 * helpers show server dialogs, toasts and the re-login prompt.
 */
package com.lornenix.games.werewolf.tools.network.http.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lornenix.games.werewolf.BuildConfig;
import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.login.LoginActivity;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.db.cache.localcache.LocalCacheToken;
import com.lornenix.games.werewolf.application.db.cache.localcache.LocalCacheTokenDao;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.config.ServerConfig;
import com.lornenix.games.werewolf.tools.network.http.HttpError;
import com.lornenix.games.werewolf.tools.network.http.HttpExecption;
import com.lornenix.games.werewolf.tools.network.http.client.handler.AsyncHttpResponseHandler;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpCacheEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpResponseEnum;
import com.lornenix.games.werewolf.tools.network.http.response.HttpResponseEx;
import com.lornenix.games.werewolf.tools.network.http.response.HttpResponseResult;
import com.lornenix.ui.utils.JsonUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * 请求网络操作
 *
 */
public class HttpRequestTask {

    /**
     * Source of every request setting and listener; execute, the handler callbacks,
     * finishHttpRequest, shotToast and processAuthorizeTokenInvalid all read it, so it must stay
     * set for the task's whole lifetime.
     */
    private HttpRequestBuilder builder;

    /**
     * 构造函数
     *
     * @param builder HttpRequestBuilder
     */
    public HttpRequestTask(HttpRequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * 请求网络处理逻辑
     */
    public void execute(Void... params) {

        HttpRequestEx httpRequestEx = new HttpRequestEx();
        // With a null builder nothing happens at all, not even a failure callback.
        if(null != builder) {
            HttpUriRequest httpUriRequest;
            try{
                httpUriRequest = httpRequestEx.makeHttpUriRequest(builder);
                // A null request is reported with the literal code 2 rather than an HttpError
                // constant.
                if(null == httpUriRequest) {
                    if(null != builder.httpRequestFailedListener) {
                        builder.httpRequestFailedListener.onError(2, "");
                    }
                    return;
                }
            }catch (Exception e) {
                // Only a HttpExecption flagged as network-unreachable gets its own code, and only
                // when a failure listener exists; every other exception falls through to
                // HTTP_REQUEST_EXCEPTION_ERROR.
                if(e instanceof HttpExecption) {
                    if(null != ((HttpExecption) e).getHttpExecptionEnum()) {
                        if(((HttpExecption) e).getHttpExecptionEnum() == HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_NET_UNREACHABLE) {
                            if(null != builder.httpRequestFailedListener) {
                                builder.httpRequestFailedListener.onError(HttpError.HTTP_REQUEST_NET_UNREACHABLE, "");
                                return;
                            }
                        }
                    }
                }
                if(null != builder.httpRequestFailedListener) {
                    builder.httpRequestFailedListener.onError(HttpError.HTTP_REQUEST_EXCEPTION_ERROR, "");
                }
                return;
            }

            try{
                // A false result, meaning the key is empty or already queued, leads to
                // HTTP_REQUEST_REPEAT below. A full 64-slot queue makes add throw instead, which
                // lands in the outer catch. The start listener fires only once the key is held.
                if(HttpRequestUtils.addToBlockingQueue(builder)) {
                    if(null != builder.httpRequestStartListener) {
                        builder.httpRequestStartListener.onRequestStart();
                    }
                    // getFromBlockingQueue returns the key just registered; cancelRequestTask
                    // later passes the same key to the client's cancelRequest.
                    BaseApplication.appHttpClient.execute(builder.context, HttpRequestUtils.getFromBlockingQueue(builder), httpUriRequest, new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // No loading dialog appears for offline requests, a missing context or
                            // a non-Activity context. For an Activity, it appears only while the
                            // Activity is not finishing and the loading mode is
                            // HTTP_LOADING_DEFAULT.
                            if(HttpRequestTask.this.builder == null || HttpRequestTask.this.builder.context == null || HttpRequestTask.this.builder.isOffline) {
                                return;
                            }
                            if(HttpRequestTask.this.builder.context instanceof Activity) {
                                if(!((Activity) HttpRequestTask.this.builder.context).isFinishing()) {
                                    if(builder.httpRequestLoadingEnum == HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT) {
                                        new WarningDialog.Builder(HttpRequestTask.this.builder.context).setStyleEnum(WarningDialog.warningStyleEnum.loading)
                                                .setCancelableOnTouchOutside(true).build().show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // Responses to offline requests are dropped without any listener call.
                            if(HttpRequestTask.this.builder == null || HttpRequestTask.this.builder.isOffline) {
                                return;
                            }

                            if(null == bytes) {
                                if(null != builder.httpRequestFailedListener) {
                                    builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_UNKNOW_ERROR, "");
                                }
                                return;
                            }
                            InputStream is = new ByteArrayInputStream(bytes);
                            HttpResponseResult httpResponse = HttpResponseEx.getHttpResponse().httpResponseProcess(is);

                            if(null == httpResponse.getHttpResponseEnum()) {
                                if(null != builder.httpRequestFailedListener) {
                                    builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_UNKNOW_ERROR, "");
                                }
                                return;
                            }

                            switch (httpResponse.getHttpResponseEnum()) {
                                case HTTP_RESPONSE_NORMAL:
                                // A token-outdated response is handled exactly like a normal one,
                                // so its data is still delivered.
                                case HTTP_RESPONSE_TOKEN_OUTDATED:

                                    JSONObject jsonObject = httpResponse.getData();

                                    // A refreshed token sent by the server goes to the global
                                    // UserToken unless the builder supplies its own authorizeToken
                                    // callback.
                                    if(!TextUtils.isEmpty(httpResponse.getAuthorizeToken())) {
                                        if(builder.authorizeToken == null) {
                                            UserToken.update(httpResponse.getAuthorizeToken(), true);
                                        } else {
                                            builder.authorizeToken.onAuthorizeToken(httpResponse.getAuthorizeToken());
                                        }
                                    }

                                    // The cache token is stored only when a context exists and
                                    // caching is ENABLE_INVALID or ENABLE_VALID. The key is the
                                    // method enum's name directly followed by the interface name,
                                    // with no separator.
                                    String localCacheToken = JsonUtils.getString(jsonObject, "localCacheToken", "");
                                    if(!TextUtils.isEmpty(localCacheToken)) {
                                        if(builder.context != null) {
                                            if(builder.httpCacheEnum == HttpCacheEnum.ENABLE_INVALID || builder.httpCacheEnum == HttpCacheEnum.ENABLE_VALID) {
                                                LocalCacheTokenDao localCacheTokenDao = new LocalCacheTokenDao(builder.context);
                                                String key = builder.httpMethodEnum.getName() + builder.interfaceName;
                                                localCacheTokenDao.update(LocalCacheToken.class, new LocalCacheToken(key, localCacheToken));
                                            }
                                        }
                                    }

                                    // Data reaches the success listeners only when it is non-null
                                    // and, outside the online environment, has no debug field;
                                    // otherwise the failure listener gets HTTP_REPONSE_NO_DATA.
                                    // Both success listeners can fire for the same response.
                                    if(null != jsonObject && (BuildConfig.CURRENT_ENVIRONMENT == ServerConfig.ServerAddressEnum.SERVER_ADDRESS_ONLINE || !jsonObject.has("debug"))) {
                                        if(null != builder.httpRequestSucessListener) {
                                            builder.httpRequestSucessListener.onResponseSuccess(jsonObject);
                                        }
                                        if(null != builder.httpRequestSucessWithSerListener) {
                                            builder.httpRequestSucessWithSerListener.onResponseSuccess(jsonObject, httpResponse.getSerTime());
                                        }
                                    }else {
                                        if(null != builder.httpRequestFailedListener) {
                                            builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_NO_DATA, "");
                                        }
                                    }
                                    break;
                                case HTTP_RESPONSE_NEED_LOGIN:
                                    // Forces a re-login. It broadcasts the token-invalid event,
                                    // clears the stored token, shows the dialog that opens
                                    // LoginActivity when dismissed, and then reports
                                    // HTTP_REPONSE_TOKEN_INVALID.
                                    if (builder != null && !builder.isOffline ) {
                                        EventProxy.notifyEvent(IEventConstant.EVENT_TOKEN_INVALID);
                                        UserToken.reset();
                                        if(builder.context != null) {
                                            processAuthorizeTokenInvalid();
                                        }
                                        if(null != builder.httpRequestFailedListener) {
                                            builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_TOKEN_INVALID, "");
                                        }
                                    }
                                    break;
                                case HTTP_RESPONSE_NEED_UPGRADE:
                                    // The upgrade URL is read from the response data;
                                    // showServerDialog shows a dialog in this case only when that
                                    // URL is empty. The listener gets the server errno with an
                                    // empty message.
                                    showServerDialog(httpResponse.getErrmsg(), HttpResponseEnum.HTTP_RESPONSE_NEED_UPGRADE, JsonUtils.getString(httpResponse.getData(), "url"));
                                    if(null != builder.httpRequestFailedListener) {
                                        builder.httpRequestFailedListener.onError(httpResponse.getErrno(), "");
                                    }
                                    break;
                                case HTTP_RESPONSE_SERVER_UNAVAILABLE:
                                    showServerDialog(httpResponse.getErrmsg(), HttpResponseEnum.HTTP_RESPONSE_SERVER_UNAVAILABLE, null);
                                    if(null != builder.httpRequestFailedListener) {
                                        builder.httpRequestFailedListener.onError(httpResponse.getErrno(), httpResponse.getErrmsg());
                                    }
                                    break;
                                case HTTP_RESPONSE_ERROR:
                                    if (builder == null || builder.isOffline) {
                                        return;
                                    }
                                    String errMsg = httpResponse.getErrmsg();
                                    int errNo = httpResponse.getErrno();

                                    // The server message is toasted unless its errno is in
                                    // errorCodeFilter or isShowToast is off; the listener receives
                                    // errno and message either way.
                                    if (!builder.errorCodeFilter.contains(errNo) && builder.isShowToast) {
                                        shotToast(errMsg);
                                    }

                                    if (null != builder.httpRequestFailedListener) {
                                        builder.httpRequestFailedListener.onError(httpResponse.getErrno(), errMsg);
                                    }
                                    break;
                                default:
                                    if(builder != null && !builder.isOffline) {
                                        if(null != builder.httpRequestFailedListener) {
                                            builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_UNKNOW_ERROR, "");
                                        }
                                    }
                                    break;
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            if(HttpRequestTask.this.builder == null || HttpRequestTask.this.builder.isOffline) {
                                return;
                            }

                            // A timeout toast appears only for pull-to-refresh requests that opt
                            // in through isShowToastByPull. Every transport failure then reports
                            // HTTP_REQUEST_NET_ERROR, whatever the status or cause.
                            if(HttpRequestTask.this.builder.isPullToRefresh) {
                                if(HttpRequestTask.this.builder.isShowToastByPull && throwable instanceof SocketTimeoutException) {
                                    shotToast(HttpRequestTask.this.builder.context.getResources().getString(R.string.http_request_timeout));
                                }
                            }

                            if(null != builder.httpRequestFailedListener) {
                                builder.httpRequestFailedListener.onError(HttpError.HTTP_REQUEST_NET_ERROR, "");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Releasing the key lets the same request be sent again; the loading
                            // dialog is closed in the same step.
                            finishHttpRequest();
                            if (builder.httpFinishListener != null) {
                                builder.httpFinishListener.onFinish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            // Cancelling also releases the key, so a later identical request is
                            // not rejected as a repeat.
                            HttpRequestUtils.removeFromBlockingQueue(HttpRequestTask.this.builder);
                            Log.d("http", " task cancel :" + HttpRequestTask.this.builder.interfaceName);
                            if (HttpRequestTask.this.builder.httpCancelListener != null) {
                                HttpRequestTask.this.builder.httpCancelListener.onCancel();
                            }
                        }
                    });
                }else{
                    if(null != builder.httpRequestFailedListener) {
                        builder.httpRequestFailedListener.onError(HttpError.HTTP_REQUEST_REPEAT, "");
                    }
                }
            }catch (Exception e) {
                // Any exception while queueing or submitting releases the key and closes the
                // dialog here, so the key does not stay queued and block later identical requests.
                finishHttpRequest();
                if(null != builder.httpRequestFailedListener) {
                    builder.httpRequestFailedListener.onError(HttpError.HTTP_REPONSE_UNKNOW_ERROR,"");
                }
            }

        }
    }

    /**
     * 关闭请求
     */
    private void finishHttpRequest() {
        // The key is released whenever a builder exists. The dialog is closed only for a live
        // Activity and for any loading mode except HTTP_LOADING_NONE, which is a wider condition
        // than the DEFAULT-only one used to open it.
        if(null != builder) {
            HttpRequestUtils.removeFromBlockingQueue(builder);
            if(builder != null && builder.context != null && !builder.isOffline) {
                if(builder.context instanceof Activity) {
                    if(!((Activity) builder.context).isFinishing()) {
                        if(builder.httpRequestLoadingEnum != HttpRequestLoadingEnum.HTTP_LOADING_NONE) {
                            WarningDialog.closeDialog(WarningDialog.warningStyleEnum.loading);
                        }
                    }
                }
            }
        }
    }

    /**
     * 弹出服务器错误对话框
     *
     * @param content       错误信息文本
     * @param responseEnum  响应类型
     * @param upgradeUrl 升级地址
     */
    private void showServerDialog(String content, HttpResponseEnum responseEnum, String upgradeUrl) {
        // Uses the application context rather than the request's. The local builder here is a
        // dialog builder that shadows the field.
        if(BaseApplication.appContext == null) {
            return;
        }
        if(responseEnum == null) {
            return;
        }
        // Any open dialog is closed before the exclusive one is shown. For an upgrade that has a
        // URL, nothing is shown, but the existing dialog is still closed.
        WarningDialog.closeDialog();
        WarningDialog.Builder builder = new WarningDialog.Builder(BaseApplication.appContext)
                .setExclusiveable(true).setContent(content);

        if (responseEnum == HttpResponseEnum.HTTP_RESPONSE_SERVER_UNAVAILABLE) {
            builder.setButtonEnum(WarningDialog.warningButtonEnum.single).build().show();
        } else if (responseEnum == HttpResponseEnum.HTTP_RESPONSE_NEED_UPGRADE) {
            if (TextUtils.isEmpty(upgradeUrl)) {
                builder.setButtonEnum(WarningDialog.warningButtonEnum.single).build().show();
            }
        }

    }

    /**
     * 显示提示
     *
     * @param msg 显示文本
     */
    private void shotToast(String msg) {
        // The toast is skipped when the context is missing or restricted, or when the message is
        // empty.
        if(builder.context == null) {
            return;
        }
        if(builder.context.isRestricted()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        PromptToast.make(builder.context, msg).show();
    }

    /**
     * 需要重新登录的api返回的错误
     */
    private void processAuthorizeTokenInvalid() {
        // Shows an exclusive single-button dialog. Dismissing it by any means starts LoginActivity
        // in a cleared new task with auto_show_home set to true.
        new WarningDialog.Builder(builder.context)
                .setButtonEnum(WarningDialog.warningButtonEnum.single)
                .setContent(R.string.error_http_login_invalid).setExclusiveable(true)
                .setPositiveText(R.string.dialog_button_ok)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent();
                        intent.setClass(builder.context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("auto_show_home", true);
                        builder.context.startActivity(intent);
                    }
                }).build().show();
    }

}
