/*
 * Declares the Room database: nine entity classes at schema version 1 with schema export turned
 * off, and one abstract accessor per DAO. AppDatabase_Impl implements each accessor by caching a
 * DAO built around the database. Static members hold a shared instance slot and a helper object
 * created when the class loads.
 */
package com.talrivan.cgm.room;

import app.room.AvatarMigration;

import app.room.DatabaseProvider;

import app.db.AppStateEntity;

import app.db.DeviceHistoryDao_Impl;

import app.state.AppStateHistoryDao_Impl;

import ble.state.BleStateEntity;

import app.bean.DeviceEntity;

import app.bean.DeviceDataDao_Impl;

import app.device.data.DeviceDataEntity;

import clock.entity.BleStateHistoryDao_Impl;

import app.event.data.EventEntity;

import app.event.data.EventHistoryDao_Impl;

import app.model.UserInfo;

import app.model.UserInfoDao_Impl;

import app.setting.UserSettingDao_Impl;

import app.model.ActionTypeInfo;

import app.model.SharePeopleDao_Impl;

import share.ActionResult;

import clock.entity.ClockCustomDao_Impl;

import clock.entity.ClockCustomEntity;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 数据库管理
 */
@Database(entities = {DeviceEntity.class,
        AppStateEntity.class,
        BleStateEntity.class,
        DeviceDataEntity.class,
        ActionTypeInfo.class,
        EventEntity.class,
        UserInfo.class,
        ClockCustomEntity.class,
        ActionResult.class
}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    //设备记录
    public abstract DeviceHistoryDao_Impl deviceHistoryDao();

    //应用状态记录
    public abstract AppStateHistoryDao_Impl appStateHistoryDao();

    //蓝牙状态记录
    public abstract BleStateHistoryDao_Impl bleStateHistoryDao();

    //设备数据记录
    public abstract DeviceDataDao_Impl deviceDataDao();

    //用户设置
    public abstract UserSettingDao_Impl userSettingDao();

    //事件记录
    public abstract EventHistoryDao_Impl eventHistoryDao();

    //用户数据
    public abstract UserInfoDao_Impl userInfoDao();

    //自定义
    public abstract ClockCustomDao_Impl clockCustomDao();

    //分享人
    public abstract SharePeopleDao_Impl sharePeopleDao();


    // Starts as null. Because the field is volatile, a database stored here by one thread is
    // visible to reads on other threads without locking.
    public static volatile AppDatabase instance = null;

    // 创建 1→2 版本迁移，结果未保存
    static {
        new AvatarMigration(1, 2);
    }

    // Created once when the class is first initialized and shared by every database instance.
    public static final DatabaseProvider typeConverter = new DatabaseProvider();

}
