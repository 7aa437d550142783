/*
 * Coroutine body that asks RemoteDataSource to delete the database for id; the reply goes to an
 * ActionLambda over the repository, built with intValue and selector 0.
 */
package app.viewmodel

import com.talrivan.cgm.retrofit.RemoteDataSource
import kotlinx.coroutines.CoroutineScope

class DeleteDatabaseCoroutine(
    val intValue: Int,
    val mainViewModel: MainViewModel,
    val id: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = mainViewModel.repository
        RemoteDataSource.deleteDatabase(
            id,
            ActionLambda(repository, intValue, 0)
        )
    }
}
