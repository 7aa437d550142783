/*
 * Suspending wrapper that passes a titled clock-in record to the repository's saveClockIn.
 */
package app.viewmodel

import com.talrivan.cgm.retrofit.ClockInData

suspend fun clockInSuspend(holder: AppRepository, recordTitle: String, recordBody: ClockInData) {
            holder.saveClockIn(recordTitle, recordBody)
        }
