/*
 * Test helpers shared by the contrast tests. launchContrast wraps the OCR blocks and target texts
 * in a CompleteTransfer under the "complete_result" key. ContrastActivity hands that key to its
 * fragment as arguments, and setup then runs the activity through create, start and resume. events
 * reads analytics events from the log, and waitFor polls a condition while draining the main
 * looper.
 */
package app.translate.camera.ui.contrast

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.network.TransResult
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.OcrBlock
import com.cylerex.translate.ocr.datasource.OcrResult
import com.cylerex.translate.ocr.result.CompleteTransfer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the contrast screen as Android does, from an intent carrying a CompleteTransfer. */
fun launchContrast(source: List<String>, target: List<String>): ContrastActivity {
    val result = CompleteResult(OcrResult(source.map { OcrBlock(it) }), TransResponse(TransResult(target)))
    val extras = Bundle().apply { putBinder("complete_result", CompleteTransfer(result)) }
    val intent = Intent(RuntimeEnvironment.getApplication(), ContrastActivity::class.java).putExtras(extras)
    return Robolectric.buildActivity(ContrastActivity::class.java, intent).setup().get()
}

/**
 * ShadowLog keeps every message logged under DataAnalysisHelper.TAG, and each message text is one
 * event, for example "PT_edit_copy {type=1}".
 */
fun events(): List<String> = ShadowLog.getLogsForTag(DataAnalysisHelper.TAG).map { it.msg }

/**
 * Each of up to 500 rounds checks the condition, runs queued main-thread tasks and sleeps 10 ms,
 * so it waits about 5 seconds before failing. Idling the looper lets results posted from the IO
 * dispatcher reach the views.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    fail("timed out")
}
