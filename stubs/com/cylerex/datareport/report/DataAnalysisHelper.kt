// Stand-in for the analytics service: each event and its params go to Logcat.
package com.cylerex.datareport.report

import android.content.Context
import android.util.Log

object DataAnalysisHelper {
    const val TAG = "DataAnalysis"

    fun logEvent(context: Context, eventName: String, params: Map<String, String>?) {
        Log.i(TAG, if (params == null) eventName else "$eventName $params")
    }
}
