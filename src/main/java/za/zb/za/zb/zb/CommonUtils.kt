/*
 * Groups stateless helpers in one object: click debouncing, failure analytics, a string preference
 * writer, network and clipboard access, dp and sp conversion, GL session and float buffer setup,
 * filter and transform builders, center-crop math and bitmap rotation. The object has no fields.
 * The only state it touches is a click time kept in a view tag and the private prefer_camera
 * preferences file. reportTranslationError goes through logEvent to DataAnalysisHelper.
 */
package za.zb.za.zb.zb

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.core.os.LocaleListCompat
import com.google.mlkit.common.MlKitException
import com.photo.translation.R
import com.cylerex.datareport.report.DataAnalysisHelper
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import za.zb.za.zc.za.za.za.GlSessionHost
import za.zb.za.zc.za.za.zf.GlSession
import za.zb.za.zc.zb.zn.zq.DelayedFilter
import za.zb.za.zc.zb.zn.zq.ImageFilter
import za.zb.za.zc.zb.zn.zq.ParallelFilter
import za.zb.za.zc.zb.zn.zq.SequentialFilter
import za.zb.za.zc.zb.zx.AspectRatio
import za.zb.za.zc.zb.zx.BlurTransform
import za.zb.za.zc.zb.zx.BrightnessTransform
import za.zb.za.zc.zb.zx.ChainTransform
import za.zb.za.zc.zb.zx.ContrastTransform
import za.zb.za.zc.zb.zx.ExposureTransform
import za.zb.za.zc.zb.zx.GrayscaleTransform
import za.zb.za.zc.zb.zx.HueTransform
import za.zb.za.zc.zb.zx.ImageSize
import za.zb.za.zc.zb.zx.ImageTransform
import za.zb.za.zc.zb.zx.InvertTransform
import za.zb.za.zc.zb.zx.SaturationTransform
import za.zb.za.zc.zb.zx.SharpenTransform
import za.zb.za.zc.zb.zx.TransformAdapter

object CommonUtils {
    fun isRepeatClick(view: View): Boolean {
        // isUserAMonkey is true while the monkey test tool drives the UI, and the window then
        // doubles from 500 to 1000 ms.
        return if (ActivityManager.isUserAMonkey()) {
            isRepeatClick(view, 1000L)
        } else {
            isRepeatClick(view, 500L)
        }
    }

    // The time of the last accepted click is kept in the view's tag.
    fun isRepeatClick(view: View, millis: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastTime = view.getTag(R.id.last_click_time_camera)
        // A view with no stored time is taken as never clicked, so its first click is always
        // accepted and starts the window.
        return if (lastTime == null) {
            view.setTag(R.id.last_click_time_camera, currentTime)
            false
        } else {
            // The tag must hold a Long or the cast throws. With 500 ms, a click accepted at 10000
            // followed by one at 10300 gives 300 < 500, a repeat, and the tag stays 10000. A click
            // at 10600 is then accepted, because the window counts from the last accepted click.
            val repeat = (currentTime - lastTime as Long) < millis
            if (!repeat) {
                view.setTag(R.id.last_click_time_camera, currentTime)
            }
            repeat
        }
    }

    /**
     * Only codes 402 and 403 are logged. 402 uses the caller's id, while 403 always uses
     * PT__gallery_click_fail. MlKitException maps to timeout, IOException to network_problem, and
     * anything else, null included, to translation_fail.
     */
    fun reportTranslationError(context: Context, id: String, errorCode: Int, error: Throwable?) {
        when (errorCode) {
            402 -> {
                when (error) {
                    is MlKitException -> {
                        logEvent(context, id, hashMapOf("errorcode" to "timeout"))
                    }
                    is IOException -> {
                        logEvent(context, id, hashMapOf("errorcode" to "network_problem"))
                    }
                    else -> {
                        logEvent(context, id, hashMapOf("errorcode" to "translation_fail"))
                    }
                }
            }
            403 -> {
                when (error) {
                    is MlKitException -> {
                        logEvent(context, "PT__gallery_click_fail", hashMapOf("errorcode" to "timeout"))
                    }
                    is IOException -> {
                        logEvent(context, "PT__gallery_click_fail", hashMapOf("errorcode" to "network_problem"))
                    }
                    else -> {
                        logEvent(context, "PT__gallery_click_fail", hashMapOf("errorcode" to "translation_fail"))
                    }
                }
            }
        }
    }

    fun logEvent(context: Context, eventName: String, param: HashMap<String, String>? = null) {
        DataAnalysisHelper.logEvent(context, eventName, param)
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so no result
     * or failure reaches the caller.
     */
    fun savePreference(context: Context, preferKey: String, value: String) {
        val preferences = context.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)
        preferences.edit().putString(preferKey, value).apply()
    }

    fun Context.isNetworkAvailable(): Boolean {
        val connectivityManager =
            this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network counts only if its capabilities report Wi-Fi, cellular,
        // Ethernet or Bluetooth transport. A missing network or missing capabilities gives false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            if (network == null) {
                false
            } else {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities == null) {
                    false
                } else {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                }
            }
        } else {
            connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }

    /**
     * The codes are joined with a trailing comma, so ("en", "ja") becomes "en,ja,". That string
     * goes with the device language to LanguageCodes.getOrderedLanguageList, whose result
     * forLanguageTags parses as comma-separated tags.
     */
    fun getOrderedLocales(vararg languages: String): LocaleListCompat {
        val preferredLanguageCodesString = buildString {
            for (code in languages) {
                append(code).append(",")
            }
        }
        val defaultLanguageCode = Locale.getDefault().language
        return LocaleListCompat.forLanguageTags(
            LanguageCodes.getOrderedLanguageList(defaultLanguageCode, preferredLanguageCodesString)
        )
    }

    /**
     * A label of result becomes <packageName>_result. Any exception is printed and swallowed, so a
     * failed copy is silent.
     */
    fun Context.copyToClipboard(label: CharSequence, text: CharSequence) {
        try {
            val clipLabel = "${packageName}_${label}"
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText(clipLabel, text))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses system display metrics, not an app context's, so at density 2.0, 8 dp gives 16 px.
     */
    fun dpToPx(dp: Float): Float {
        val r: Resources = Resources.getSystem()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            r.displayMetrics
        )
    }

    /**
     * SP also applies the system font scale setting.
     */
    fun spToPx(sp: Float): Float {
        val r: Resources = Resources.getSystem()
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            r.displayMetrics
        )
    }

    /**
     * The receiver must be a GlSession or the cast throws. releaseCurrent runs only if block
     * returns normally.
     */
    fun GlSessionHost.runInGlSession(block: () -> Unit) {
        val glSession = this as GlSession
        glSession.makeCurrent()
        block()
        glSession.releaseCurrent()
    }

    /**
     * A direct buffer in native byte order is the layout GL calls expect. put leaves the position
     * at the end, so flip resets it to 0 with the limit at the element count: 8 floats take 32
     * bytes and read as indices 0 to 7.
     */
    fun createFloatBuffer(vararg elements: Float): FloatBuffer {
        val floatBuffer = ByteBuffer
            .allocateDirect(elements.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(elements)
        floatBuffer.flip()
        return floatBuffer
    }

    /**
     * The buffer starts at position 0 with limit equal to capacity, ready for writing without a
     * flip.
     */
    fun allocateFloatBuffer(size: Int): FloatBuffer {
        return ByteBuffer
            .allocateDirect(size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .also { it.limit(it.capacity()) }
    }

    fun parallelFilter(vararg filters: ImageFilter): ImageFilter {
        return ParallelFilter(filters.asList())
    }

    fun sequentialFilter(vararg filters: ImageFilter): ImageFilter {
        return SequentialFilter(filters.asList())
    }

    fun delayedFilter(delayMs: Long, filter: ImageFilter): ImageFilter {
        return DelayedFilter(delayMs, filter)
    }

    // Largest centered rect inside the image that has the given aspect ratio.
    fun centerCropRect(imageSize: ImageSize, fromAspectRatio: AspectRatio): Rect {
        val width = imageSize.width
        val height = imageSize.height
        // Ratios within 5e-4 count as equal, so the whole image is returned rather than a crop
        // that is off by a rounding pixel.
        if (abs(fromAspectRatio.ratio() - width.toFloat() / height) <= 5e-4F) {
            return Rect(0, 0, width, height)
        }
        val imageRatio = AspectRatio.of(width, height).ratio()
        val targetRatio = fromAspectRatio.ratio()
        // A 4000x3000 image with target ratio 1.0 keeps full height: newWidth 3000 and left 500
        // give Rect(500, 0, 3500, 3000).
        return if (imageRatio > targetRatio) {
            val newWidth = (height * targetRatio).roundToInt()
            val left = ((width - newWidth).toFloat() / 2F).roundToInt()
            Rect(left, 0, left + newWidth, height)
        } else {
            // A 3000x4000 image with target 1.0 keeps full width: newHeight 3000 and top 500 give
            // Rect(0, 500, 3000, 3500).
            val newHeight = (width / fromAspectRatio.ratio()).roundToInt()
            val top = ((height - newHeight).toFloat() / 2F).roundToInt()
            Rect(0, top, width, top + newHeight)
        }
    }

    /**
     * The Int-valued transforms are wrapped in TransformAdapter, while invert and grayscale below
     * are returned unwrapped.
     */
    fun createSharpen(value: Int): ImageTransform {
        return TransformAdapter(SharpenTransform(value))
    }

    fun createBrightness(value: Int): ImageTransform {
        return TransformAdapter(BrightnessTransform(value))
    }

    fun createContrast(value: Int): ImageTransform {
        return TransformAdapter(ContrastTransform(value))
    }

    fun createSaturation(value: Int): ImageTransform {
        return TransformAdapter(SaturationTransform(value))
    }

    fun createHue(value: Int): ImageTransform {
        return TransformAdapter(HueTransform(value))
    }

    fun createBlur(value: Int): ImageTransform {
        return TransformAdapter(BlurTransform(value))
    }

    fun createExposure(aspectRatio: AspectRatio, value: Float): ImageTransform {
        return TransformAdapter(ExposureTransform(aspectRatio.ratio(), value))
    }

    fun createInvert(): ImageTransform {
        return InvertTransform()
    }

    fun createGrayscale(): ImageTransform {
        return GrayscaleTransform()
    }

    fun createChain(vararg transforms: ImageTransform): ImageTransform {
        return ChainTransform(*transforms)
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so 90 degrees turns a 400x300 bitmap
     * into 300x400. With value 0 the source itself may be returned, so recycling srcBitmap could
     * recycle the result.
     */
    fun rotateBitmap(value: Int, srcBitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(value.toFloat())
        return Bitmap.createBitmap(
            srcBitmap,
            0,
            0,
            srcBitmap.width,
            srcBitmap.height,
            matrix,
            true
        )
    }
}
