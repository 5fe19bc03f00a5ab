/*
 * Inflates test_layout and keeps typed references to its camera view, its two image views and its
 * two buttons.
 */
package com.photo.translation.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.cylerex.translate.camera.view.CameraView
import com.photo.translation.R

/**
 * View binding of test_layout.
 */
class TestLayoutBinding private constructor(
    val root: View,
    val camera: CameraView,
    val imageView3: ImageView,
    val imageView4: ImageView,
    val button: Button,
    val button2: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TestLayoutBinding {
            // With a null parent and attachToRoot false, the root comes back unattached, and its
            // layout_ attributes have no parent to apply to.
            val root = inflater.inflate(R.layout.test_layout, null, false)
            // Each lookup searches inside root, so every one of these ids must exist in
            // test_layout.
            return TestLayoutBinding(
                root,
                root.findViewById(R.id.camera),
                root.findViewById(R.id.imageView3),
                root.findViewById(R.id.imageView4),
                root.findViewById(R.id.button),
                root.findViewById(R.id.button2)
            )
        }
    }
}
