package app.viewmodel

import com.talrivan.cgm.retrofit.VerifyCode
import com.talrivan.cgm.retrofit.response.BaseResponse

/**
 * Takes the answer to an SMS-code request (MainViewModel.sendCode): target is the view model and
 * argument the code type sent.
 */
class SendCodeResultHandler(val target: Any, val argument: Any) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val response = p1 as BaseResponse<*>
        val method = argument as String
        val viewModel = target as MainViewModel
        // All five result states are cleared first, so no state keeps a result from an earlier
        // request while the new one is set.
        viewModel.loginResult.value = null
        viewModel.registerResult.value = null
        viewModel.resetResult.value = null
        viewModel.sendCodeResult.value = null
        viewModel.verifyCodeState.value = null
        // Only code 200 counts as success. A 200 with null data still succeeds, with an empty
        // code.
        val result = if (response.code == 200) {
            if (response.data == null) {
                Result.success("")
            } else {
                Result.success((response.data as VerifyCode).code)
            }
        } else {
            // The failure carries response.message, which may be null.
            Result.failure(Exception(response.message))
        }
        // "login" requests report to the login state, every other type to the verify code state
        if (method == "login") {
            viewModel.sendCodeResult.value = result
        } else {
            viewModel.verifyCodeState.value = result
        }

    }
}
