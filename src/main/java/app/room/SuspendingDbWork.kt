/*
 * Batch-inserts user events through eventDao on the Default dispatcher and returns the DAO's list
 * of Longs.
 */
package app.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 批量插入用户事件 **/
suspend fun DeviceRepository.saveItems(items: List<UserEventEntity>): List<Long> = withContext(Dispatchers.Default) {
    eventDao.saveItems(items)
}
