/*
 * Robolectric tests that drive CommonUtils through the real application object and check each
 * helper by the side effects it leaves behind: a view tag, logged analytics events, the clipboard,
 * display metrics and a generated bitmap. The locale test changes the process-wide default locale
 * and restores it in a finally block, so later tests see the device value again.
 */
package za.zb.za.zb.zb

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.View
import app.translate.camera.ui.contrast.events
import com.google.mlkit.common.MlKitException
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.zb.za.zb.zb.CommonUtils.copyToClipboard
import za.zb.za.zb.zb.CommonUtils.isNetworkAvailable
import za.zb.za.zb.zb.CommonUtils.runInGlSession
import za.zb.za.zc.za.za.za.GlSessionHost
import za.zb.za.zc.za.za.zf.GlSession
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aClickInsideTheWindowOfTheLastAcceptedOneIsARepeat() {
        val view = View(app)
        assertFalse(CommonUtils.isRepeatClick(view))
        // The first click is accepted and stamps its time into the tag. The repeat straight after
        // must leave that stamp unchanged, so repeated clicks do not extend the window.
        val accepted = view.getTag(R.id.last_click_time_camera)
        assertTrue(CommonUtils.isRepeatClick(view))
        assertEquals(accepted, view.getTag(R.id.last_click_time_camera))
        // Backdating the stamp by 600 ms puts it outside the window. The click is then accepted
        // again, and the stamp moves up to the current time.
        view.setTag(R.id.last_click_time_camera, System.currentTimeMillis() - 600)
        assertFalse(CommonUtils.isRepeatClick(view))
        assertTrue(view.getTag(R.id.last_click_time_camera) as Long > System.currentTimeMillis() - 600)
    }

    @Test
    fun translationErrorsAreLoggedByCodeAndCause() {
        CommonUtils.reportTranslationError(app, "PT_camera_fail", 402, MlKitException("late", MlKitException.DEADLINE_EXCEEDED))
        CommonUtils.reportTranslationError(app, "PT_camera_fail", 403, IOException())
        CommonUtils.reportTranslationError(app, "PT_camera_fail", 500, null)
        // Only two events are expected. The deadline-exceeded ML Kit error maps to timeout, the
        // IOException maps to network_problem, and the call with a null cause logs nothing.
        assertEquals(
            listOf("PT_camera_fail {errorcode=timeout}", "PT__gallery_click_fail {errorcode=network_problem}"),
            events()
        )
    }

    @Test
    fun aNetworkIsAvailableOnlyWhileOneIsActive() {
        assertTrue(app.isNetworkAvailable())
        // Robolectric starts with an active network, so clearing the active network info is what
        // makes the check return false.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertFalse(app.isNetworkAvailable())
    }

    @Test
    fun localesComePreferredThenDeviceThenTheRestWithoutRepeats() {
        val device = Locale.getDefault()
        // A Japanese default makes the device locale distinct from both preferred ones, so finding
        // ja in third place proves the order: preferred first, then device, then the rest.
        Locale.setDefault(Locale.JAPANESE)
        try {
            val tags = CommonUtils.getOrderedLocales("fr", "en").toLanguageTags().split(",")
            assertEquals(listOf("fr", "en", "ja", "hi", "de"), tags.take(5))
            // The tag list is exactly as long as LanguageCodes.languages, so putting the three
            // locales first added no extra entries.
            assertEquals(LanguageCodes.languages.size, tags.size)
            // The platform may drop repeats itself: the list handed to it has none, nor empties.
            val codes = LanguageCodes.getOrderedLanguageList("ja", "fr,en,").split(",")
            assertEquals(codes.filter { it.isNotEmpty() }.distinct(), codes)
        } finally {
            Locale.setDefault(device)
        }
    }

    @Test
    fun theClipboardLabelIsPrefixedWithThePackage() {
        app.copyToClipboard("Contrast", "text")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The label is built as the package name, an underscore, then the given label. The text is
        // stored unchanged as the first item.
        assertEquals("com.photo.translation_Contrast", clip.description.label)
        assertEquals("text", clip.getItemAt(0).text)
    }

    @Test
    fun unitsFollowTheDisplayDensity() {
        // xxhdpi gives a density of 3, so 10 dp becomes 30 px. The sp conversion uses
        // scaledDensity instead, which also follows the font scale.
        RuntimeEnvironment.setQualifiers("xxhdpi")
        val metrics = Resources.getSystem().displayMetrics
        assertEquals(3f, metrics.density)
        assertEquals(30f, CommonUtils.dpToPx(10f))
        assertEquals(10f * metrics.scaledDensity, CommonUtils.spToPx(10f))
    }

    @Test
    fun aGlSessionRunsTheBlockAndAnotherHostThrows() {
        var ran = false
        GlSession().runInGlSession { ran = true }
        assertTrue(ran)
        // A GlSessionHost that is not a GlSession fails with ClassCastException. So the helper
        // casts its receiver to GlSession rather than calling through the interface.
        assertThrows(ClassCastException::class.java) { object : GlSessionHost {}.runInGlSession {} }
    }

    @Test
    fun rotatingAQuarterTurnSwapsTheSides() {
        // Rotating a 100 x 200 bitmap by 90 degrees swaps its sides to 200 x 100.
        val rotated = CommonUtils.rotateBitmap(90, Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))
        assertEquals(200 to 100, rotated.width to rotated.height)
    }
}
