package app.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talrivan.cgm.room.AppDatabase
import java.util.concurrent.Executors

/**
 * 数据库供应者
 *
 *  Room.databaseBuilder()                              创建的数据库配置器
 * .addCallback(DatabaseCallback())                     增加 roomdatebase 数据库生命周期的回调
 * .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)   清除模式 = 同步只能一读一写 ,会在数据库目录产生与数据库文件名同名的临时 .db-journal 文件
 */
class DatabaseProvider {
    /**
     * 创建数据库实例
     */
    fun getDatabase(context: Context): AppDatabase {
        // Returns the shared instance if set; otherwise builds under a lock shared by all providers, stores
        // it in AppDatabase.instance.
        return AppDatabase.instance ?: synchronized(AppDatabase::class.java) {
            AppDatabase.instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                //增加 roomdatebase 数据库生命周期的回调
                .addCallback(DatabaseCallback())
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .setTransactionExecutor(Executors.newFixedThreadPool(4)) //并发执行
                .enableMultiInstanceInvalidation() //多进程
                .build()
                .also { AppDatabase.instance = it }
        }
    }
}
