/*
 * Passes a list of Long record values to the repository to save.
 */
package app.viewmodel

suspend fun saveRecordList(repository: AppRepository, records: List<Long>) {
    repository.saveRecordList(records)
}
