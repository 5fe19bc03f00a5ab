/*
 * Models the translation server's JSON reply; either level may be null.
 */
package com.cylerex.translate.network

/**
 * The translation server's reply: {"result": {"texts": [...]}}, one text for each text sent.
 */
class TransResponse(val result: TransResult?)

class TransResult(val texts: List<String>?)
