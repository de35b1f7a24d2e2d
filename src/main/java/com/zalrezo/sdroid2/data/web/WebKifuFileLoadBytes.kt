/*
 * Reads everything at a URL address into a byte array.
 */
package com.zalrezo.sdroid2.data.web

import java.net.URL

internal suspend fun loadBytes(address: String): ByteArray = URL(address).readBytes()
