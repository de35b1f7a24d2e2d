/*
 * Three-valued enum whose declaration order, NONE, then BEST, then BETTER, fixes ordinal and
 * compareTo.
 */
package com.zalrezo.sdroid2.data.parser

enum class MoveMatche {
    NONE,
    BEST,
    BETTER,
}
