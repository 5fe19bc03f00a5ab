// Stand-in for the camera library's options (a device's settings): the constants the app uses.
package com.cameraview.library.camera.core.options

enum class CameraEngine { CAMERA2 }

enum class PreviewMode { GL_SURFACE }

enum class GridMode { OFF }

enum class FlashMode { OFF }

enum class AudioMode { OFF }

enum class CameraFacing { BACK }

enum class CameraMode { PICTURE }
