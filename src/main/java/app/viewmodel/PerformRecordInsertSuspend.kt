package app.viewmodel

suspend fun performRecordInsertSuspend(holder: AppRepository, mainCode: ActionTypeInfo) {
        // Writes through profileDao, unlike performKeyInsertSuspend, which uses noteDao.
        holder.daos.profileDao.addNote(mainCode)
    }
