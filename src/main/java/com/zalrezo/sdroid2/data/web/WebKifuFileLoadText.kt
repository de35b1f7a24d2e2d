/*
 * Reads everything at a URL as text in the given charset, and closes the stream afterwards.
 */
package com.zalrezo.sdroid2.data.web

import java.net.URL
import java.nio.charset.Charset

internal suspend fun loadText(address: String, charset: Charset): String {
    val url = URL(address)
    return url.openStream().use { it.reader(charset).readText()}
}
