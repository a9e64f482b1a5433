/*
 * Sends the store and payment requests: listing products to pay for, listing store products with
 * the user's diamond balance, buying a product through two server routes, and fetching the
 * month-card product. The class keeps no state; each call takes its Context and listener as
 * parameters, and that request's callbacks capture them. Success handlers turn the JSON into
 * ProductInfo objects or plain values. Failure handlers pass the status and message straight
 * through, and with a null listener the result goes nowhere. parseResult is shared by both list
 * requests and reads the same "products" array for each.
 */
package com.lornenix.games.werewolf.model.product;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.ProductInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductData {


    /**
     * 获取购买产品
     */
    public void requestPayProductList(Context context, boolean isShowLoading,
            final IPayProductListListener listener) {

        // isShowLoading chooses between the default loading indicator and none; toasts are off
        // either way.
        new HttpRequestBuilder(context).interfaceName("/api/pay/products/v1_8").httpMethodEnum(
                HttpMethodEnum.GET).httpRequestLoadingEnum(
                (isShowLoading ? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)).isShowToast(false).httpRequestSucessListener(
                new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null) {
                            // parseResult never returns null, so onSuccess always gets a list,
                            // though it may be empty.
                            listener.onSuccess(parseResult(
                                    jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onFailure(status,
                            message);
                }
            }
        }).build().execute();
    }

    public interface IPayProductListListener {
        public void onSuccess(ArrayList<ProductInfo> productList);

        public void onFailure(int errorCode, String message);

    }

    /**
     * 获取商店商品列表
     */
    public void requestStoreProductList(Context context, final IStoreProductListListener listener) {

        // Always shows the default loading indicator; unlike requestPayProductList, the caller
        // cannot turn it off.
        new HttpRequestBuilder(context).interfaceName("/api/store/products").httpMethodEnum(
                HttpMethodEnum.GET).httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT).isShowToast(
                false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                if (listener != null) {
                    // optInt gives a diamond of 0 when the field is missing or not a number. The
                    // product list is parsed from the same response object.
                    listener.onSuccess(jsonObject.optInt(
                            "diamond"), parseResult(
                            jsonObject));
                }
            }
        }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onFailure(status,
                            message);
                }
            }
        }).build().execute();
    }

    public interface IStoreProductListListener {
        public void onSuccess(int diamond, ArrayList<ProductInfo> productList);

        public void onFailure(int errorCode, String message);
    }

    /**
     * 解析获取购买产品结果
     */
    private ArrayList<ProductInfo> parseResult(JSONObject jsonObject) {
        // Created up front so that a null response or a missing array gives an empty list instead
        // of null.
        ArrayList<ProductInfo> resultList = new ArrayList<ProductInfo>();

        if (jsonObject != null) {
            JSONArray tempArray = jsonObject.optJSONArray("products");
            // The length check only skips the loop; an empty array also leads to an empty list.
            if (tempArray != null && tempArray.length() > 0) {
                int count = tempArray.length();
                for (int i = 0; i < count; i++) {
                    resultList.add(
                            new ProductInfo(
                                    tempArray.optJSONObject(
                                            i)));
                }
            }
        }

        return resultList;
    }


    /**
     * 购买商品
     */
    public void buyProduct(final Context context, final int productId, final IBuyProductListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", String.valueOf(productId));
        // Each purchase sends a fixed "quality" of "1", and callers cannot change it.
        params.put("quality", "1");
        // Sent as a POST with no loading indicator and no toast, leaving progress and error
        // display to the caller.
        new HttpRequestBuilder(context).interfaceName("/api/store/buy").httpMethodEnum(
                HttpMethodEnum.POST).param(params).httpRequestLoadingEnum(
                HttpRequestLoadingEnum.HTTP_LOADING_NONE).isShowToast(false).httpRequestSucessListener(
                new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null) {
                            // Both diamond and ownDays come back as 0 if the response leaves them
                            // out.
                            listener.onSuccess(jsonObject.optInt(
                                    "diamond"), jsonObject.optInt(
                                    "ownDays"));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onFailure(status,
                            message);
                }
            }
        }).build().execute();
    }

    public interface IBuyProductListener {
        public void onSuccess(int diamond, int ownDays);

        public void onFailure(int errorCode, String message);
    }


    /**
     * 1.7版本 购买商品
     */
    public void buyProductV17(final Context context, final int productId,
            final IBuyProductListenerV17 listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", String.valueOf(productId));
        params.put("quality", "1");
        // Takes the same parameters as buyProduct but uses a different route. On success it
        // reports a showText string instead of ownDays.
        new HttpRequestBuilder(context).interfaceName(
                "/api/store/buy/v1_7").httpMethodEnum(
                HttpMethodEnum.POST).param(params).httpRequestLoadingEnum(
                HttpRequestLoadingEnum.HTTP_LOADING_NONE).isShowToast(false).httpRequestSucessListener(
                new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null) {
                            // optString gives an empty string when showText is missing, so the
                            // listener never gets null here.
                            listener.onSuccess(jsonObject.optInt(
                                    "diamond"), jsonObject.optString(
                                    "showText"));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onFailure(status,
                            message);
                }
            }
        }).build().execute();
    }

    public interface IBuyProductListenerV17 {
        public void onSuccess(int diamond, String showText);

        public void onFailure(int errorCode, String message);
    }

    /**
     * 1.8版本 获取月卡商品
     */
    public void requestMonthCardInfo(Context context, boolean isShowLoading,
            final IRequestMonthCardListListener listener) {

        // Fetches a single product rather than a list; isShowLoading works as it does in
        // requestPayProductList.
        new HttpRequestBuilder(context).interfaceName("/api/pay/product/month/card/v1_8").httpMethodEnum(
                HttpMethodEnum.GET).httpRequestLoadingEnum(
                (isShowLoading ? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)).isShowToast(false).httpRequestSucessListener(
                new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null) {
                            // The whole response is parsed as one ProductInfo, not read from a
                            // "products" array as in parseResult.
                            listener.onSuccess(new ProductInfo(
                                    jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int status, String message) {
                if (listener != null) {
                    listener.onFailure(status,
                            message);
                }
            }
        }).build().execute();
    }

    public interface IRequestMonthCardListListener {
        public void onSuccess(ProductInfo productInfo);

        public void onFailure(int errorCode, String message);

    }

}
