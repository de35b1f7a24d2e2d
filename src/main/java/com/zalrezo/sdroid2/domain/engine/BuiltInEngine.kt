/*
 * Describes engines that ship as native libraries, each with an id, a display name and a library
 * file name. A fixed list holds these entries, and lookup by id returns the first match or null.
 */
package com.zalrezo.sdroid2.domain.engine

import java.io.File

data class BuiltInEngine(
    val id: String,
    val displayName: String,
    val libraryFileName: String,
) {
    /**
     * Joins the file name to the given directory and returns the absolute path, without checking
     * that the file exists.
     */
    fun resolveLibraryPath(nativeLibraryDir: String): String {
        return File(nativeLibraryDir, libraryFileName).absolutePath
    }

    companion object {
        val all: List<BuiltInEngine> = listOf(
            BuiltInEngine(
                id = "engine0",
                displayName = "ZigJig",
                libraryFileName = "libzigjig.so",
            ),
            BuiltInEngine(
                id = "engine1",
                displayName = "YaneuraOu",
                libraryFileName = "libyaneuraou.so",
            ),
        )

        fun findById(id: String): BuiltInEngine? = all.firstOrNull { it.id == id }
    }
}
