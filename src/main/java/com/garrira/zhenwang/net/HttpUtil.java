/*
 * Sends GET and POST requests through one shared asynchronous HTTP client and provides helpers
 * around them. A static block configures that client once with a timeout, a content-type header
 * and a user agent, so every request made through it carries those settings. The overloads differ
 * only in which kind of handler receives the response. The JSON helpers dig an array or object out
 * of the "items" member of a reply, and isWifiActive checks connectivity. AHandler and
 * DownLoadFileHandler route success and failure callbacks to whichever listener was given at
 * construction, together with an integer tag and an optional object.
 */
package com.garrira.zhenwang.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * This is one client shared by all static methods. Settings made in the static block, or later
     * through getClient, therefore apply to every request from every caller.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The timeout is 5000 milliseconds, i.e. five seconds.
        client.setTimeout(5000);
        // This header is registered as a client default, so it goes with every request this client
        // sends, whatever the body.
        client.addHeader("Content-type", "application/json");
        client.setUserAgent("zswlUserAgentAndroid");

    }

    public AHandler aHandler;

    /**
     * The argument is returned unchanged, so each urlPath passed to this class must already be a
     * complete URL, such as one built by HttpApi.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl;
    }

    /**
     * get请求
     */
    public static void get(String urlPath, AsyncHttpResponseHandler responseHandler) {
        // Passing null for params makes this resolve to the three-argument
        // AsyncHttpResponseHandler overload, because overloads are chosen by the declared type of
        // responseHandler. A variable declared as JsonHttpResponseHandler or
        // TextHttpResponseHandler selects its own overload instead, but both paths end at the same
        // client.
        HttpUtil.get(urlPath, null, responseHandler);
    }

    /**
     * post请求
     */
    public static void post(String urlPath, AsyncHttpResponseHandler responseHandler) {
        HttpUtil.post(urlPath, null, responseHandler);
    }

    /**
     * get请求 用于返回Josn对象
     */
    public static void get(String urlPath, JsonHttpResponseHandler res){
        // Unlike the AsyncHttpResponseHandler overloads, this call skips getAbsoluteUrl. Since
        // that method is an identity, the URL reaching the client is the same either way.
        client.get(urlPath, res);
    }

    /**
     * post请求 用于返回Josn对象
     */
    public static void post(String urlPath, JsonHttpResponseHandler res){
        client.post(urlPath, res);
    }

    /**
     * get请求 用于返回Josn对象
     */
    public static void get(String urlPath, RequestParams params, JsonHttpResponseHandler res){
        client.get(urlPath, params, res);
    }

    /**
     * post请求 用于返回Josn对象
     */
    public static void post(String urlPath, RequestParams params, JsonHttpResponseHandler res){
        client.post(urlPath, params, res);
    }

    /**
     * get请求 返回json字符串
     */
    public static void get(String urlPath, TextHttpResponseHandler handler){
        client.get(urlPath, handler);
    }

    /**
     * post请求 返回json字符串
     */
    public static void post(String urlPath, TextHttpResponseHandler handler){
        client.post(urlPath, handler);
    }

    /**
     * get请求 返回json字符串
     */
    public static void get(String urlPath, RequestParams params, TextHttpResponseHandler handler){
        client.get(urlPath, params, handler);
    }

    /**
     * post请求 返回json字符串
     */
    public static void post(String urlPath, RequestParams params, TextHttpResponseHandler handler){
        client.post(urlPath, params, handler);
    }

    /**
     * get请求 返回二进制
     */
    public static void get(String urlPath, BinaryHttpResponseHandler bHandler){
        client.get(urlPath, bHandler);
    }

    /**
     * post请求 返回二进制
     */
    public static void post(String urlPath, BinaryHttpResponseHandler bHandler){
        client.post(urlPath, bHandler);
    }

    /**
     * Anything set on the returned client, such as headers or the timeout, affects all later
     * requests made through this class.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void get(String urlPath, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(urlPath), params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * 通过json
     */
    public static JSONArray getJsonArrayFromResponse(JSONObject response,
                                                     String dataFieldStr) {
        // This reads response.items[dataFieldStr]. For example, {"items":{"list":[1,2]}} with
        // "list" returns [1,2]. The result is null when response is null, when "items" is missing
        // or not an object, or when the field is missing or not an array. The JSONException that
        // org.json throws in those cases is caught and discarded.
        JSONArray data = null;
        if (response != null) {
            JSONObject body = null;
            try {
                body = response.getJSONObject("items");
                if (body != null) {
                    data = body.getJSONArray(dataFieldStr);
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    public static JSONObject getJsonObjectFromResponse(JSONObject response,
                                                       String dataFieldStr) {
        // This does the same lookup as getJsonArrayFromResponse, but for an object. For example,
        // {"items":{"user":{...}}} with "user" returns the inner object, and any missing key or
        // wrong type gives null.
        JSONObject data = null;
        if (response != null) {
            JSONObject body = null;
            try {
                body = response.getJSONObject("items");
                if (body != null) {
                    data = body.getJSONObject(dataFieldStr);
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo has the type name "WIFI"
     * and is connected. It returns false when the connectivity service or the list is null, or
     * when no network matches.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] infoAvailableNetworks = connectivity
                    .getAllNetworkInfo();

            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    // The type name is compared exactly and with case sensitivity against "WIFI".
                    if (infoAvailableNetworks[i].getTypeName().equals("WIFI")
                            && infoAvailableNetworks[i].isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Fans one response out to whichever of three listener kinds was supplied. Each constructor
     * sets exactly one listener field, so one listener is normally called. TAG lets a single
     * listener tell apart the several requests it started, and obj is an arbitrary value handed
     * back unchanged.
     */
    public static class AHandler extends AsyncHttpResponseHandler {

        // 【标识】当前请求的标识
        private int TAG = 0;

        private Object obj;

        private AsyncHttpListener asyncHttpListener;

        private HXAsyncHttpListener hxasyncHttpListener;

        private CompleteAsyncHttpListener completeAsyncHttpListener;

        /**
         * With this listener, only success callbacks receive TAG, and neither callback receives
         * obj.
         */
        public AHandler(int TAG, AsyncHttpListener asyncHttpListener) {
            this.TAG = TAG;
            this.asyncHttpListener = asyncHttpListener;
        }

        /**
         * With this listener, success callbacks receive both TAG and obj, but failure callbacks
         * receive neither.
         */
        public AHandler(int TAG, Object obj, HXAsyncHttpListener hxasyncHttpListener) {
            this.TAG = TAG;
            this.hxasyncHttpListener = hxasyncHttpListener;
            this.obj = obj;
        }

        /**
         * This is the only listener kind that receives TAG and obj on both success and failure.
         */
        public AHandler(int TAG, Object obj, CompleteAsyncHttpListener completeAsyncHttpListener) {
            this.TAG = TAG;
            this.completeAsyncHttpListener = completeAsyncHttpListener;
            this.obj = obj;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The library's own handling runs first, and only then are the listeners notified.
            // Each listener field is checked for null, so a constructor given a null listener
            // results in no callback at all.
            super.onSuccess(statusCode, headers, response);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG);
            }
            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG, obj);
            }
            if (completeAsyncHttpListener != null) {
                completeAsyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG, obj);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable throwable) {
            // The arguments are forwarded exactly as received. Only the complete listener is also
            // given TAG and obj.
            super.onFailure(statusCode, headers, errorResponse, throwable);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }
            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }
            if (completeAsyncHttpListener != null) {
                completeAsyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable, TAG, obj);
            }
        }

        public interface AsyncHttpListener {

            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG);

            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

        public interface HXAsyncHttpListener {

            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj);

            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

        public interface CompleteAsyncHttpListener {

            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj);

            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj);
        }
    }
    /**
     * Fetches binary content and reports it through one of two listener kinds. This mirrors
     * AHandler, but success callbacks carry only the status code and the raw bytes.
     */
    public static class DownLoadFileHandler extends BinaryHttpResponseHandler {

        /**
         * Both entries are the same string, so application/octet-stream is the only content type
         * these constructors pass to BinaryHttpResponseHandler. Responses with any other
         * Content-Type are sent to onFailure by the base class.
         */
        static String[] allowedContentTypes = new String[]{"application/octet-stream", "application/octet-stream"};

        // 【标识】当前请求的标识
        private int TAG = 0;

        private Object obj;

        private AsyncHttpListener asyncHttpListener;

        private HXAsyncHttpListener hxasyncHttpListener;


        public DownLoadFileHandler(int TAG, AsyncHttpListener asyncHttpListener) {
            // The super call must come first in the constructor, so the allowed content types are
            // fixed before TAG and the listener are stored.
            super(allowedContentTypes);
            this.TAG = TAG;
            this.asyncHttpListener = asyncHttpListener;
        }

        public DownLoadFileHandler(int TAG, Object obj, HXAsyncHttpListener hxasyncHttpListener) {
            super(allowedContentTypes);
            this.TAG = TAG;
            this.hxasyncHttpListener = hxasyncHttpListener;
            this.obj = obj;
        }

        @Override
        public void onSuccess(int statusCode, byte[] binaryData) {
            // Only binary data with an allowed content type reaches this method. The base class
            // runs first, then whichever listener is set.
            super.onSuccess(statusCode, binaryData);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestSuccess(statusCode, binaryData, TAG);
            }
            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestSuccess(statusCode, binaryData, TAG, obj);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable throwable) {
            // Neither failure callback of this handler receives TAG or obj, so a listener shared
            // by several downloads cannot tell which one failed.
            super.onFailure(statusCode, headers, errorResponse, throwable);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }
            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }
        }
        public interface AsyncHttpListener {

            void onRequestSuccess(int statusCode, byte[] binaryData, int TAG);

            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

        public interface HXAsyncHttpListener {

            void onRequestSuccess(int statusCode, byte[] binaryData, int TAG, Object obj);

            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

    }
}
