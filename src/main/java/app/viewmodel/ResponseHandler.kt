/*
 * Turns a server response into view model state, with the constructor's type choosing which
 * LiveData-style field gets the outcome. Types 0 and 3 publish the payload on dataResult. Types 1
 * and 2 publish a Boolean outcome on loginResult and may signal the "com.talrivan.login" event bus
 * channel. Any other type publishes on statusResult. In every branch all four result fields and
 * loadingState are first set to null, so only one field holds a result afterwards, and observers
 * of the target field see a null before each result.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.retrofit.response.BaseResponse
import kotlinx.coroutines.launch

/**
 * Implements a plain function type, so an instance can be passed wherever a (BaseResponse<Any>) ->
 * Unit callback is taken.
 */
class ResponseHandler(private val viewModel: MainViewModel, private val type: Int): (BaseResponse<Any>) -> Unit {
    override fun invoke(result: BaseResponse<Any>) {
        val code = result.code
        when(type) {
            0 -> {
                if (code == 200) {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.statusResult.value = null
                    viewModel.dataResult.value = null
                    // A 200 response must carry non-null data, or the !! throws a
                    // NullPointerException before any result is set.
                    viewModel.dataResult.value = Result.success(result.data!!)
                } else {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.statusResult.value = null
                    viewModel.dataResult.value = null
                    // The server's message becomes the exception text, so observers read the
                    // failure reason from the exception's message.
                    viewModel.dataResult.value = Result.failure(Exception(result.message))
                }
            }
            // Behaves the same as type 0.
            3 -> {
                if (code == 200) {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.statusResult.value = null
                    viewModel.dataResult.value = null
                    viewModel.dataResult.value = Result.success(result.data!!)
                } else {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.statusResult.value = null
                    viewModel.dataResult.value = null
                    viewModel.dataResult.value = Result.failure(Exception(result.message))
                }
            }
            1 -> {
                if (code == 200) {
                    // launch returns at once, so the results below are published without waiting
                    // for TokenCheckCoroutine to finish.
                    viewModel.viewModelScope.launch(block = TokenCheckCoroutine(viewModel))
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.success(true)
                    // Posts true on the login channel for success.
                    LiveEventBus.get<Any>("com.talrivan.login").post(true)
                } else if (result.code == 401) {
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.failure(Exception(result.message))
                    LiveEventBus.get<Any>("com.talrivan.login").post(true)
                }
                else {
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.failure(Exception(result.message))
                }
            }
            // Same as type 1 except that no TokenCheckCoroutine is started on success.
            2 -> {
                if (code == 200) {
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.success(true)
                    LiveEventBus.get<Any>("com.talrivan.login").post(true)
                } else if (result.code == 401) {
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.failure(Exception(result.message))
                    LiveEventBus.get<Any>("com.talrivan.login").post(true)
                }
                else {
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.loginResult.value = null
                    viewModel.loginResult.value = Result.failure(Exception(result.message))
                }
            }
            else -> {
                // Here the success value is always true; the payload data is ignored.
                if (code == 200) {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.statusResult.value = Result.success(true)
                } else {
                    viewModel.loginResult.value = null
                    viewModel.loadingState.value = null
                    viewModel.dataResult.value = null
                    viewModel.statusResult.value = null
                    viewModel.statusResult.value = Result.failure(Exception(result.message))
                }
            }
        }
    }
}
