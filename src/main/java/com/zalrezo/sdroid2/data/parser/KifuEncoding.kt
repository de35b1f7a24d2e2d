/*
 * Holds a charset name, "UTF-8" by default, and has no other members.
 */
package com.zalrezo.sdroid2.data.parser

class KifuEncoding(val charset: String = "UTF-8") {
}
