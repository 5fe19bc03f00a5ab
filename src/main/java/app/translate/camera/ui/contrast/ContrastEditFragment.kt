/*
 * Shows OCR source text beside its translation and lets the user edit the source and translate it
 * again. onCreate reads the recognition and translation result from a binder argument, and
 * onViewCreated joins it line by line into the two views, loads the language pair from shared
 * preferences and wires the listeners. The single contrastEdit button changes role with the source
 * field's focus: when focused it sends the edited lines through ContrastViewModel, and otherwise
 * it opens the keyboard. Results come back as LiveData into showTranslateResult, which hides the
 * progress bar and fills the target view.
 */
package app.translate.camera.ui.contrast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.photo.translation.R
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.result.CompleteTransfer
import app.view.layout.binding.ContrastEditBinding
import za.zb.za.zb.zb.LanguageCodes
import za.zb.za.zb.zb.CommonUtils.copyToClipboard
import za.zb.za.zb.zb.CommonUtils.isNetworkAvailable
import za.zb.za.zb.zb.CommonUtils.logEvent
import java.util.Locale

class ContrastEditFragment : Fragment(R.layout.contrast_edit_layout), View.OnClickListener {
    private lateinit var binding: ContrastEditBinding
    /**
     * Both start as "en" and are overwritten by loadLanguagePreferences; translateTexts stops
     * early if either holds null.
     */
    val sourceLang = MutableLiveData("en")
    val targetLang = MutableLiveData("en")

    private val viewModel: ContrastViewModel by viewModels {
        ContrastViewModelFactory()
    }

    private var completeResult: CompleteResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The recognition and translation result is handed over as a binder argument
        completeResult = (arguments?.getBinder("complete_result") as? CompleteTransfer)?.completeResult
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ContrastEditBinding.bind(view)
        completeResult?.let {
            // Blocks are joined with a newline between them and none at the end, so blocks "A",
            // "B", "C" become "A\nB\nC" and splitting on newlines later gives one entry per line.
            val sourceText = StringBuilder()
            val blocks = it.ocrResult?.blocks
            blocks?.forEachIndexed { index, block ->
                sourceText.append(block.text)
                if (index < blocks.size - 1) {
                    sourceText.append("\n")
                }
            }
            binding.sourceEdit.setText(sourceText)

            val targetText = StringBuilder()
            val targetList = it.transResponse?.result?.texts
            targetList?.forEachIndexed { index, s ->
                targetText.append(s)
                if (index < targetList.size - 1) {
                    targetText.append("\n")
                }
            }
            binding.targetText.setText(targetText)
        }
        loadLanguagePreferences()
        binding.sourceCopy.setOnClickListener(this)
        binding.targetCopy.setOnClickListener(this)
        binding.sourceEdit.setOnClickListener {
            resetSourceIcon(it)
        }
        binding.sourceEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The button is enabled only for non-empty text, and only while the field has focus,
            // so the button state follows the user's edits.
            override fun afterTextChanged(s: Editable?) {
                if (binding.sourceEdit.hasFocus()) {
                    binding.contrastEdit.isEnabled = s.isNullOrEmpty().not()
                }
            }
        })
        binding.sourceEdit.setOnFocusChangeListener { v, hasFocus ->
            onSourceFocusChanged(v, hasFocus)
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * The view argument is unused; tapping the field restores the edit icon that
     * showTranslateResult replaces after a translation.
     */
    private fun resetSourceIcon(view: View) {
        binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
    }

    private fun onSourceClick(view: View, btn: View) {
        // Empty text sends nothing. Otherwise each newline starts a new entry and empty lines are
        // kept, so "Hi\n\nBye" is sent as three strings with an empty one in the middle.
        if (TextUtils.isEmpty(binding.sourceEdit.text)) return
        val text = binding.sourceEdit.text ?: return
        translateTexts(text.split(Regex("\\n")))
        logEvent(
            view.context, "PT_edit_start_translate",
            hashMapOf("language" to "${sourceLang.value}-${targetLang.value}")
        )
    }

    private fun onEditClick(view: View) {
        showKeyboard()
        logEvent(view.context, "PT_edit_edit")
    }

    // While the source is focused the button translates it, otherwise it starts editing
    private fun onSourceFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.contrastEdit.setImageResource(R.drawable.source_edit_selector)
            binding.contrastEdit.setOnClickListener {
                onSourceClick(view, it)
            }
        } else {
            binding.contrastEdit.setOnClickListener {
                onEditClick(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requesting focus here fires onSourceFocusChanged, which puts the button into translate
        // mode each time the screen resumes.
        showKeyboard()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.source_copy -> {
                // If the text is null, the elvis return skips the toast and the event. Type "1"
                // marks the source copy and "2" the target copy.
                v.context.copyToClipboard("Contrast", binding.sourceEdit.text ?: return)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                logEvent(v.context, "PT_edit_copy", hashMapOf("type" to "1"))
            }
            R.id.target_copy -> {
                v.context.copyToClipboard("Contrast", binding.targetText.text ?: return)
                Toast.makeText(v.context, R.string.copied_toast_contrast, Toast.LENGTH_SHORT).show()
                logEvent(v.context, "PT_edit_copy", hashMapOf("type" to "2"))
            }
        }
    }

    /**
     * If there is no context, the method returns and the LiveData keep their "en" defaults.
     */
    private fun loadLanguagePreferences() {
        val preferences =
            context?.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)
                ?: return
        val englishCode = Locale.ENGLISH.language
        val cachedSourceCode = preferences.getString("key_source_lang", englishCode) ?: englishCode
        // Only the source code is checked against LanguageCodes.languages and falls back to
        // English. The target code is used as stored, or as the device locale's language when
        // nothing is stored.
        val cachedSourceLang = if (cachedSourceCode in LanguageCodes.languages) {
            cachedSourceCode
        } else {
            englishCode
        }
        val cachedTargetCode = preferences.getString("key_target_lang", Locale.getDefault().language)
            ?: Locale.getDefault().language
        sourceLang.value = cachedSourceLang
        targetLang.value = cachedTargetCode
    }

    private fun translateTexts(textList: List<String>) {
        binding.loadingProgressBar.visibility = View.VISIBLE
        val sourceLang = sourceLang.value ?: return
        val targetLang = targetLang.value ?: return
        // hideKeyboard clears focus, and that fires the focus listener, which switches the button
        // back to edit mode while the request is running.
        hideKeyboard()
        // Each call builds a new LiveData from the view model's flow and observes it for the life
        // of the fragment's view.
        viewModel.translate(context ?: return, sourceLang, targetLang, textList).asLiveData()
            .observe(viewLifecycleOwner) {
                showTranslateResult(it)
            }
    }

    private fun hideKeyboard() {
        val activity = activity ?: return
        // Focus is cleared even when the keyboard call is skipped, so the button still leaves
        // translate mode.
        binding.sourceEdit.clearFocus()
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.sourceEdit.windowToken, 0)
    }

    private fun showKeyboard() {
        binding.sourceEdit.requestFocus()
        val activity = activity ?: return
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.sourceEdit, 0)
    }

    private fun onBackClick(view: View) {
        hideKeyboard()
        // Back finishes the whole host activity instead of popping this fragment.
        activity?.finish()
    }


    private fun showTranslateResult(result: Result<TransResponse>) {
        binding.loadingProgressBar.visibility = View.GONE
        binding.contrastEdit.setImageResource(R.drawable.ic_contrast_edit)
        val context = context ?: return
        // The network notice is shown as well as the result handling below, so with no network a
        // failure toast can follow it.
        if (!context.isNetworkAvailable()) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show()
        }
        // Both a failed Result and a successful Result that holds null are treated as a
        // translation failure.
        val response = if (result.isSuccess) {
            result.getOrNull()
        } else {
            null
        }

        if (response == null) {
            Toast.makeText(context, R.string.translate_fail, Toast.LENGTH_SHORT).show()
            logEvent(context, "PT_edit_translate_failure",
                hashMapOf("language" to "${sourceLang.value}-${targetLang.value}"))
        } else {
            val stringBuilder = StringBuilder()
            // The join is the same as in onViewCreated. When there are no texts, the target view
            // is cleared to an empty string.
            response.result?.texts?.let {
                it.forEachIndexed { index, text ->
                    stringBuilder.append(text)
                    if (index < it.size - 1) stringBuilder.append("\n")
                }
            }
            binding.targetText.text = stringBuilder
            logEvent(context, "PT_edit_translate_success",
                hashMapOf("language" to "${sourceLang.value}-${targetLang.value}"))
        }
    }


}
