/*
 * Sends form POSTs and multipart image uploads through Retrofit and reports each outcome to an
 * OnResultListener. A caller fills the nested Builder with a url suffix, an endpoint path and form
 * fields, calls build(), then calls one request method. Each request method checks connectivity,
 * builds a fresh Retrofit over an OkHttpClient from addLogSetting(), creates Params and enqueues
 * the call. The response body is parsed with fastjson into JsonResult, and its code string picks
 * which listener method fires. The Builder is kept by reference, so changes made to it after
 * build() still affect later requests.
 */
package com.belvodex.yichu.common.retrofithttp;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.common.bean.JsonResult;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.DebugLog;
import com.belvodex.yichu.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit工具类
 */
public class RetrofitUtils {
    /**
     * Holds the caller's Builder itself rather than copies of its fields; every request reads url,
     * urlPath and params from it at the moment the request method runs.
     */
    private Builder builder;

    /**
     * Normally reached through Builder.build(); the builder must not be null, because every
     * request method dereferences it.
     */
    public RetrofitUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * Post请求,参数绑定方式2：Map传参
     */
    public void AsynPost(@NonNull OnResultListener onResultListener) {

        // Connectivity is checked first: when offline, a toast is shown and onFailure fires
        // synchronously on the calling thread, and no request is built.
        if (CommonUtils.isNetworkConnected()) {
            // The base URL is the fixed host path plus builder.url. Retrofit rejects a base URL
            // that does not end in '/', so a non-empty url must end with a slash; the default ""
            // leaves the trailing "//". No converter factory is added, which works because Params
            // only uses ResponseBody and RequestBody.
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();
            Params params = retrofit.create(Params.class);
            // urlPath fills the {urlPath} segment, and every entry in builder.params becomes a
            // form-encoded field; Retrofit rejects a null value in the field map.
            Call<ResponseBody> call = params.postParams(builder.urlPath, builder.params);
            // call.request() builds the request right away, so bad arguments throw here,
            // synchronously, rather than reaching the callback.
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            // enqueue runs the call off the calling thread, and on Android Retrofit delivers both
            // callbacks on the main thread, which is what lets them show toasts.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    DebugLog.i("log", "retrofit response.code():" + response.code());
                    // Only an exact 200 is parsed. Any other status, including other 2xx codes,
                    // ends in onFailure with a fixed message and leaves the body unread.
                    if (response.code() == 200) {
                        String result = null;
                        try {
                            // string() reads the whole body into memory and closes it, so it can
                            // be called only once per response.
                            result = response.body().string();
                            DebugLog.i("log", "retrofit response.body():" + result);

                            if (result != null) {
                                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                                // The code string selects the outcome: "1" and "2" both pass
                                // getData().toString() to onSuccess, "0" maps to onNoData, and any
                                // unlisted code toasts the server msg and passes it to onFailure.
                                // For example, code "5" with msg "x" gives a toast "x" and then
                                // onFailure("x").
                                if (jsonResult.getCode().equals("1")) {
                                    onResultListener.onSuccess(jsonResult.getData().toString());
                                } else if (jsonResult.getCode().equals("20003")) {
                                    // 不回调
                                } else if (jsonResult.getCode().equals("0")) {
                                    onResultListener.onNoData();
                                } else if (jsonResult.getCode().equals("2")) {
                                    onResultListener.onSuccess(jsonResult.getData().toString());
                                } else {
                                    ToastUtils.showMessage(jsonResult.getMsg());
                                    onResultListener.onFailure(jsonResult.getMsg());
                                }
                            } else {
                                // Reached only when the body text itself is null.
                                onResultListener.onNoData();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error on the body is reported through onFailure with the
                            // exception's text.
                            onResultListener.onFailure(e.toString());
                        }
                    } else {
                        DebugLog.i("log", "--网络连接错误 response.code()--" + response.code());
                        onResultListener.onFailure("网络连接错误");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    // Transport problems such as timeouts or an unreachable host arrive here and
                    // are passed on as the throwable's toString().
                    onResultListener.onFailure(t.toString());
                }
            });
        } else {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        }
    }



    /**
     * 上传文件
     *
     * @param file     文件
     * @param paramKey 文档参数
     */
    public void update(File file, String paramKey,@NonNull OnResultListener onResultListener) {
        if (CommonUtils.isNetworkConnected()) {
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();

            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", ConstantData.getToken()) //这里是设置其他参数
                    .addFormDataPart(paramKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Params params = retrofit.create(Params.class);


            // The multipart body is the raw POST body sent to {urlPath}; builder.params are not
            // part of this request and show up only in the log line and the interceptor.
            Call<ResponseBody> call = params.upload(builder.urlPath, body);
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    DebugLog.i("log", "retrofit response.code():" + response.code());
                    if (response.code() == 200) {
                        String result = null;
                        try {
                            result = response.body().string();
                            DebugLog.i("log", "retrofit response.body():" + result);

                            // Uploads recognise only the codes "0", "-1" and "1". Any other code
                            // fires no listener method, and "-1" reaches onFailure without a
                            // toast, unlike AsynPost.
                            JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                            if (jsonResult.getCode().equals("0")) {
                                onResultListener.onNoData();
                            } else if (jsonResult.getCode().equals("-1")) {
                                onResultListener.onFailure(jsonResult.getMsg());
                            } else if(jsonResult.getCode().equals("1")){
                                onResultListener.onSuccess(jsonResult.getData().toString());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            onResultListener.onFailure(e.toString());
                        }
                    } else {
                        DebugLog.i("log", "--网络连接错误 response.code()--" + response.code());
                        onResultListener.onFailure("网络连接错误");
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        } else {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        }
    }

    /**
     * 上传文件
     *
     * @param file     文件
     * @param paramKey 文档参数
     */
    public void update(String width, String heiht, File file, String paramKey,@NonNull OnResultListener onResultListener) {
        if (CommonUtils.isNetworkConnected()) {
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();


            // Same upload as the two-argument form, but with height and width added as text fields
            // ahead of the file part.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", ConstantData.getToken()) //这里是设置其他参数
                    .addFormDataPart("height",heiht)
                    .addFormDataPart("width",width)
                    .addFormDataPart(paramKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();


            Params params = retrofit.create(Params.class);


            Call<ResponseBody> call = params.upload(builder.urlPath, body);
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    DebugLog.i("log", "retrofit response.code():" + response.code());
                    if (response.code() == 200) {
                        String result = null;
                        try {
                            result = response.body().string();
                            DebugLog.i("log", "retrofit response.body():" + result);

                            // Response handling matches the two-argument update exactly: "0" to
                            // onNoData, "-1" to onFailure, "1" to onSuccess, and nothing for other
                            // codes.
                            JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                            if (jsonResult.getCode().equals("0")) {
                                onResultListener.onNoData();
                            } else if (jsonResult.getCode().equals("-1")) {
                                onResultListener.onFailure(jsonResult.getMsg());
                            } else if(jsonResult.getCode().equals("1")){
                                onResultListener.onSuccess(jsonResult.getData().toString());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            onResultListener.onFailure(e.toString());
                        }
                    } else {
                        DebugLog.i("log", "--网络连接错误 response.code()--" + response.code());
                        onResultListener.onFailure("网络连接错误");
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        } else {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        }
    }


    /**
     * 返回结果接口
     */
    public interface OnResultListener {
        /**
         * Receives the unwrapped data payload, converted to a string.
         */
        void onSuccess(String resultData);
        /**
         * Receives a server message, an exception's text, or a fixed connection-error string.
         */
        void onFailure(String message);

        /**
         * Fired for code "0", and also by AsynPost when the body text is null.
         */
        void onNoData();

    }

    /**
     * 定义请求方法
     */
    public interface Params {
        /**
         * 定义get请求,参数绑定方式1：在URL中直接传参
         */
        @GET("{filePath}")
        Call<ResponseBody> getParams(@Path("filePath") String filePath);

        /**
         * 定义post请求,参数绑定方式2：用Map传参
         */
        @FormUrlEncoded
        @POST("{urlPath}")
        Call<ResponseBody> postParams(@Path("urlPath") String urlPath, @FieldMap Map<String, String> params);

        /**
         * 定义上传二进制文件，参数绑定
         */
        @POST("{urlPath}")
        Call<ResponseBody> upload(@Path("urlPath") String urlPath, @Body RequestBody params);
    }

    /**
     * 创建者Builder类
     */
    public static final class Builder {
        private String url;//商城地址
        private String urlPath;//接口地址
        /**
         * Form fields kept in a HashMap, so setParams with an existing key replaces the old value,
         * and the fields are sent in no particular order.
         */
        private Map<String, String> params;

        /**
         * Empty-string and empty-map defaults mean a request can run with no setters called,
         * resolving against the base host path.
         */
        public Builder() {
            url = "";
            urlPath = "";
            params = new HashMap<>();
        }

        public Builder setUrlPath(String urlPath) {
            this.urlPath = urlPath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Adds or replaces one field and returns the same builder, so calls can be chained.
         */
        public Builder setParams(String k, String v) {
            params.put(k, v);
            return this;
        }


        /**
         * The new RetrofitUtils keeps this builder by reference, so later setter calls change what
         * its next request sends.
         */
        public RetrofitUtils build() {
            return new RetrofitUtils(this);
        }
    }

    /**
     * 添加日志
     */
    private OkHttpClient addLogSetting() {
        // A new interceptor and a new OkHttpClient are built for each request, and the interceptor
        // gets the params map's string form as it stands at that moment.
        HttpLogInterceptor httpLoggingInterceptor = new HttpLogInterceptor(builder.params.toString());
        return new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
    }
}
