/*
 * Lets you take a photo or pick an image from the gallery, then shows it next to the version
 * returned by the native dealPicture call. onCreate sets up the camera and registers a picture
 * callback. Both the capture path and the gallery path (onActivityResult into loadImage) hide the
 * camera and show imageView3 with the original. Each path then runs dealPicture on the IO
 * dispatcher and puts the result in imageView4. The top-level click handlers take a picture, open
 * the gallery, toggle the processed view, or hide a tapped view.
 */
package com.cylerex.translate.test

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cylerex.translate.camera.view.CameraView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.photo.translation.databinding.TestLayoutBinding
import com.cameraview.library.camera.core.PictureCallback
import com.cameraview.library.camera.core.PictureResult
import com.cameraview.library.camera.core.options.AudioMode
import com.cameraview.library.camera.core.options.CameraEngine
import com.cameraview.library.camera.core.options.CameraFacing
import com.cameraview.library.camera.core.options.CameraMode
import com.cameraview.library.camera.core.options.FlashMode
import com.cameraview.library.camera.core.options.GridMode
import com.cameraview.library.camera.core.options.PreviewMode
import com.cameraview.library.camera.core.gesture.GestureAction
import com.cameraview.library.camera.core.gesture.GestureType
import com.cameraview.library.camera.core.markers.AutoFocusMarker

class TestActivity : AppCompatActivity() {

    companion object {
        // Native libraries backing dealPicture
        init {
            // This runs when the class is first initialised, so both libraries are loaded before
            // any call to the external dealPicture can be resolved.
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }
    }

    lateinit var binding: TestLayoutBinding

    lateinit var mCamera: CameraView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TestLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mCamera = binding.camera.apply {
            setEngine(CameraEngine.CAMERA2)
            setExperimental(true)
            setPreview(PreviewMode.GL_SURFACE)
            setPlaySounds(false)
            setGrid(GridMode.OFF)
            setFlash(FlashMode.OFF)
            setAudio(AudioMode.OFF)
            setFacing(CameraFacing.BACK)
            setGestureAction(GestureType.TAP, GestureAction.AUTO_FOCUS)
            setGestureAction(GestureType.LONG_TAP, GestureAction.NONE)
            setGestureAction(GestureType.PINCH, GestureAction.ZOOM)
            setMode(CameraMode.PICTURE)
            setAutoFocusMarker(AutoFocusMarker())
            setUseDeviceOrientation(false)
            setFrameProcessingFormat(ImageFormat.YUV_420_888)
        }

        // The camera view receives this activity's lifecycle, so it can open and close the camera
        // itself instead of being driven from onResume or onPause here.
        mCamera.setLifecycleOwner(this)
        mCamera.listeners.add(object : PictureCallback {
            override fun onPictureTaken(result: PictureResult) {
                mCamera.visibility = View.INVISIBLE
                // launch returns at once, so the visibility and click-listener lines after this
                // block run before the bitmap is decoded or processed.
                lifecycleScope.launch {
                    val bitmap = withContext(Dispatchers.IO) {
                        // submit().get() blocks until the decode finishes, which is why this runs
                        // on the IO dispatcher and not on the main thread.
                        Glide.with(this@TestActivity)
                            .asBitmap()
                            .load(result.file)
                            .submit()
                            .get()
                    }

                    binding.imageView3.setImageBitmap(bitmap)

                    // The processed image is shown only after the original is already visible, so
                    // a slow native step still leaves the original on screen.
                    val processedBitmap = withContext(Dispatchers.IO) {
                        dealPicture(bitmap)
                    }
                    Log.d("cjslog", "origin bitmap size:${bitmap.height} ${bitmap.width}")
                    Log.d("cjslog", "deal bitmap size:${processedBitmap.height} ${processedBitmap.width}")
                    binding.imageView4.setImageBitmap(processedBitmap)
                }

                binding.imageView4.visibility = View.VISIBLE
                binding.imageView3.visibility = View.VISIBLE
                // Tapping the original toggles the processed view. Tapping the processed view
                // hides it and shows the original beneath.
                binding.imageView3.setOnClickListener(::onToggleResultClick)
                binding.imageView4.setOnClickListener(::hideIfVisible)
            }
        })

        binding.button.setOnClickListener(::onTakePictureClick)
        binding.button2.setOnClickListener(::onPickImageClick)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 must match the request code passed in onPickImageClick.
        when (requestCode) {
            // Result of the image picker started in onPickImageClick
            1000 -> {
                // A cancelled pick returns no data, so nothing is loaded and the current screen
                // stays as it is.
                val uri = data?.data ?: return
                loadImage(uri)
            }
        }

    }

    /**
     * Both callers run this on Dispatchers.IO and pass the decoded bitmap.
     */
    external fun dealPicture(bitmap: Bitmap): Bitmap

    private fun loadImage(uri: Uri) {
        // The camera is closed, not just hidden, while a gallery image is being viewed.
        mCamera.close()
        mCamera.visibility = View.INVISIBLE
        binding.imageView4.visibility = View.VISIBLE
        binding.imageView3.visibility = View.VISIBLE
        binding.imageView3.setOnClickListener(::onToggleResultClick)
        binding.imageView4.setOnClickListener(::hideIfVisible)

        Glide.with(this)
            .asBitmap()
            .load(uri)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure in its usual way.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // launchWhenCreated suspends the block while the lifecycle is below CREATED.
                    lifecycleScope.launchWhenCreated {
                        val processedBitmap = withContext(Dispatchers.IO) {
                            dealPicture(resource)
                        }
                        binding.imageView4.setImageBitmap(processedBitmap)
                    }
                    // Returning false lets Glide still draw the original into imageView3, while
                    // the same bitmap is processed for imageView4.
                    return false
                }

            })
            .into(binding.imageView3)
    }
}

fun TestActivity.onTakePictureClick(view: View) {
    // The captured picture is delivered to the PictureCallback registered in onCreate.
    mCamera.cameraEngine.takePicture(PictureResult.PictureOptions())
}

fun TestActivity.onPickImageClick(view: View) {
    Intent(Intent.ACTION_PICK).apply {
        type = "image/*"
        startActivityForResult(this, 1000)
    }

}

fun TestActivity.onToggleResultClick(view: View) {
    val resultView = binding.imageView4
    if (resultView.visibility == View.VISIBLE) {
        resultView.visibility = View.INVISIBLE
    } else {
        resultView.visibility = View.VISIBLE
    }
}

/**
 * This works on whatever view was clicked. It only hides that view and never shows it again.
 */
fun hideIfVisible(view: View) {
    if (view.visibility == View.VISIBLE) {
        view.visibility = View.INVISIBLE
    }
}
