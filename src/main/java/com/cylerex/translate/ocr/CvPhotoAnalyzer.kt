/*
 * Builds a background bitmap by handing each text block to a native image processor in parallel
 * and pasting the results onto one full-size canvas. The factory loads the native libraries and
 * asks native code for an instance holding a native pointer. generateBgBitmap uses that pointer
 * for every block, and recycle frees it once, after which generation throws.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import kotlin.math.max

class CvPhotoAnalyzer private constructor(

    private val mNativePtr: Long,
) : PhotoAnalyzer() {


    /**
     * The mRecycled flag makes the native release run at most once.
     */
    override fun recycle() {
        if (!mRecycled) {
            nativeRecycle(mNativePtr)
            mRecycled = true
        }
    }

    override fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap? {
        if (mRecycled) throw IllegalStateException("analyzer has been recycled")

        val asyncTasks: MutableList<Deferred<AnalyzerStub>> = mutableListOf()

        return runBlocking {
            for (block in stubs) {
                val deferred = async(Dispatchers.Default) {

                    val resPoints: MutableList<Array<Point>> = mutableListOf()
                    // Points are copied and shifted so they are relative to the block's top-left
                    // corner, e.g. (130, 250) in a rect with left 100 and top 200 becomes (30,
                    // 50); the stub's own points are left as they were.
                    for (line in block.linePoints) {
                        val points = Array(line.size) { Point(line[it]) }
                        points.forEach { point ->
                            point.x = max(abs(point.x - block.rect.left), 0)
                            point.y = max(abs(point.y - block.rect.top), 0)
                        }
                        resPoints.add(points)
                    }

                    val corners: MutableList<Point> = ArrayList<Point>()

                    for (point in block.blockCorners) {
                        corners.add(
                            Point(
                                max(abs(point.x - block.rect.left), 0),
                                max(abs(point.y - block.rect.top), 0)
                            )
                        )
                    }
                    block.bitmap =
                        nativeGenBitmap(mNativePtr, block.rect, corners.toTypedArray(), resPoints.toTypedArray())

                    block
                }
                asyncTasks.add(deferred)
            }

            // Results are awaited in stub order, so where rects overlap a later block is drawn
            // over an earlier one; each block bitmap is scaled into its rect and then dropped from
            // the stub.
            val resBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resBitmap)
            for (task in asyncTasks) {
                val block = task.await()
                if (block.bitmap != null) {
                    canvas.drawBitmap(block.bitmap!!, null, block.rect, null)
                    block.bitmap = null
                }
            }
            return@runBlocking resBitmap
        }
    }

    companion object CvAnalyzerFactory : AnalyzerFactory() {

        /**
         * Runs on first use of the companion, so both libraries are loaded before any external
         * call.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        fun createAnalyzer(source: Bitmap): PhotoAnalyzer = nativeCreate(source)

        @JvmStatic
        private external fun nativeCreate(bitmap: Bitmap): PhotoAnalyzer

        @JvmStatic
        private external fun nativeRecycle(nativePtr: Long)

        @JvmStatic
        external fun nativeGenBitmap(
            nativePtr: Long,
            rect: Rect,
            corners: Array<Point>,
            linePoints: Array<Array<Point>>
        ): Bitmap

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String


        @JvmStatic
        external fun nativeCompressBitmap(bitmap: Bitmap): Bitmap
    }
}
