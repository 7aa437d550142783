package com.talrivan.cgm.room;

import app.room.AvatarMigration;

import app.room.DatabaseProvider;

import app.db.AppStateEntity;

import app.db.GridHelper;

import ble.state.BindActivityBinding;

import ble.state.BleStateEntity;

import app.bean.DeviceEntity;

import app.bean.TaggedHolder;

import app.device.data.DeviceDataEntity;

import app.device.data.RoomDatabaseHolder;

import app.event.data.EventEntity;

import eventhistory.EventHistoryDao;

import app.model.UserInfo;

import app.model.UserInfoDao;

import usersetting.UserSettingDao;

import usersetting.ActionTypeInfo;

import sharepeople.ClockCustomDao;

import sharepeople.ActionResult;

import clock.entity.ActionLogDao;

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

    //应用状态记录
    public abstract GridHelper deviceHistoryDao();

    //蓝牙状态记录
    public abstract BindActivityBinding appStateHistoryDao();

    //自定义
    public abstract ActionLogDao bleStateHistoryDao();

    //设备记录
    public abstract TaggedHolder deviceDataDao();

    //设备数据记录
    public abstract RoomDatabaseHolder userSettingDao();

    //事件记录
    public abstract EventHistoryDao eventHistoryDao();

    //用户设置
    public abstract UserSettingDao userInfoDao();

    //分享人
    public abstract ClockCustomDao clockCustomDao();

    //用户数据
    public abstract UserInfoDao sharePeopleDao();


    // Held in a volatile field so that an instance written by one thread is visible to others
    // without locking. It stays null until something assigns it.
    public static volatile AppDatabase instance = null;

    // 创建 1→2 版本迁移，结果未保存
    static {
        new AvatarMigration(1, 2);
    }

    // Created once when the class loads and shared by every database instance, so it must not hold
    // per-database state.
    public static final DatabaseProvider typeConverter = new DatabaseProvider();

}
