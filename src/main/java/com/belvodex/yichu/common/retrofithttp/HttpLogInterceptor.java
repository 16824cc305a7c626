/*
 * OkHttp interceptor that logs each request's URL with the params text given at construction. It
 * passes the request on unchanged, then logs the response code and body before returning the
 * response.
 */
package com.belvodex.yichu.common.retrofithttp;

import com.belvodex.yichu.common.utils.DebugLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求和返回的日志
 */
public class HttpLogInterceptor implements Interceptor {
    /**
     * The request params as text, for the log only.
     */
    private String params;

    public HttpLogInterceptor(String params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        DebugLog.i("log", "--request--" + request.url() + "---params:" + params);
        Response response = chain.proceed(request);
        // peekBody leaves the body unread for XRetrofitUtils/RetrofitUtils.
        DebugLog.i("log", "--response--" + response.code() + ":" + response.peekBody(1024 * 1024).string());
        return response;
    }
}
