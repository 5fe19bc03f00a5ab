/*
 * Wraps a camera engine in a FrameLayout, sends each captured picture to the registered callbacks
 * and ties opening and closing to a lifecycle. The configuration setters only store values in
 * private fields. setLifecycleOwner must be called before the engine opens on resume. close can
 * also be called directly, as TestActivityTest does through mCamera.
 */
package com.cylerex.translate.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cameraview.library.camera.core.CameraBaseEngine
import com.cameraview.library.camera.core.PictureCallback
import com.cameraview.library.camera.core.gesture.GestureAction
import com.cameraview.library.camera.core.gesture.GestureType
import com.cameraview.library.camera.core.markers.AutoFocusMarker
import com.cameraview.library.camera.core.options.AudioMode
import com.cameraview.library.camera.core.options.CameraEngine
import com.cameraview.library.camera.core.options.CameraFacing
import com.cameraview.library.camera.core.options.CameraMode
import com.cameraview.library.camera.core.options.FlashMode
import com.cameraview.library.camera.core.options.GridMode
import com.cameraview.library.camera.core.options.PreviewMode

/**
 * The camera preview. Its engine opens while the lifecycle owner is resumed and hands each
 * picture it takes to every callback in listeners.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Callers add or remove PictureCallbacks here, and every picture goes to each of them in list
     * order.
     */
    val listeners = mutableListOf<PictureCallback>()
    /**
     * The engine's result callback iterates over a toList() copy. A callback that adds or removes
     * listeners during delivery therefore neither throws ConcurrentModificationException nor
     * changes who receives the current picture.
     */
    val cameraEngine = CameraBaseEngine(context) { result -> listeners.toList().forEach { it.onPictureTaken(result) } }

    private var mEngine = CameraEngine.CAMERA2
    private var mExperimental = false
    private var mPreview = PreviewMode.GL_SURFACE
    private var mPlaySounds = true
    private var mGrid = GridMode.OFF
    private var mFlash = FlashMode.OFF
    private var mAudio = AudioMode.OFF
    private var mFacing = CameraFacing.BACK
    private val mGestureActions = mutableMapOf<GestureType, GestureAction>()
    private var mMode = CameraMode.PICTURE
    private var mAutoFocusMarker: AutoFocusMarker? = null
    private var mUseDeviceOrientation = true
    private var mFrameProcessingFormat = 0

    fun setEngine(engine: CameraEngine) { mEngine = engine }
    fun setExperimental(experimental: Boolean) { mExperimental = experimental }
    fun setPreview(preview: PreviewMode) { mPreview = preview }
    fun setPlaySounds(playSounds: Boolean) { mPlaySounds = playSounds }
    fun setGrid(grid: GridMode) { mGrid = grid }
    fun setFlash(flash: FlashMode) { mFlash = flash }
    fun setAudio(audio: AudioMode) { mAudio = audio }
    fun setFacing(facing: CameraFacing) { mFacing = facing }
    /**
     * Only one action is kept per gesture type, so a later call for the same type replaces the
     * earlier action.
     */
    fun setGestureAction(type: GestureType, action: GestureAction) { mGestureActions[type] = action }
    fun setMode(mode: CameraMode) { mMode = mode }
    fun setAutoFocusMarker(marker: AutoFocusMarker?) { mAutoFocusMarker = marker }
    fun setUseDeviceOrientation(use: Boolean) { mUseDeviceOrientation = use }
    fun setFrameProcessingFormat(format: Int) { mFrameProcessingFormat = format }

    /**
     * Each call registers a new observer on the owner's lifecycle, and that observer reacts only
     * to resume and pause.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                // The engine opens on every resume, so a screen returning from the background
                // reopens the camera it closed on pause.
                Lifecycle.Event.ON_RESUME -> cameraEngine.open()
                // This goes through close(), so a lifecycle pause and an explicit call take the
                // same path.
                Lifecycle.Event.ON_PAUSE -> close()
                else -> Unit
            }
        })
    }

    fun close() {
        cameraEngine.close()
    }
}
