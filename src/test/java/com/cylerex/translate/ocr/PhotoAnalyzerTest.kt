/*
 * Checks the background bitmaps of both photo analyzers against a 40x20 image, red on the left
 * half and blue on the right. Each test builds stubs from a rect. It then asserts the output
 * bitmap matches the source size, with pixels inside a rect painted and pixels outside left
 * transparent. A CvPhotoAnalyzer is recycled after use, may be recycled twice, and refuses to
 * generate afterwards.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import com.cylerex.translate.ocr.PhotoAnalyzer.AnalyzerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoAnalyzerTest {
    // Red on the left half, blue on the right.
    private val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 40) for (y in 0 until 20) setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
    }

    /**
     * The stub gets null, the rect, three of its corners and one row of two points inset by one
     * pixel.
     */
    private fun stub(rect: Rect) = AnalyzerStub(
        null, rect,
        listOf(Point(rect.left, rect.top), Point(rect.right, rect.top), Point(rect.right, rect.bottom)),
        listOf(arrayOf(Point(rect.left + 1, rect.top + 1), Point(rect.right - 1, rect.top + 1)))
    )

    @Test
    fun compatPaintsEachRectWhiteOverATransparentSourceSizedBitmap() {
        // Pixel (5,5) lies in Rect(2,2,8,8) and turns white, while (30,15) lies in no rect and
        // stays transparent.
        val bitmap = CompatPhotoAnalyzer.createAnalyzer(source).generateBgBitmap(arrayOf(stub(Rect(2, 2, 8, 8))))!!
        assertEquals(40 to 20, bitmap.width to bitmap.height)
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 15))
    }

    @Test
    fun cvPaintsEachRectWithAPatchOfTheSourceColours() {
        val analyzer = CvPhotoAnalyzer.createAnalyzer(source)
        // The first rect lies in the red half and the second in the blue half, so each patch takes
        // its half's colour; (15,15) is in neither rect.
        val bitmap = analyzer.generateBgBitmap(arrayOf(stub(Rect(2, 2, 10, 10)), stub(Rect(25, 5, 35, 15))))!!
        analyzer.recycle()
        assertEquals(40 to 20, bitmap.width to bitmap.height)
        assertEquals(Color.RED, bitmap.getPixel(5, 5))
        assertEquals(Color.BLUE, bitmap.getPixel(30, 10))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 15))
    }

    @Test
    fun cvRecyclesOnceAndRefusesToGenerateAfterwards() {
        val analyzer = CvPhotoAnalyzer.createAnalyzer(source)
        analyzer.recycle()
        // A second recycle does not throw.
        analyzer.recycle()
        assertThrows(IllegalStateException::class.java) { analyzer.generateBgBitmap(arrayOf(stub(Rect(2, 2, 8, 8)))) }
    }

    @Test
    fun compressHalvesEachSide() {
        // The 40x20 source becomes 20x10. Output x 4 maps to about source x 8, which is red, and x
        // 15 maps to about 30, which is blue.
        val bitmap = CvPhotoAnalyzer.nativeCompressBitmap(source)
        assertEquals(20 to 10, bitmap.width to bitmap.height)
        assertEquals(Color.RED, bitmap.getPixel(4, 4))
        assertEquals(Color.BLUE, bitmap.getPixel(15, 4))
    }
}
