/*
 * Writes a fixed marker string through TalrivanBleLog.e for each activity lifecycle callback, so
 * the log shows the order of create, start, resume, pause, stop, save-state and destroy events. It
 * keeps no state and ignores the activity and bundle arguments.
 */
package app.viewmodel

class ActivityLifecycleLogger : android.app.Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: android.app.Activity, bundle: android.os.Bundle?) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityCreated--")
        return
    }

    override fun onActivityDestroyed(activity: android.app.Activity) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityDestroyed--")
        return
    }

    override fun onActivityPaused(activity: android.app.Activity) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityPaused--")
        return
    }

    override fun onActivityResumed(activity: android.app.Activity) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityResumed--")
        return
    }

    /**
     * Runs while an activity's state is being saved; outState is left untouched, so nothing extra
     * is stored in it.
     */
    override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivitySaveInstanceState--")
        return
    }

    override fun onActivityStarted(activity: android.app.Activity) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityStarted--")
        return
    }

    override fun onActivityStopped(activity: android.app.Activity) {
        com.talrivan.blepro.utils.TalrivanBleLog.e("--onActivityStopped--")
        return
    }
}
