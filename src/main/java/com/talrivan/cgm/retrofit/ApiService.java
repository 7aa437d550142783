/*
 * Declares the Retrofit client for the backend's endpoints: login and logout, the action database,
 * clock-in records, agreement consent, user profile and settings, devices and their data, and
 * alarm records. Each method maps one HTTP call to an RxJava Observable, and Retrofit issues the
 * request when it is subscribed. Responses decode into a BaseResponse around the payload type,
 * except getEvent, which decodes straight into EventData. Bodies are either typed request objects
 * or raw Gson JsonObject or JsonArray trees, and the converter registered with Retrofit serializes
 * them. The interface keeps no state, so every call is independent.
 */
package com.talrivan.cgm.retrofit;

import okhttp3.MultipartBody;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivan.cgm.retrofit.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every method that sends a body also takes its Content-Type header value from the caller, so each
 * call site must supply it. Several endpoints are shared. loginPassword and login both post to
 * auth/login with different body types. The two getDatabase overloads and searchDatabase all read
 * app/action/database/list and differ only in which query parameters they send. Int and long query
 * values are always sent, even when zero, and path ids are URL-encoded by Retrofit. The two
 * multipart uploads take a ready-made part, so its form name and filename come from the caller.
 */
public interface ApiService {

    /**
     * 密码登录
     */
    @POST("auth/login")
    @NotNull
    Observable<BaseResponse<Login>> loginPassword(@Header("Content-Type") @NotNull String headParams, @Body @NotNull LoginPasswordRequest params);

    /**
     * 手机登录
     */
    @POST("auth/login")
    @NotNull
    Observable<BaseResponse<Login>> login(@Header("Content-Type") @NotNull String headParams, @Body @NotNull LoginRequest params);

    /**
     * 验证码
     */
    @POST("auth/sms/code")
    @NotNull
    Observable<BaseResponse<VerifyCode>> sendVerifyCode(@Header("Content-Type") @NotNull String headParams, @Body @NotNull VerifyCodeRequest params);

    /**
     * 退出
     */
    @POST("auth/logout")
    @NotNull
    Observable<BaseResponse<String>> logout();

    /**
     * cls参数
     */
    @GET("auth/tencent/cls-sts")
    @NotNull
    Observable<BaseResponse<ClsResponse>> getTencentCls();

    /**
     * 获取数据库
     */
    @GET("app/action/database/list")
    @NotNull
    Observable<BaseResponse<List<BaseDatabase>>> getDatabase(@Query("type") int type);

    /**
     * 获取数据库
     */
    @GET("app/action/database/list")
    @NotNull
    Observable<BaseResponse<List<BaseDatabase>>> getDatabase(@Query("type") int type,@Query("limit") int limit);

    /**
     * 搜索数据库
     */
    @GET("app/action/database/list")
    @NotNull
    Observable<BaseResponse<List<BaseDatabase>>> searchDatabase(@Query("type") int type,@Query("name")  @NotNull String name);

    /**
     * 添加数据库
     */
    @POST("app/action/database/customize")
    @NotNull
    Observable<BaseResponse<String>> addDatabase(@Header("Content-Type") @NotNull String headParams, @Body @NotNull AddDatabase body);

    /**
     * 删除数据库
     */
    @DELETE("app/action/database/delete/{id}")
    @NotNull
    Observable<BaseResponse<String>> deleteDatabase(@Path("id") @NotNull String id);

    /**
     * 上传cls数据
     */
    @POST("app/tencent/cls/push")
    @NotNull
    Observable<BaseResponse<String>> pushCls(@Header("Content-Type") @NotNull String headParams, @Body @NotNull JsonArray record);

    /**
     * 重置密码
     */
    @POST("app/user/update-pwd")
    @NotNull
    Observable<BaseResponse<String>> resetPassword(@Header("Content-Type") @NotNull String headParams, @Body @NotNull ResetPasswordRequest body);

    /**
     * 获取隐私列表
     */
    @GET("app/agreement/current")
    @NotNull
    Observable<BaseResponse<Privacy>> getPrivacy(@Query("type") int type);

    /**
     * 协议检测
     */
    @GET("app/agreement/check-consent")
    @NotNull
    Observable<BaseResponse<List<PrivacyUpdate>>> updatePrivacy();

    /**
     * 阅读协议
     */
    @POST("app/agreement/consent")
    @NotNull
    Observable<BaseResponse<String>> agreePrivacy(@Header("Content-Type") @NotNull String headParams, @Body @NotNull PrivacyRequest body);

    /**
     * 添加打卡数据
     */
    @POST("app/action/add")
    @NotNull
    Observable<BaseResponse<String>> addClockIn(@Header("Content-Type") @NotNull String headParams, @Body @NotNull ClockInData body);

    /**
     * 更新打卡数据
     */
    @POST("app/action/update")
    @NotNull
    Observable<BaseResponse<String>> updateClockIn(@Header("Content-Type") @NotNull String headParams, @Body @NotNull ClockInData body);

    /**
     * 获取打卡列表
     */
    @GET("app/action/list")
    @NotNull
    Observable<BaseResponse<List<ClockInDataResponse>>> getClockIn(@Query("startTime") long startTime, @Query("endTime") long endTime);

    /**
     * 获取打卡统计
     */
    @GET("app/action/statistics")
    @NotNull
    Observable<BaseResponse<long[]>> getStatisticsClockIn(@Query("startTime") long startTime, @Query("endTime") long endTime);

    /**
     * 打卡饮食分析
     */
    @GET("app/action/dietary-analysis/{id}")
    @NotNull
    Observable<BaseResponse<AnalysisResponse>> getAnalysisClockIn(@Path("id") @NotNull String dietaryId);

    /**
     * 删除打卡数据
     */
    @DELETE("app/action/delete/{id}")
    @NotNull
    Observable<BaseResponse<String>> deleteClockIn(@Path("id") @NotNull String id);

    /**
     * 上传头像
     */
    @Multipart
    @POST("app/user/avatar")
    @NotNull
    Observable<BaseResponse<String>> uploadAvatar(@Part @NotNull MultipartBody.Part file);

    /**
     * 图片上传
     */
    @Multipart
    @POST("app/file/action/upload")
    @NotNull
    Observable<BaseResponse<List<String>>> uploadImage(@Part @NotNull MultipartBody.Part file);

    /**
     * 获取用户信息
     */
    @GET("app/user/info")
    @NotNull
    Observable<BaseResponse<User>> getUserInfo();

    /**
     * 编辑用户信息
     */
    @PUT("app/user/info")
    @NotNull
    Observable<BaseResponse<String>> setUserInfo(@Header("Content-Type") @NotNull String headParams, @Body @NotNull JsonObject info);

    /**
     * 删除用户
     */
    @DELETE("app/user/delete-account")
    @NotNull
    Observable<BaseResponse<String>> delete();

    /**
     * 获取用户设置信息
     */
    @GET("app/user/setting")
    @NotNull
    Observable<BaseResponse<Setting>> getUserSetting();

    /**
     * 修改用户设置
     */
    @PUT("app/user/setting")
    @NotNull
    Observable<BaseResponse<String>> setUserSetting(@Header("Content-Type") @NotNull String headParams, @Body  @NotNull JsonObject setting);

    /**
     * 添加设备
     */
    @PUT("app/device/add")
    @NotNull
    Observable<BaseResponse<AddDevice>> addDevice(@Header("Content-Type") @NotNull String headParams, @Body @NotNull DeviceRequest params);

    /**
     * 获取设备列表
     */
    @GET("app/device/list")
    @NotNull
    Observable<BaseResponse<List<Device>>> getDeviceList();

    /**
     * 获取设备信息
     */
    @GET("app/device/info")
    @NotNull
    Observable<BaseResponse<Device>> getDevice(@Query("id") @NotNull String id);

    /**
     * 获取设备数据列表
     */
    @GET("app/device/list-data")
    @NotNull
    Observable<BaseResponse<List<Data>>> getDataList(@Query("id") @NotNull String id, @Query("startIndex") int startIndex, @Query("endIndex") int endIndex);

    /**
     * 更新设备状态
     */
    @POST("app/device/status")
    @NotNull
    Observable<BaseResponse<String>> setDeviceStatus(@Header("Content-Type") @NotNull String headParams, @Body @NotNull JsonObject params);

    /**
     * 上传CGM设备数据
     */
    @PUT("app/device/upload-data")
    @NotNull
    Observable<BaseResponse<UploadResponse>> uploadData(@Header("Content-Type") @NotNull String headParams, @Body @NotNull DeviceData body);

    /**
     * 上传事件
     */
    @POST("app/alarm/record/add")
    @NotNull
    Observable<BaseResponse<Integer>> uploadEvent(@Header("Content-Type") @NotNull String headParams, @Body @NotNull List<EventRequest> body);

    /**
     * 获取事件
     */
    @GET("app/alarm/record/page")
    @NotNull
    Observable<EventData> getEvent();

    /**
     * 获取报告
     */
    @GET("app/report/url")
    @NotNull
    Observable<BaseResponse<String>> getReport(@Query("deviceId") @NotNull String deviceId);

    /**
     * 获取事件列表
     */
    @GET("app/alarm/record/list")
    @NotNull
    Observable<BaseResponse<List<EventResponse>>> getEventList(@Query("deviceId") @NotNull String deviceId, @Query("startTime") long startTime);

    /**
     * 获取当前事件
     */
    @GET("app/alarm/record/current")
    @NotNull
    Observable<BaseResponse<EventResponse>> getEventLast(@Query("deviceId") @NotNull String deviceId);

}
