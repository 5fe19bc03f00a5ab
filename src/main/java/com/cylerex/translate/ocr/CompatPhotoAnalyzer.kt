/*
 * Builds a background mask without native code: each stub's rect is filled white on a transparent
 * bitmap the size of the source image. The analyzer must come from createAnalyzer, which copies
 * the source's width and height into mWidth and mHeight.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class CompatPhotoAnalyzer : PhotoAnalyzer() {

    private val mPaint = Paint()

    companion object CompatAnalyzerFactory : AnalyzerFactory() {
        fun createAnalyzer(source: Bitmap): PhotoAnalyzer = CompatPhotoAnalyzer().apply {
            mWidth = source.width
            mHeight = source.height
        }
    }


    override fun recycle() {

    }

    override fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap? {
        val resBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resBitmap)


        mPaint.color = Color.WHITE

        canvas.save()

        for (block in stubs) {
            canvas.drawRect(block.rect, mPaint)
        }

        canvas.restore()
        return resBitmap
    }
}
