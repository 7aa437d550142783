/*
 * Coroutine body that sends the privacy agreement for id and intValue to RemoteDataSource, with an
 * ActionLambda over the view model's repository receiving the reply.
 */
package app.viewmodel

import com.talrivan.cgm.retrofit.RemoteDataSource
import kotlinx.coroutines.CoroutineScope

class AgreePrivacyCoroutine(
    val intValue: Int,
    val mainViewModel: MainViewModel,
    val id: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val actionLambda = mainViewModel.repository
        RemoteDataSource.agreePrivacy(
            id,
            intValue,
            ActionLambda(actionLambda, intValue, 1)
        )
    }
}
