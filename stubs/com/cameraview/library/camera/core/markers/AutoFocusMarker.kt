// Stand-in for the camera library's default auto-focus marker.
package com.cameraview.library.camera.core.markers

class AutoFocusMarker
