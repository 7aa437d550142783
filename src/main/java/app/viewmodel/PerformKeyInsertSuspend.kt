/*
 * Adds a note entity through the note DAO reached via the view model's repository.
 */
package app.viewmodel

suspend fun performKeyInsertSuspend(repository: MainViewModel, noteEntity: NoteEntity) {
        repository.repository.daos.noteDao.addNote(noteEntity)
    }
