/*
 * Declares a Retrofit interface with four POST endpoints. Each one takes a header map and a body
 * built by the caller, and returns an RxJava Observable of a BaseResponse wrapper. Retrofit sends
 * the request only when that Observable is subscribed.
 */
package com.talrivan.cgm.retrofit;

import network.RequestParams;

import com.talrivan.blepro.data.RecordList;
import com.talrivan.cgm.retrofit.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * sendSms and uploadData use paths that begin with a slash, so Retrofit resolves them from the
 * host root of the base URL. testData and login resolve beneath the base URL's own path.
 */
public interface ApiServer {

    /**
     * 未读推送消息统计
     */
    @POST("api/b2c/pushMessage/statistical/unread")
    @NotNull
    Observable<BaseResponse<Object>> testData(@HeaderMap @NotNull Map<String, String> headerMap, @Body @NotNull RequestParams params);

    /**
     * 登录
     */
    @POST("auth/login")
    @NotNull
    Observable<BaseResponse<String>> login(@HeaderMap @NotNull Map<String, String> headerMap, @Body @NotNull RequestParams params);


    /**
     * 发送短信验证码
     */
    @POST("/auth/sms/code")
    @NotNull
    Observable<BaseResponse<String>> sendSms(@HeaderMap @NotNull Map<String, String> headerMap, @Body @NotNull RequestParams params);

    /**
     * 上传数据
     */
    @POST("/api/glu/v1/data/import_data")
    @NotNull
    Observable<BaseResponse<String>> uploadData(@HeaderMap @NotNull Map<String, String> headerMap, @Body @NotNull RecordList params);

}
