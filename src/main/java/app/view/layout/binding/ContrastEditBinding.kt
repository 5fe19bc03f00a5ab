/*
 * Looks up the seven views of the contrast edit layout by id and keeps them as typed fields.
 */
package app.view.layout.binding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.photo.translation.R

/**
 * View binding of contrast_edit_layout.
 */
class ContrastEditBinding private constructor(
    val toolbar: Toolbar,
    val sourceEdit: EditText,
    val targetText: TextView,
    val sourceCopy: View,
    val targetCopy: View,
    val contrastEdit: ImageView,
    val loadingProgressBar: ProgressBar
) {
    companion object {
        /**
         * bind inflates nothing and only searches the given view and its descendants. That view
         * must therefore be the inflated layout root, or an ancestor that holds all seven ids.
         */
        @JvmStatic
        fun bind(view: View) = ContrastEditBinding(
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.source_edit),
            view.findViewById(R.id.target_text),
            view.findViewById(R.id.source_copy),
            view.findViewById(R.id.target_copy),
            view.findViewById(R.id.contrast_edit),
            view.findViewById(R.id.loading_progress_bar)
        )
    }
}
