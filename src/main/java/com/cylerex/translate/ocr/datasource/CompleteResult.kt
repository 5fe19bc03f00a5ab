/*
 * Bundles OCR text blocks with their translation reply; either part may be null, and each OcrBlock
 * holds one text.
 */
package com.cylerex.translate.ocr.datasource

import com.cylerex.translate.network.TransResponse

/**
 * A recognized photo's text and its translation, as the contrast screen receives them.
 */
class CompleteResult(val ocrResult: OcrResult?, val transResponse: TransResponse?)

class OcrResult(val blocks: List<OcrBlock>)

class OcrBlock(val text: String)
