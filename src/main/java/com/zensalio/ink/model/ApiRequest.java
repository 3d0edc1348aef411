/*
 * Holds the parts of one HTTP request plus the Gson type its response should be parsed into. One
 * constructor takes form params and leaves body null. The other takes a string entity body and
 * leaves params null, though setParams can add them later.
 */
package com.zensalio.ink.model;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.entity.StringEntity;

/*
构造网络请求用的参数
 */
public class ApiRequest {

    private String url;
    private String path;
    private String query;
    private RequestParams params;
    private StringEntity body;
    /**
     * DataRepository parses responses into this type and treats the result as a List, so it should
     * describe a list type.
     */
    private Type responseType;

    public ApiRequest(String url, String path, String query, RequestParams params, Type responseType) {
        this.url = url;
        this.path = path;
        this.query = query;
        this.params = params;
        this.responseType = responseType;
    }

    public ApiRequest(String url, String path, String query, Type responseType, StringEntity body) {
        this.url = url;
        this.path = path;
        this.query = query;
        this.body = body;
        this.responseType = responseType;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public StringEntity getBody() {
        return body;
    }

    public Type getResponseType() {
        return responseType;
    }
}
