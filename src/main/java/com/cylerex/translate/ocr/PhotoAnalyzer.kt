/*
 * Declares the shared contract for background generators: a recycle step, generation from an array
 * of block stubs, the image size and a recycled flag, plus the stub type describing each text
 * block.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

abstract class PhotoAnalyzer {

    var mRecycled: Boolean = false
    var mWidth: Int = 0
    var mHeight: Int = 0

    abstract fun recycle()

    abstract fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap?

    abstract class AnalyzerFactory

    data class AnalyzerStub(
        var bitmap: Bitmap?,
        val rect: Rect,
        val blockCorners: List<Point>,
        val linePoints: List<Array<Point>>
    ) {
        init {
            // The bitmap is always produced later by the analyzer
            bitmap = null
        }
    }
}
