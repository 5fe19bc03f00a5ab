/*
 * Adds ContrastEditFragment to the content view of the contrast screen, passing the launching
 * intent's extras as the fragment's arguments.
 */
package app.translate.camera.ui.contrast

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts ContrastEditFragment; the intent's extras (the "complete_result" binder) are its arguments.
 */
class ContrastActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ContrastEditFragment::class.java, intent.extras)
                .commit()
        }
    }
}
