package com.cylerex.translate.ocr.result

import android.os.Binder
import com.cylerex.translate.ocr.datasource.CompleteResult

/**
 * Hands a CompleteResult to another screen of the same process as a Bundle binder.
 */
class CompleteTransfer(val completeResult: CompleteResult) : Binder()
