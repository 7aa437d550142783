package app.log

import android.app.Activity

/** Shares an exported stream log from [activity] (DispatchRunnable kind 9); nothing is shared once it is null. */
class LogSharer(@JvmField var activity: Activity?)
