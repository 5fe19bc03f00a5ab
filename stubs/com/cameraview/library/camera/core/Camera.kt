// Stand-in for the camera library (a device): an engine that "takes" a plain generated picture.
package com.cameraview.library.camera.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File

fun interface PictureCallback {
    fun onPictureTaken(result: PictureResult)
}

class PictureResult(val file: File) {
    class PictureOptions(val width: Int = 64, val height: Int = 48)
}

/**
 * Takes pictures only while open: each is a solid-colour JPEG written to the cache dir and handed
 * to onPicture.
 */
class CameraBaseEngine(private val context: Context, private val onPicture: (PictureResult) -> Unit) {
    var isOpened = false
        private set

    fun open() {
        isOpened = true
    }

    fun close() {
        isOpened = false
    }

    fun takePicture(options: PictureResult.PictureOptions) {
        if (!isOpened) return
        val bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 120, 40))
        val file = File(context.cacheDir, "picture_${System.nanoTime()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        onPicture(PictureResult(file))
    }
}
