/*
 * Keeps the app running as a sticky foreground service: each start command creates the
 * "persistent_channel" channel and promotes the service with an ongoing, max-priority notification
 * under id 1001, the same channel and id BleService uses. It cannot be bound and holds no state.
 */
package com.talrivan.cgm.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.talrivan.cgm.R

class ForegroundService : Service() {

    val notificationId = 1001 // 通知 ID

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 创建通知渠道（Android 8.0+）
        val channel = NotificationChannel(
            "persistent_channel",
            "常驻通知",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setShowBadge(true)
        }
        val notificationManager = getSystemService(NotificationManager::class.java)
        // The channel must exist before the notification is posted, because on Android 8.0+ a
        // notification on a missing channel is not shown.
        notificationManager!!.createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, "persistent_channel").apply {
            setSmallIcon(R.mipmap.ic_launcher) // 图标
            setContentTitle("常驻通知")   // 标题
            setContentText("正在后台运行") // 内容文本
            setOngoing(true) // 禁止用户通过滑动删除通知
            setPriority(NotificationCompat.PRIORITY_MAX) // 设置最高优先级
        }

        // 将服务提升为前台服务
        startForeground(notificationId, notification.build())
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }
}
