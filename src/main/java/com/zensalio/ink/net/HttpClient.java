/*
 * Static wrapper over one shared AsyncHttpClient. GET-style calls funnel into request and POSTs
 * into the header-taking post, and each call turns an optional header name and value into a header
 * array. Responses arrive asynchronously through the handler the caller supplies.
 */
package com.zensalio.ink.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

//网络请求的统一入口：header的名字和值由调用者给出
public class HttpClient {

    private static final String CONTENT_TYPE = "application/json";

    /**
     * One client instance is shared by every call made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    //GET，参数作为query
    public static void request(String url, String headerName, String headerValue, RequestParams params,
                               ResponseHandlerInterface handler) {
        // Despite its name, this method issues a GET, with params sent as the query string.
        client.get(null, url, headers(headerName, headerValue), params, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        request(url, null, null, params, handler);
    }

    //下载文件
    public static void download(String url, RequestParams params, ResponseHandlerInterface handler) {
        // Sends the same request as get; the handler decides how the body is stored.
        request(url, null, null, params, handler);
    }

    //POST，body为json
    public static void post(Context context, String url, StringEntity entity, ResponseHandlerInterface handler) {
        post(context, url, null, null, entity, handler);
    }

    public static void post(Context context, String url, String headerName, String headerValue, StringEntity entity,
                            ResponseHandlerInterface handler) {
        // The body is sent with content type application/json.
        client.post(context, url, headers(headerName, headerValue), entity, CONTENT_TYPE, handler);
    }

    private static Header[] headers(String name, String value) {
        // No header name means no extra header; a name with a null value still builds a header.
        if (null == name) {
            return null;
        }
        return new Header[]{new BasicHeader(name, value)};
    }
}
