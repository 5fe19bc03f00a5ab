/*
 * Drives the contrast screen into its failure paths under Robolectric, then checks the UI and the
 * logged analytics events. Each test saves its language preferences before launchContrast, so the
 * screen sees them when it starts. It then edits the source, presses the translate button and,
 * where a request goes out, waits for two events before asserting. No translation server is
 * started here, so any request that gets through fails.
 */
package app.translate.camera.ui.contrast

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.zb.za.zb.zb.CommonUtils

@RunWith(RobolectricTestRunner::class)
class ContrastEditErrorTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets the source text and presses contrast_edit, which starts a translation.
     */
    private fun translate(activity: ContrastActivity, source: String) {
        activity.findViewById<EditText>(R.id.source_edit).setText(source)
        activity.findViewById<ImageButton>(R.id.contrast_edit).performClick()
    }

    @Test
    fun anEmptySourceSendsNothing() {
        val activity = launchContrast(listOf("Hello"), listOf("Hallo"))
        translate(activity, "")
        // With empty text the button is disabled, no spinner shows, the old translation stays and
        // no event is logged.
        assertFalse(activity.findViewById<ImageButton>(R.id.contrast_edit).isEnabled)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.loading_progress_bar).visibility)
        assertEquals("Hallo", activity.findViewById<TextView>(R.id.target_text).text.toString())
        assertTrue(events().isEmpty())
    }

    @Test
    fun aServerThatIsDownGivesTheFailureToast() {
        CommonUtils.savePreference(app, "key_target_lang", "fr")
        val activity = launchContrast(listOf("Hello"), listOf("Hallo"))
        translate(activity, "Guten Tag")
        waitFor { events().size == 2 }
        // With no source preference saved, the pair is reported with en as the source.
        assertTrue(events().contains("PT_edit_translate_failure {language=en-fr}"))
        assertEquals(app.getString(R.string.translate_fail), ShadowToast.getTextOfLatestToast())
        assertEquals("Hallo", activity.findViewById<TextView>(R.id.target_text).text.toString())
    }

    @Test
    fun anUnknownSourceCodeIsSentAsEnglish() {
        // xx is not a code the screen accepts, so the request goes out as en-de.
        CommonUtils.savePreference(app, "key_source_lang", "xx")
        CommonUtils.savePreference(app, "key_target_lang", "de")
        translate(launchContrast(listOf("Hello"), listOf("Hallo")), "Good day")
        waitFor { events().size == 2 }
        assertTrue(events().contains("PT_edit_start_translate {language=en-de}"))
    }

    @Test
    fun noNetworkGivesTheNetworkToast() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the screen treat the device as offline, yet two events are
        // still logged.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = launchContrast(listOf("Hello"), listOf("Hallo"))
        translate(activity, "Good day")
        waitFor { events().size == 2 }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_unavailable)))
    }
}
