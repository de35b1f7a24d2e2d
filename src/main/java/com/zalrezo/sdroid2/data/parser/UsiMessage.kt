/*
 * Represents one parsed USI engine message as a closed set of cases. These cover identity,
 * handshake replies, best move with optional ponder, mate results, info lines and unparsed raw
 * text, so a when expression can handle every case.
 */
package com.zalrezo.sdroid2.data.parser

sealed class UsiMessage {

    data class IdName(val name: String) : UsiMessage()

    data class IdAuthor(val author: String) : UsiMessage()

    data object UsiOk : UsiMessage()

    data object ReadyOk : UsiMessage()

    data class BestMove(

        val move: String,

        val ponder: String?

    ) : UsiMessage()

    data class Checkmate(

        val result: UsiCheckmateResult

    ) : UsiMessage()

    data class Info(

        val line: String

    ) : UsiMessage()

    data class Raw(

        val line: String

    ) : UsiMessage()
}
