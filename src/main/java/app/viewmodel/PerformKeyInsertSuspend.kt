package app.viewmodel

suspend fun performKeyInsertSuspend(repository: ClockInViewModel, noteEntity: NoteEntity) {
        // Runs on the caller's dispatcher; nothing is reloaded after the insert.
        repository.appRepository.daos.noteDao.addNote(noteEntity)
    }
