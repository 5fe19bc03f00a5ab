/*
 * Exercises TestActivity, which shows a captured or picked image in imageView3 and a gray version
 * in imageView4. button takes a picture and button2 starts a gallery pick with request code 1000.
 * Either result hides the camera and shows both images. Tapping imageView3 toggles imageView4, and
 * tapping imageView4 hides it. Pixels are sampled at a quarter of the width and half of the
 * height.
 */
package com.cylerex.translate.test

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.translate.camera.ui.contrast.waitFor
import com.photo.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    /**
     * JUnit creates a new instance per test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
    private val imageView3 = activity.findViewById<ImageView>(R.id.imageView3)
    private val imageView4 = activity.findViewById<ImageView>(R.id.imageView4)

    private fun ImageView.pixel(): Int {
        val bitmap = (drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 4, bitmap.height / 2)
    }

    /**
     * Integer luma with weights 299, 587 and 114 over 1000, truncated: rgb(30,160,90) gives
     * (8970+93920+10260)/1000 = 113.
     */
    private fun gray(color: Int) =
        (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000

    /**
     * The processed pixel must be gray, with its red equal to the source's luma and equal to its
     * blue.
     */
    private fun assertShowsProcessedForm() {
        val source = imageView3.pixel()
        val processed = imageView4.pixel()
        assertEquals(gray(source), Color.red(processed))
        assertEquals(Color.red(processed), Color.blue(processed))
        assertEquals(View.VISIBLE, imageView3.visibility)
        assertEquals(View.VISIBLE, imageView4.visibility)
        assertEquals(View.INVISIBLE, activity.mCamera.visibility)
    }

    @Test
    fun takesAPictureAndShowsItBesideItsProcessedForm() {
        activity.findViewById<View>(R.id.button).performClick()
        waitFor { imageView4.drawable != null }
        val source = imageView3.pixel()
        // The captured picture's sample must be within 8 of red 200 and within 8 of green 120.
        assertTrue(abs(Color.red(source) - 200) < 8 && abs(Color.green(source) - 120) < 8)
        assertShowsProcessedForm()
    }

    @Test
    fun noPictureIsTakenOnceTheCameraIsClosed() {
        // After close, the click takes no picture: the camera stays visible and imageView3 stays
        // empty.
        activity.mCamera.close()
        activity.findViewById<View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.mCamera.visibility)
        assertNull(imageView3.drawable)
    }

    @Test
    fun picksAnImageAndShowsItBesideItsProcessedForm() {
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(30, 160, 90))
        val file = File(activity.cacheDir, "picked.png")
        // PNG is lossless, so the exact colour survives for the check below.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<View>(R.id.button2).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        assertEquals(1000, pick.requestCode)
        // Delivering the file URI loads the image. Both views then fill and the camera engine ends
        // up closed.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { imageView4.drawable != null }
        assertEquals(Color.rgb(30, 160, 90), imageView3.pixel())
        assertShowsProcessedForm()
        assertFalse(activity.mCamera.cameraEngine.isOpened)
    }

    @Test
    fun aCancelledPickLeavesTheScreenUnchanged() {
        activity.findViewById<View>(R.id.button2).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result changes nothing: the camera stays visible, imageView3 stays invisible
        // and the engine stays open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, activity.mCamera.visibility)
        assertEquals(View.INVISIBLE, imageView3.visibility)
        assertTrue(activity.mCamera.cameraEngine.isOpened)
    }

    @Test
    fun tappingTheImagesTogglesTheProcessedOne() {
        // The taps below are checked without waiting for the picture to arrive.
        activity.findViewById<View>(R.id.button).performClick()
        imageView3.performClick()
        assertEquals(View.INVISIBLE, imageView4.visibility)
        imageView3.performClick()
        assertEquals(View.VISIBLE, imageView4.visibility)
        imageView4.performClick()
        assertEquals(View.INVISIBLE, imageView4.visibility)
        // A second tap on imageView4 leaves it invisible, because tapping it hides it rather than
        // toggling it.
        imageView4.performClick()
        assertEquals(View.INVISIBLE, imageView4.visibility)
    }
}
