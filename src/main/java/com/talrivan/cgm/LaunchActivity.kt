/*
 * Starts the app from a saved phone number. With no number stored, it schedules one runnable after
 * a second. Otherwise it marks the user logged in and asks the shared view model to load that
 * user's info. In both cases it listens for the login bus event and schedules navigateRunnable a
 * second later, so the next step is left to those runnables and the observer.
 */
package com.talrivan.cgm

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import app.databinding.ActivityLaunchBinding
import app.state.AppState
import app.viewmodel.LaunchNavigationRunnable
import app.viewmodel.MainViewModel
import app.viewmodel.TaskRunnable
import app.viewmodel.ViewObserver
import com.jeremyliao.liveeventbus.LiveEventBus

class LaunchActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel

    /**
     * Created while the activity is built on the main thread, so the runnables posted here run on
     * the main looper.
     */
    val handler = Handler()

    val navigateRunnable = TaskRunnable(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // 使用ViewBinding
        val binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is the single instance made in MainApplication.onCreate and shared by every
        // activity, not one scoped to this screen.
        viewModel = (application as MainApplication).viewModel

        val sharedPreferences: SharedPreferences = getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
        AppState.phone = sharedPreferences.getString("phone", "").toString()
        // An empty string means nothing is saved under the key, since that is the default passed
        // to getString.
        if (AppState.phone.isEmpty()) {
            // 延迟1秒后执行页面跳转
            handler.postDelayed(LaunchNavigationRunnable(this, 0), 1000)
        }else{
            //静默登录
            AppState.isLoggedIn = true
            viewModel.loadUserInfo(AppState.phone)
        }

        //登录
        LiveEventBus.get<Any>("com.talrivan.login").observe(this, ViewObserver(this, 0))

        // Posted in both branches, so with no saved phone two runnables are due about 1000 ms
        // after onCreate.
        handler.postDelayed(navigateRunnable, 1000)
    }
}
