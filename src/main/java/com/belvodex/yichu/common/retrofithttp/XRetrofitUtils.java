/*
 * Wraps Retrofit GET, form POST, multipart upload and JSON POST calls behind a Builder and a
 * single OnResultListener, with every HTTP response going through handleResult. A caller
 * configures the nested Builder, which starts with a customerId field from ConstantData, calls
 * build(), then calls one request method. Each method checks connectivity, builds a fresh Retrofit
 * over a new OkHttpClient from addLogSetting(), creates Params and enqueues the call. handleResult
 * requires HTTP 200, parses ResultBean and branches on the integer returnCode, toasting server
 * messages and opening LoginActivity when resultData contains "errorCode". The Builder is read at
 * call time.
 */
package com.belvodex.yichu.common.retrofithttp;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.ApplicationUtil;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.DebugLog;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.login.LoginActivity;
import com.orhanobut.logger.Logger;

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
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit工具类
 */
public class XRetrofitUtils {
    /**
     * Shared by reference with the caller, so the builder's state at the moment a request method
     * runs is what that request sends.
     */
    private Builder builder;

    public XRetrofitUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * Get请求,参数绑定方式1：地址拼接
     */
    public void AsynGet(@NonNull OnResultListener onResultListener) {
        // When offline, a toast is shown and onFailure fires synchronously on the calling thread;
        // nothing is sent.
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            // Retrofit requires this base to end in '/', so any url set on the builder must end
            // with a slash.
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();
            Params params = retrofit.create(Params.class);
            // Only urlPath goes into this GET; builder.params, including the customerId added by
            // the Builder, appear only in the log line and the interceptor.
            Call<ResponseBody> call = params.getParams(builder.urlPath);
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit on Android runs this on the main thread, so handleResult may show
                    // toasts and start an activity directly.
                    handleResult(response, onResultListener);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        }
    }

    /**
     *  Get请求,参数绑定方式：QueryMap传参
     * @param onResultListener
     */
    public void AsynGetQueryMap(@NonNull OnResultListener onResultListener) {
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();
            Params params = retrofit.create(Params.class);
            // Every params entry becomes a query parameter, so customerId is always sent unless it
            // has been overwritten. Retrofit rejects null map values, and because call.request()
            // just below builds the request, that error would throw synchronously.
            Call<ResponseBody> call = params.getParamsQueryMap(builder.urlPath, builder.params);
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });


        }
    }

    /**
     * Post请求,参数绑定方式2：Map传参
     */
    public void AsynPost(@NonNull OnResultListener onResultListener) {
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();
            Params params = retrofit.create(Params.class);
            // Sends all params form-encoded in the POST body, with customerId included.
            Call<ResponseBody> call = params.postParams(builder.urlPath, builder.params);
            DebugLog.i("log", "--call.request().toString()--" + call.request().toString());
            DebugLog.i("log", "---url:https://api.shop.example/app//" + builder.url + "---params:" + builder.params.toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure=======================" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        }
    }

    /**
     * 上传文件
     *
     * @param file     文件
     * @param paramKey 文档参数
     */
    public void update(File file, String paramKey, @NonNull OnResultListener onResultListener) {
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();

            // The multipart body carries customerToken and customerId from ConstantData as text
            // fields, then the file under paramKey; builder.params are not sent.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("customerToken", ConstantData.getToken()) //这里是设置其他参数
                    .addFormDataPart("customerId", ConstantData.getUserId())
                    .addFormDataPart(paramKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Params params = retrofit.create(Params.class);
            Call<ResponseBody> call = params.upload(builder.urlPath, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        }
    }

    /**
     * 上传文件 添加商品 图片
     *
     * @param file 上传的商品文件
     * @param paramKey 参数
     * @param onResultListener 监听器
     */
    public void update2(File file, String paramKey, @NonNull OnResultListener onResultListener) {
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            // This base omits the /app segment that every other method uses, so urlPath is
            // resolved against the shop root instead.
            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example//" + builder.url).build();
            // imageInfoPath is always "image_product", and unlike update no customerId field is
            // added.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("customerToken", ConstantData.getToken()) //这里是设置其他参数
                    .addFormDataPart("imageInfoPath", "image_product") // path
                    .addFormDataPart(paramKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Params params = retrofit.create(Params.class);
            Call<ResponseBody> call = params.upload(builder.urlPath, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener); }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        }
    }

    // 添加购物车
    // json传递
    public void commitCart(String jsonStr,@NonNull OnResultListener onResultListener) {
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showMessage("无法连接到网络");
            onResultListener.onFailure("无法连接到网络");
        } else {
            Logger.i("json："+jsonStr);
            // The JSON text is sent unchanged as the body with an application/json UTF-8 type;
            // builder.params are not included.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

            Retrofit retrofit = new Retrofit.Builder().client(addLogSetting()).baseUrl("https://api.shop.example/app//" + builder.url).build();
            Logger.i("传递json传提交的数据："+jsonStr);
            Params params = retrofit.create(Params.class);
            Call<ResponseBody> call = params.commitCart(builder.urlPath, requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleResult(response, onResultListener);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DebugLog.i("log", "retrofit:failure" + t.toString());
                    onResultListener.onFailure(t.toString());
                }
            });
        }
    }

    /**
     * Single response handler used by every request method here. A 200 body is parsed as
     * ResultBean: returnCode 0 is treated as failure, 1 passes resultData to onSuccess, and any
     * other code fires no listener method.
     */
    private void handleResult(Response<ResponseBody> response, @NonNull OnResultListener onResultListener) {
        if (response.code() == 200) {//判断连接是否错误
            try {
                String result = response.body().string();//result : jsonStr
                if (result != null) {
                    ResultBean jsonResult = JSON.parseObject(result, ResultBean.class);
                    int returnCode = jsonResult.getReturnCode();
                    String message = jsonResult.getMessage();
                    String resultData = jsonResult.getResultData();
                    //错误的返回码
                    if (returnCode == 0) {
                        // A non-blank message is toasted unless it contains one of the three
                        // listed phrases. For example, message " 查询失败 " gives no toast but still
                        // ends in onFailure("查询失败").
                        if (!XStringUtils.isEmpty(message.trim())) {
                            if(!message.contains("没有余额") && !message.contains("查询失败") && !message.contains("校验失败")){
                                ToastUtils.showMessage(message.trim());
                            }
                        }
                        // A resultData that contains "errorCode" opens LoginActivity with the
                        // argument 1, and onFailure is still called after that.
                        if(!XStringUtils.isEmpty(resultData) && resultData.contains("errorCode")){
                            LoginActivity.start(ApplicationUtil.getAppContext(), 1);
                        }
                        onResultListener.onFailure(message.trim());
                    } else if (returnCode == 1) {//表示返回成功
                        //将内层的resultData的内容，回传给回调的activity处理
                            onResultListener.onSuccess(resultData);
                    }
                } else {
                    // Reached only when the body text itself is null.
                    onResultListener.onNoData();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A read error on the body is reported as onFailure with the exception's text.
                onResultListener.onFailure(e.toString());
            }
        } else {
            DebugLog.i("log", "--网络连接错误 response.code()--" + response.code());
            // For any status other than 200, a generic toast is shown and a fixed message is
            // reported; the body is not read.
            ToastUtils.showMessage("无法连接到服务器，请稍后再试");
            //统一提示：
            onResultListener.onFailure("网络连接错误");
        }
    }

    /**
     * 返回结果接口
     */
    public interface OnResultListener {
        /**
         * Receives resultData exactly as the server sent it, without further parsing.
         */
        void onSuccess(String resultData);

        /**
         * Receives the trimmed server message, an exception's text, or a fixed connection-error
         * string.
         */
        void onFailure(String message);

        /**
         * Fired only when a 200 body reads as null text.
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
        @Headers("Content-Type: application/text; charset=UTF-8")
        @GET("{filePath}")
        Call<ResponseBody> getParams(@Path("filePath") String filePath);
        /**
         *  Get键值对类型
         */
        // 定义接口，url地址和参数，键值对在调用时添加即可
        // 这里使用QueryMap,用@Query一个个参数的话，可以在接口中就生命,
        // 一个个的参数 String a ,String b，...
        @Headers("Content-Type: application/text; charset=UTF-8")
        @GET("{filePath}")
        Call<ResponseBody> getParamsQueryMap(@Path("filePath") String filePath, @QueryMap Map<String, String> params);


        /**
         * 定义post请求,参数绑定方式2：用Map传参
         */
        @FormUrlEncoded   //标识为表单提交
        @POST("{urlPath}")
        Call<ResponseBody> postParams(@Path("urlPath") String urlPath, @FieldMap Map<String, String> params);

        /**
         * 定义上传二进制文件，参数绑定
         */
        @POST("{urlPath}")
        Call<ResponseBody> upload(@Path("urlPath") String urlPath, @Body RequestBody params);

        /**
         * Json方式提交键值对  商品添加到自己的 购物车
         */
         @POST("{urlPath}")
        Call<ResponseBody> commitCart(@Path("urlPath") String urlPath, @Body RequestBody jsonStr);
    }

    /**
     * 创建者Builder类
     */
    public static final class Builder {
        private String url;//商城地址
        private String activity;
        private String urlPath;//接口地址
        /**
         * Request fields kept in a HashMap: putting an existing key replaces the old value, and
         * there is no way to remove an entry.
         */
        private Map<String,String > params;

        public Builder() {
            url = "";
            activity = "";
            urlPath = "";
            params = new HashMap<>();
            // customerId is read from ConstantData when the Builder is constructed, not when the
            // request runs; setParams("customerId", ...) replaces it.
            params.put("customerId", ConstantData.getUserId());
        }

        public Builder setUrlPath(String urlPath) {
            this.urlPath = urlPath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(String k, String v) {
            params.put(k, v);
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        /**
         * The new XRetrofitUtils keeps this builder by reference, so later setter calls change
         * what its next request sends.
         */
        public XRetrofitUtils build() {
            return new XRetrofitUtils(this);
        }
    }

    /**
     * 添加日志
     */
    private OkHttpClient addLogSetting() {
        // Builds a new interceptor and client for each request; the interceptor receives the
        // params string captured at that moment.
        HttpLogInterceptor httpLoggingInterceptor = new HttpLogInterceptor(builder.params.toString());
        return new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
    }
}
