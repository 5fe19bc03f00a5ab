/*
 * Checks CommonUtils' small builders: float buffers, centre crops, and filter and transform
 * wrappers. It also checks LanguageItem equality and the Permissions list. Each builder must keep
 * its arguments in order and pass them through unchanged.
 */
package za.zb.za.zb.zb

import android.Manifest
import android.graphics.Rect
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import za.zb.za.za.Permissions
import za.zb.za.zc.zb.zn.zq.DelayedFilter
import za.zb.za.zc.zb.zn.zq.ImageFilter
import za.zb.za.zc.zb.zn.zq.ParallelFilter
import za.zb.za.zc.zb.zn.zq.SequentialFilter
import za.zb.za.zc.zb.zx.AspectRatio
import za.zb.za.zc.zb.zx.ChainTransform
import za.zb.za.zc.zb.zx.ExposureTransform
import za.zb.za.zc.zb.zx.ImageSize
import za.zb.za.zc.zb.zx.SharpenTransform
import za.zb.za.zc.zb.zx.TransformAdapter

@RunWith(RobolectricTestRunner::class)
class CommonUtilsBuildersTest {

    @Test
    fun floatBuffersAreReadyToReadFromTheStart() {
        val buffer = CommonUtils.createFloatBuffer(1f, 2f, 3f)
        // Position 0 and limit 3 mean the buffer is ready to read without a flip.
        assertEquals(0 to 3, buffer.position() to buffer.limit())
        // Absolute get(index) leaves the position unchanged.
        assertEquals(listOf(1f, 2f, 3f), List(3) { buffer.get(it) })
        val empty = CommonUtils.allocateFloatBuffer(4)
        assertEquals(0 to 4, empty.position() to empty.limit())
        // A freshly allocated buffer reads as zeros.
        assertEquals(List(4) { 0f }, List(4) { empty.get(it) })
    }

    @Test
    fun centerCropKeepsTheLargestCenteredRectOfTheRatio() {
        // At 4000x3000 and 1:1, the side is min(4000,3000)=3000 and the left edge is
        // (4000-3000)/2=500, giving Rect(500,0,3500,3000).
        assertEquals(Rect(500, 0, 3500, 3000), CommonUtils.centerCropRect(ImageSize(4000, 3000), AspectRatio.of(1, 1)))
        // For portrait 3000x4000, the 500 offset moves to the top.
        assertEquals(Rect(0, 500, 3000, 3500), CommonUtils.centerCropRect(ImageSize(3000, 4000), AspectRatio.of(1, 1)))
        // A matching 4:3 ratio keeps the whole image.
        assertEquals(Rect(0, 0, 4000, 3000), CommonUtils.centerCropRect(ImageSize(4000, 3000), AspectRatio.of(4, 3)))
    }

    @Test
    fun buildersHandOnWhatTheyAreGiven() {
        // Anonymous objects compare by identity, so the order checks are unambiguous.
        val a = object : ImageFilter {}
        val b = object : ImageFilter {}
        assertEquals(listOf(a, b), (CommonUtils.parallelFilter(a, b) as ParallelFilter).filters)
        assertEquals(listOf(b, a), (CommonUtils.sequentialFilter(b, a) as SequentialFilter).filters)
        val delayed = CommonUtils.delayedFilter(250L, a) as DelayedFilter
        assertEquals(250L to a, delayed.delayMs to delayed.filter)
        val exposure = (CommonUtils.createExposure(AspectRatio.of(16, 9), 0.5f) as TransformAdapter).transform
        // The adapter holds an ExposureTransform whose aspectRatio is 16f / 9f, taken from
        // AspectRatio.ratio.
        assertEquals(16f / 9f, (exposure as ExposureTransform).aspectRatio)
        assertEquals(7, ((CommonUtils.createSharpen(7) as TransformAdapter).transform as SharpenTransform).value)
        val invert = CommonUtils.createInvert()
        val gray = CommonUtils.createGrayscale()
        // assertArrayEquals compares the vararg array element by element.
        assertArrayEquals(arrayOf(invert, gray), (CommonUtils.createChain(invert, gray) as ChainTransform).transforms)
    }

    @Test
    fun languageItemsDifferByTagOrLabelAndPermissionsListTheCamera() {
        val item = LanguageItem("fr", "French")
        assertEquals(LanguageItem("fr", "French"), item)
        assertEquals(LanguageItem("fr", "French").hashCode(), item.hashCode())
        // The same tag with a different label is not equal.
        assertNotEquals(LanguageItem("fr", "Français"), item)
        // toString gives the label.
        assertEquals("French", item.toString())
        // assertSame requires the very CAMERA constant as the first of three entries.
        assertSame(Manifest.permission.CAMERA, Permissions.permissions[0])
        assertEquals(3, Permissions.permissions.size)
    }
}
