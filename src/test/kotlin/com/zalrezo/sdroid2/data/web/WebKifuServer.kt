package com.zalrezo.sdroid2.data.web

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * A local HTTP server on 127.0.0.1 that serves the bytes put under each path, and 404 otherwise.
 */
class WebKifuServer : Closeable {
    private val bodies = mutableMapOf<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = bodies[exchange.requestURI.path]
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    fun serve(path: String, body: ByteArray): String {
        bodies[path] = body
        return url(path)
    }

    fun serve(path: String, page: String): String = serve(path, page.toByteArray())

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)

    companion object {
        /** An address on 127.0.0.1 whose port nothing listens on. */
        fun closedUrl(): String {
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            return "http://127.0.0.1:$port/game.kif"
        }
    }
}

/** The same short game in every web form: 7g7f 3c3d 8h2b+ 3a2b, then Black, to move, resigns. */
object WebKifuPages {
    val csaMoves = listOf("+7776FU", "-3334FU", "+8822UM", "-3122GI")

    val kif = """
        開始日時：2024/01/02 10:00:00
        棋戦：ウェブ棋戦
        手合割：平手
        先手：佐藤
        後手：鈴木
        手数----指手---------消費時間--
           1 ７六歩(77)   ( 0:05/00:00:05)
           2 ３四歩(33)   ( 0:10/00:00:10)
           3 ２二角成(88)   ( 0:03/00:00:08)
           4 同　銀(31)   ( 1:02/00:01:12)
           5 投了
        まで4手で先手の勝ち
    """.trimIndent()

    fun page(body: String) = "<!DOCTYPE html>\n<html><body>\n$body\n</body></html>\n"

    /** The Shogi Wars game hash as JSON, with the remaining seconds `t` after each move `m`. */
    fun warsGameHash(gtype: String) = """{"gameHash":{"name":"alice-bob-20240102_103045","gtype":"$gtype",""" +
        """"sente":"alice","sente_dan":2,"gote":"bob","gote_dan":-3,"result":"SENTE_WIN_TORYO","handicap":0,""" +
        """"moves":[${csaMoves.mapIndexed { i, m -> """{"t":${178 - 3 * i},"m":"$m"}""" }.joinToString(",")}]}}"""

    /** A page with the game hash in HTML-escaped data-react-props, of the Show component or of another. */
    fun warsPropsPage(gtype: String, reactClass: String = "Show") = page(
        """<div data-react-class="$reactClass" data-react-props="${warsGameHash(gtype).replace("\"", "&quot;")}"></div>"""
    )

    /** An older Shogi Wars page: players in the title, name and gtype in script, moves in receiveMove. */
    fun warsReceiveMovePage(gtype: String) = page(
        """<title>alice vs bob</title><script>var game = {
        name: "alice-bob-20240102_103045",
        gtype: "$gtype"
        };
        receiveMove("${csaMoves.joinToString(",")},SENTE_WIN_TORYO");</script>"""
    )

    /** A Shogi Quest page: window.__NUXT__ built by a function whose arguments hold some values. */
    fun questNuxtPage(gtype: String) = page(
        """<script>window.__NUXT__=(function(a,b,c){a.players=[{name:b,oldR:1500.5},{name:"bob",oldR:1499}];""" +
            """a.created="2024-01-02T01:30:45.000Z";a.gtype="$gtype";a.position={moves:[{m:"7776FU",t:1200},""" +
            """{m:c,t:3400},{m:"8822UM",t:500},{m:"3122GI",t:1000},{t:0,result:"SENTE_WIN:RESIGN"}]};""" +
            """return {data:[a]}}({},"alice","3334FU"))</script>"""
    )
}
