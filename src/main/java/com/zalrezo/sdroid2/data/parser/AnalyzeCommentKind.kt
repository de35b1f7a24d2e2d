package com.zalrezo.sdroid2.data.parser

/** 棋譜の解析コメント種別。 */
enum class AnalyzeCommentKind { NONE, GAME, ANALYSIS, CONSIDER, MATE, CANDIDATE, ENGINE_LIST }
