/*
 * Turns one of nine entity types into a single INSERT OR REPLACE row for a Room database table.
 * One int kind, fixed at construction, selects both the SQL text from createQuery and the branch
 * in bind that fills its placeholders. The two switches must stay in step: the bind branch for a
 * kind binds exactly as many values as its statement has placeholders, in the same column order.
 * Room prepares the statement from createQuery and then calls bind for each entity it writes.
 */
package app.db;

import androidx.room.EntityInsertAdapter;

import ble.state.BleStateEntity;

import clock.entity.ClockCustomEntity;

import app.bean.DeviceEntity;

import app.device.data.DeviceDataEntity;

import app.event.data.EventEntity;

import app.model.UserInfo;

import share.ActionResult;

import app.model.ActionTypeInfo;

import androidx.sqlite.SQLiteStatement;

/**
 * One adapter class serves every table. Kinds 0 to 7 each pick one table, and any other value,
 * negative ones included, falls to the user_setting branch in both methods.
 */
public final class EntityInsertBinder extends EntityInsertAdapter {
    /**
     * Both bind and createQuery read this, so an instance only ever writes to one table.
     */
    public final int kind;

    public EntityInsertBinder(int kind) {
        this.kind = kind;
    }

    /**
     * Placeholder indexes start at 1 and follow the column list that createQuery returns for the
     * same kind. data is cast to the entity class for that kind, so passing an object of another
     * type throws ClassCastException before anything is bound.
     */
    @Override
    public final void bind(SQLiteStatement query, Object data) {
        int i = kind;
        // Shared by every branch so that each nullable String field is read once, tested for null
        // and then bound.
        String str;
        switch (i) {
            case 0:
                AppStateEntity obj0 = (AppStateEntity) data;

                // Primitive fields such as this timestamp are bound directly as integers, with no
                // null case.
                query.bindLong(1, obj0.timestamp);
                str = obj0.time;
                // A null String becomes SQL NULL instead of reaching bindText; the same check
                // repeats for every String field below.
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                str = obj0.address;
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindText(3, str);
                }
                str = obj0.name;
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindText(4, str);
                }
                // state fills the fifth and last placeholder of app_state_history.
                query.bindLong(5, obj0.state);
                break;

            // Same five columns and order as kind 0, but read from a BleStateEntity and written to
            // ble_state_history.
            case 1:
                BleStateEntity obj7 = (BleStateEntity) data;

                query.bindLong(1, obj7.timestamp);
                str = obj7.time;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                str = obj7.address;
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindText(3, str);
                }
                str = obj7.name;
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindText(4, str);
                }
                query.bindLong(5, obj7.state);
                break;
            // clock_custom has six placeholders: the three Strings first, then type and timestamp
            // as integers, then time as text.
            case 2:
                ClockCustomEntity obj9 = (ClockCustomEntity) data;

                str = obj9.keys;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                str = obj9.userId;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                str = obj9.name;
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindText(3, str);
                }
                query.bindLong(4, obj9.type);
                query.bindLong(5, obj9.timestamp);
                str = obj9.time;
                if (str == null) {
                    query.bindNull(6);
                } else {
                    query.bindText(6, str);
                }
                break;
            // device_history has twenty placeholders, so this is the longest branch apart from the
            // default.
            case 3: {
                DeviceEntity obj2 = (DeviceEntity) data;

                str = obj2.key;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                str = obj2.address;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                str = obj2.name;
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindText(3, str);
                }
                str = obj2.deviceId;
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindText(4, str);
                }
                str = obj2.userId;
                if (str == null) {
                    query.bindNull(5);
                } else {
                    query.bindText(5, str);
                }
                str = obj2.snSensor;
                if (str == null) {
                    query.bindNull(6);
                } else {
                    query.bindText(6, str);
                }
                str = obj2.verSensor;
                if (str == null) {
                    query.bindNull(7);
                } else {
                    query.bindText(7, str);
                }
                str = obj2.snCgm;
                if (str == null) {
                    query.bindNull(8);
                } else {
                    query.bindText(8, str);
                }
                str = obj2.verCgm;
                if (str == null) {
                    query.bindNull(9);
                } else {
                    query.bindText(9, str);
                }
                // sensitivity and intercept are widened to double, and SQLite stores them as REAL.
                query.bindDouble(10, (double) obj2.sensitivity);
                query.bindDouble(11, (double) obj2.intercept);
                // SQLite has no boolean type, so bondState is stored as integer 1 for true and 0
                // for false; the other boolean fields in this method follow the same rule.
                query.bindLong(12, obj2.bondState ? 1 : 0);
                query.bindLong(13, obj2.statusState);
                query.bindLong(14, obj2.activateTimestamp);
                // Columns 14 to 19 alternate between a long and a String: each long is bound as it
                // is, and each String goes through the null check.
                str = obj2.activateTime;
                if (str == null) {
                    query.bindNull(15);
                } else {
                    query.bindText(15, str);
                }
                query.bindLong(16, obj2.lastTimestamp);
                str = obj2.lastTime;
                if (str == null) {
                    query.bindNull(17);
                } else {
                    query.bindText(17, str);
                }
                query.bindLong(18, obj2.lastConnectedTimestamp);
                str = obj2.lastConnectedTime;
                if (str == null) {
                    query.bindNull(19);
                } else {
                    query.bindText(19, str);
                }
                // latestIndex fills the twentieth placeholder, the last column of the statement.
                query.bindLong(20, obj2.latestIndex);
                break;
            }
            // device_data has seventeen placeholders; seqNo and timestamp are integers at 3 and 4.
            case 4:
                DeviceDataEntity obj3 = (DeviceDataEntity) data;

                str = obj3.key;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                str = obj3.userid;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                query.bindLong(3, obj3.seqNo);
                query.bindLong(4, obj3.timestamp);
                str = obj3.time;
                if (str == null) {
                    query.bindNull(5);
                } else {
                    query.bindText(5, str);
                }
                query.bindLong(6, obj3.syncTimestamp);
                str = obj3.syncTime;
                if (str == null) {
                    query.bindNull(7);
                } else {
                    query.bindText(7, str);
                }
                str = obj3.address;
                if (str == null) {
                    query.bindNull(8);
                } else {
                    query.bindText(8, str);
                }
                str = obj3.name;
                if (str == null) {
                    query.bindNull(9);
                } else {
                    query.bindText(9, str);
                }
                // current, temp, data and base all go through bindDouble and are stored as REAL.
                query.bindDouble(10, obj3.current);
                query.bindDouble(11, obj3.temp);
                query.bindDouble(12, obj3.data);
                // upload sits between the REAL columns and is stored as 1 or 0.
                query.bindLong(13, obj3.upload ? 1 : 0);
                query.bindDouble(14, obj3.base);
                // trend, currentStatus and tempStatus close the row as integers in columns 15 to
                // 17.
                query.bindLong(15, obj3.trend);
                query.bindLong(16, obj3.currentStatus);
                query.bindLong(17, obj3.tempStatus);
                break;
            // event_history has fourteen placeholders. The first nine follow the same order as
            // device_data, from key through name.
            case 5: {
                EventEntity obj = (EventEntity) data;

                str = obj.key;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                str = obj.userid;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                query.bindLong(3, obj.seqNo);
                query.bindLong(4, obj.timestamp);
                str = obj.time;
                if (str == null) {
                    query.bindNull(5);
                } else {
                    query.bindText(5, str);
                }
                query.bindLong(6, obj.syncTimestamp);
                str = obj.syncTime;
                if (str == null) {
                    query.bindNull(7);
                } else {
                    query.bindText(7, str);
                }
                str = obj.address;
                if (str == null) {
                    query.bindNull(8);
                } else {
                    query.bindText(8, str);
                }
                str = obj.name;
                if (str == null) {
                    query.bindNull(9);
                } else {
                    query.bindText(9, str);
                }
                // eventId is an integer at 10, data and threshold are REAL at 11 and 12, and
                // deviceId at 13 may be NULL.
                query.bindLong(10, obj.eventId);
                query.bindDouble(11, obj.data);
                query.bindDouble(12, obj.threshold);
                str = obj.deviceId;
                if (str == null) {
                    query.bindNull(13);
                } else {
                    query.bindText(13, str);
                }
                // upload, stored as 1 or 0, fills the fourteenth and last placeholder.
                query.bindLong(14, obj.upload ? 1 : 0);
            }
            // The break sits after the block's closing brace, so control still leaves the switch
            // here.
            break;

            // share_people has fifteen placeholders. days and timestamp are integers, and the five
            // flags from enable to report become 1 or 0 in columns 9 to 13.
            case 6: {
                ActionResult fangDetail = (ActionResult) data;
                query.bindText(1, fangDetail.keys);
                query.bindText(2, fangDetail.userId);
                query.bindText(3, fangDetail.shareId);
                query.bindText(4, fangDetail.avatar);
                query.bindText(5, fangDetail.name);
                query.bindText(6, fangDetail.phone);
                query.bindLong(7, fangDetail.days);
                query.bindText(8, fangDetail.remark);
                query.bindLong(9, fangDetail.enable ? 1 : 0);
                query.bindLong(10, fangDetail.realTime ? 1 : 0);
                query.bindLong(11, fangDetail.historyStatistics ? 1 : 0);
                query.bindLong(12, fangDetail.actionRecord ? 1 : 0);
                query.bindLong(13, fangDetail.report ? 1 : 0);
                query.bindLong(14, fangDetail.timestamp);
                query.bindText(15, fangDetail.time);

            }
            break;
            // user_info has sixteen placeholders; gender and drType are the only integer columns
            // besides lastTimestamp.
            case 7: {
                UserInfo obj6 = (UserInfo) data;

                str = obj6.userId;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                str = obj6.phone;
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindText(2, str);
                }
                query.bindLong(3, obj6.lastTimestamp);
                str = obj6.lastTime;
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindText(4, str);
                }
                str = obj6.avatar;
                if (str == null) {
                    query.bindNull(5);
                } else {
                    query.bindText(5, str);
                }
                str = obj6.name;
                if (str == null) {
                    query.bindNull(6);
                } else {
                    query.bindText(6, str);
                }
                str = obj6.realName;
                if (str == null) {
                    query.bindNull(7);
                } else {
                    query.bindText(7, str);
                }
                query.bindLong(8, obj6.gender);
                str = obj6.date;
                if (str == null) {
                    query.bindNull(9);
                } else {
                    query.bindText(9, str);
                }
                // height and weight are boxed Floats, so each can be null and is then stored as
                // NULL. A value is widened from float to double, so 0.1f is stored as
                // 0.10000000149011612.
                Float f2 = obj6.height;
                if (f2 == null) {
                    query.bindNull(10);
                } else {
                    query.bindDouble(10, f2.floatValue());
                }
                Float f3 = obj6.weight;
                if (f3 == null) {
                    query.bindNull(11);
                } else {
                    query.bindDouble(11, f3.floatValue());
                }
                str = obj6.card;
                if (str == null) {
                    query.bindNull(12);
                } else {
                    query.bindText(12, str);
                }
                query.bindLong(13, obj6.drType);
                str = obj6.courseOfDisease;
                if (str == null) {
                    query.bindNull(14);
                } else {
                    query.bindText(14, str);
                }
                str = obj6.complications;
                if (str == null) {
                    query.bindNull(15);
                } else {
                    query.bindText(15, str);
                }
                str = obj6.treatmentMethod;
                if (str == null) {
                    query.bindNull(16);
                } else {
                    query.bindText(16, str);
                }
            }
            break;
            // Reached for kind 8 and for every kind outside 0 to 7; it binds the twenty-six
            // columns of user_setting.
            default:
                ActionTypeInfo typeInfo = (ActionTypeInfo) data;
                str = typeInfo.userId;
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindText(1, str);
                }
                query.bindLong(2, typeInfo.lastTimestamp);
                str = typeInfo.lastTime;
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindText(3, str);
                }
                query.bindLong(4, typeInfo.unit);
                // Four groups named low, high, lowest and disconnect share one shape. Each has a
                // switch stored as 1 or 0, then its own value columns, then a remind integer, a
                // nullable sound String and an interval integer.
                query.bindLong(5, typeInfo.lowSwitch ? 1 : 0);
                query.bindDouble(6, (double) typeInfo.low);
                query.bindDouble(7, (double) typeInfo.lowTarget);
                query.bindLong(8, typeInfo.lowRemind);
                str = typeInfo.lowSound;
                if (str == null) {
                    query.bindNull(9);
                } else {
                    query.bindText(9, str);
                }
                query.bindLong(10, typeInfo.lowInterval);
                query.bindLong(11, typeInfo.highSwitch ? 1 : 0);
                // The high group repeats the low group's layout six columns later: REAL values at
                // 12 and 13, remind at 14, sound at 15 and interval at 16.
                query.bindDouble(12, (double) typeInfo.high);
                query.bindDouble(13, (double) typeInfo.highTarget);
                query.bindLong(14, typeInfo.highRemind);
                str = typeInfo.highSound;
                if (str == null) {
                    query.bindNull(15);
                } else {
                    query.bindText(15, str);
                }
                query.bindLong(16, typeInfo.highInterval);
                query.bindLong(17, typeInfo.lowestSwitch ? 1 : 0);
                // lowest has a single REAL value column and no target, so its group is one column
                // shorter than low or high.
                query.bindDouble(18, (double) typeInfo.lowest);
                query.bindLong(19, typeInfo.lowestRemind);
                str = typeInfo.lowestSound;
                if (str == null) {
                    query.bindNull(20);
                } else {
                    query.bindText(20, str);
                }
                query.bindLong(21, typeInfo.lowestInterval);
                query.bindLong(22, typeInfo.disconnectSwitch ? 1 : 0);
                // disconnect's value is bound as an integer, unlike the REAL values in the other
                // groups.
                query.bindLong(23, typeInfo.disconnect);
                query.bindLong(24, typeInfo.disconnectRemind);
                str = typeInfo.disconnectSound;
                if (str == null) {
                    query.bindNull(25);
                } else {
                    query.bindText(25, str);
                }
                query.bindLong(26, typeInfo.disconnectInterval);
                break;
        }
    }

    /**
     * INSERT OR REPLACE makes SQLite delete any existing row whose primary key or unique
     * constraint clashes with the new row before inserting it. Writing an entity with an existing
     * key therefore overwrites that row instead of failing.
     */
    @Override
    public final String createQuery() {
        // Table and column names are quoted with backticks, and each statement has one ? for each
        // value its bind branch binds.
        switch (kind) {
            case 0:
                return "INSERT OR REPLACE INTO `app_state_history` (`timestamp`,`time`,`address`,`name`,`state`) VALUES (?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `ble_state_history` (`timestamp`,`time`,`address`,`name`,`state`) VALUES (?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `clock_custom` (`keys`,`userId`,`name`,`type`,`timestamp`,`time`) VALUES (?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `device_history` (`key`,`address`,`name`,`deviceid`,`userid`,`snSensor`,`verSensor`,`snCgm`,`verCgm`,`sensitivity`,`intercept`,`bondState`,`statusState`,`activateTimestamp`,`activateTime`,`lastTimestamp`,`lastTime`,`lastConnectedTimestamp`,`lastConnectedTime`,`latestIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `device_data` (`key`,`userid`,`seqNo`,`timestamp`,`time`,`syncTimestamp`,`syncTime`,`address`,`name`,`current`,`temp`,`data`,`upload`,`base`,`trend`,`currentStatus`,`tempStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                return "INSERT OR REPLACE INTO `event_history` (`key`,`userid`,`seqNo`,`timestamp`,`time`,`syncTimestamp`,`syncTime`,`address`,`name`,`eventId`,`data`,`threshold`,`deviceId`,`upload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 6:
                return "INSERT OR REPLACE INTO `share_people` (`keys`,`userId`,`shareId`,`avatar`,`name`,`phone`,`days`,`remark`,`enable`,`realTime`,`historyStatistics`,`actionRecord`,`report`,`timestamp`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 7:
                return "INSERT OR REPLACE INTO `user_info` (`userId`,`phone`,`lastTimestamp`,`lastTime`,`avatar`,`name`,`realName`,`gender`,`date`,`height`,`weight`,`card`,`drType`,`courseOfDisease`,`complications`,`treatmentMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Matches the default branch of bind, so kinds outside 0 to 7 write user_setting in
            // both methods.
            default:
                return "INSERT OR REPLACE INTO `user_setting` (`userId`,`lastTimestamp`,`lastTime`,`unit`,`lowSwitch`,`low`,`lowTarget`,`lowRemind`,`lowSound`,`lowInterval`,`highSwitch`,`high`,`highTarget`,`highRemind`,`highSound`,`highInterval`,`lowestSwitch`,`lowest`,`lowestRemind`,`lowestSound`,`lowestInterval`,`disconnectSwitch`,`disconnect`,`disconnectRemind`,`disconnectSound`,`disconnectInterval`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
