package com.zalrezo.sdroid2.data.parser

/**
 * 読み込み時の構文エラー等を表す例外。
 * @param line エラーが発生した行番号
 */
class NotationException(message: String, val line: Int) : Exception(message)
