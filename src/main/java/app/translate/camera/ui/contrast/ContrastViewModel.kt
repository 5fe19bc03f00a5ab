/*
 * Runs one translation request as a cold flow, and a factory supplies the view model.
 */
package app.translate.camera.ui.contrast

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.network.TranslateClient
import com.photo.translation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ContrastViewModel : ViewModel() {

    // One Result: the server's reply, or the failure that stopped the request.
    fun translate(context: Context, from: String, to: String, texts: List<String>): Flow<Result<TransResponse>> {
        // The URL is read at call time on the caller's thread, so the flow captures only this
        // string and not the Context.
        val url = context.getString(R.string.translate_url)
        return flow {
            // Each collection repeats the request. runCatching turns any thrown exception, such as
            // the client's IOException, into a failed Result, so the flow does not end with an
            // error.
            emit(runCatching { TranslateClient.translate(url, from, to, texts) })
        }.flowOn(Dispatchers.IO)
    }
}

class ContrastViewModelFactory : ViewModelProvider.Factory {
    /**
     * create ignores modelClass and always returns a ContrastViewModel, so only that class should
     * be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ContrastViewModel() as T
}
