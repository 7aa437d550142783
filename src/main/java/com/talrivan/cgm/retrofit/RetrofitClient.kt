/*
 * Builds one shared OkHttp client and a lazily created Retrofit ApiService on top of it. Requests
 * pass through a logger, then the error interceptor that toasts and rethrows, then a network
 * interceptor that adds User-Agent, Bearer token and time zone headers. The token is re-read on
 * every request, so a newly saved token applies without rebuilding the client.
 * MainApplication.instance must exist before this object is first touched.
 */
package com.talrivan.cgm.retrofit

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.talrivan.cgm.MainApplication
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val HTTP_URL = "https://api.service.example/"
    private const val BASE_URL = "http://192.168.10.93:9211/"

    // 添加认证拦截器
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
        // Only the connect timeout is changed; read and write timeouts keep OkHttp's defaults.
        connectTimeout(5, TimeUnit.SECONDS)
    }
        .addInterceptor(HttpLoggingInterceptor().apply {
            // Read once when the object initializes, so full body logging happens only in
            // debuggable builds.
            level = if (isDebuggable()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        })
        .addInterceptor(NetworkErrorInterceptor())
        .addNetworkInterceptor { chain ->
            val packageInfo = MainApplication.instance!!
            // Sent as the version if the package lookup throws NameNotFoundException.
            var version = "未知版本"

            try {
                val packageInfo1 = packageInfo.packageManager.getPackageInfo(packageInfo.packageName, 0)
                version = packageInfo1.versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {

            }

            // 构建 User-Agent 字符串
            val userAgent = String.format("GlucoMonitor/%s (Android/%s; %s; %s)",
                version, // 版本号
                Build.VERSION.RELEASE,  // 系统版本号
                Build.MODEL,            // 设备型号
                Build.BRAND)            // 品牌

            val originalRequest = chain.request()
            // These headers are added in a network interceptor, after the application-level logger
            // has run, so its output does not show them.
            val requestBuilder = originalRequest.newBuilder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Authorization", "Bearer ${getToken()}")
                .addHeader("TimeZone", TimeZone.getDefault().id)

            val newRequest = requestBuilder.build()
            chain.proceed(newRequest) }
        .build()

    private fun isDebuggable(): Boolean {
        return (MainApplication.instance!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun getToken(): String {
        // With no saved token this yields an empty string, making the header "Bearer " with
        // nothing after it.
        return MainApplication.instance!!.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
            .getString("token", "").toString()
    }

    // 创建全局ApiService实例
    val apiService: ApiService by lazy {
        // A cgm.baseUrl system property, when set, replaces HTTP_URL as the base URL.
        Retrofit.Builder()
            .baseUrl(System.getProperty("cgm.baseUrl") ?: HTTP_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
