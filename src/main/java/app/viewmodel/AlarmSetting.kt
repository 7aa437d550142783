package app.viewmodel

/**
 * How a raised glucose alarm is given and repeated, taken from the user's remind settings for its
 * level: [alertMode] 0 vibrate, 1 ringtone, 2 both; [ringtone] the sound's raw file name;
 * [intervalMinutes] between two repeats.
 */
class AlarmSetting(val alertMode: Int, val ringtone: String, val intervalMinutes: Int)
