/*
 * Checks the contrast screen's normal flow: the initial text, retranslation, copying and closing.
 * launchContrast builds the screen from source and target lists. The retranslation test runs a
 * TranslationServer on the app's translate_url only for the duration of its use block. Events come
 * from the analytics log, so each test compares them either as an exact list or as a set.
 */
package app.translate.camera.ui.contrast

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.cylerex.translate.network.TranslationServer
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import za.zb.za.zb.zb.CommonUtils

@RunWith(RobolectricTestRunner::class)
class ContrastEditFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsRecognizedTextBesideItsTranslation() {
        val activity = launchContrast(listOf("Hello", "World", "!"), listOf("Hallo", "Welt", "!"))
        // Blocks are joined with newlines, so three blocks give three lines on each side.
        assertEquals("Hello\nWorld\n!", activity.findViewById<EditText>(R.id.source_edit).text.toString())
        assertEquals("Hallo\nWelt\n!", activity.findViewById<TextView>(R.id.target_text).text.toString())
    }

    @Test
    fun translatesEachLineOfTheEditedSourceWithTheCachedPair() {
        // The request and its events use the saved pair de-fr, not anything carried in the launch
        // data.
        CommonUtils.savePreference(app, "key_source_lang", "de")
        CommonUtils.savePreference(app, "key_target_lang", "fr")
        TranslationServer(app.getString(R.string.translate_url)).use {
            val activity = launchContrast(listOf("Hello"), listOf("Hallo"))
            // The two lines go out as two texts, and the server's reply prefixes each with the
            // target code, as the expected text shows.
            activity.findViewById<EditText>(R.id.source_edit).setText("Guten\nTag")
            activity.findViewById<ImageButton>(R.id.contrast_edit).performClick()
            val target = activity.findViewById<TextView>(R.id.target_text)
            waitFor { target.text.toString() == "[fr] Guten\n[fr] Tag" }
        }
        // The reply may come before the start event is logged.
        assertEquals(
            setOf("PT_edit_start_translate {language=de-fr}", "PT_edit_translate_success {language=de-fr}"),
            events().toSet()
        )
    }

    @Test
    fun copiesEitherSideToTheClipboard() {
        val activity = launchContrast(listOf("Hello", "World"), listOf("Hallo", "Welt"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The source copy button writes the source text and logs type=1; the target copy button
        // logs type=2.
        activity.findViewById<TextView>(R.id.source_copy).performClick()
        assertEquals("Hello\nWorld", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied_toast_contrast), ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.target_copy).performClick()
        assertEquals("Hallo\nWelt", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The list is compared exactly, so copying must log nothing else and must log in click
        // order.
        assertEquals(listOf("PT_edit_copy {type=1}", "PT_edit_copy {type=2}"), events())
    }

    @Test
    fun theToolbarNavigationButtonClosesTheScreen() {
        val activity = launchContrast(listOf("Hello"), listOf("Hallo"))
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }
}
