// Stand-in for the camera library's gestures: the constants the app uses.
package com.cameraview.library.camera.core.gesture

enum class GestureType { TAP, LONG_TAP, PINCH }

enum class GestureAction { NONE, AUTO_FOCUS, ZOOM }
