/*
 * Turns failed HTTP calls into user-visible toasts. intercept lets the request proceed and turns
 * any non-2xx response into an IOException. It then maps the caught exception type to a message,
 * posts a toast to the main looper and rethrows, so callers still see the failure.
 */
package com.talrivan.cgm.retrofit

import android.os.Handler
import android.os.Looper
import utils.ToastUtil
import com.talrivan.cgm.MainApplication
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkErrorInterceptor : Interceptor {
    private fun showNetworkError(message: String) {
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper lets a toast be shown when intercept runs off the main
        // thread; MainApplication.instance must already be set or the !! throws.
        handler.post { ToastUtil.show(MainApplication.instance!!.applicationContext, message) }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val response = chain.proceed(chain.request())

            // 检查响应状态码
            if (!response.isSuccessful) {
                // The body is closed before throwing because no caller ever receives this
                // response; e.g. a 404 becomes IOException("HTTP error 404").
                response.close()
                throw IOException("HTTP error ${response.code}")
            }

            return response
        } catch (e: Exception) {
            // Branch order matters: the three specific exceptions are IOException subclasses, so
            // they must come before the IOException branch.
            when (e) {
                is SocketTimeoutException -> showNetworkError("连接超时，请检查网络")
                is ConnectException -> showNetworkError("无法连接服务器")
                is UnknownHostException -> showNetworkError("网络不可用")
                is IOException -> showNetworkError("网络错误: ${e.message}")
                else -> showNetworkError("未知错误: ${e.message}")
            }

            throw e // 重新抛出异常
        }
    }

    companion object {
        /** Shows a network error [message] as a toast; TaggedRunnable tag 0 runs it on the main thread. */
        @JvmStatic
        fun showToast(message: String) {
            ToastUtil.show(MainApplication.instance!!.applicationContext, message)
        }
    }
}
