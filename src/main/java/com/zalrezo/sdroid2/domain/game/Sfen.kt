/*
 * Converts between SFEN text and a Position, in both directions. Reading goes through load, which
 * strips an optional "sfen" prefix and leading spaces, then parse, which fills the board, side to
 * move, hands and move number field by field, each field ending at a space. Writing goes through
 * toString into writePosition, which emits the same four fields. CharToPieceHashtable is the
 * single letter table both directions share, and charFromPieceType searches it backwards for
 * output.
 */
package com.zalrezo.sdroid2.domain.game

import java.io.StringWriter
import java.io.Writer

/**
 * SFENを読み書きするユーティリティクラス。
 * SFENは文字列による局面の表現である。
 */
class Sfen {

    companion object {
        /**
         * 文字列で表現されたSFENを盤上に再現する。
         * @param pos 復元した局面で設定するPositionオブジェクト。
         * @param sfen 解析するSFEN文字列。
         */
        @JvmStatic
        fun Load(pos: Position, sfen: String) {
            // Static entry point that only delegates to load.
            load(pos, sfen)
        }

        /**
         * 文字列を生成する。
         * @param pos 局面を表すPositionオブジェクト。
         * @param num 手数。
         * @return SFEN文字列。
         */
        @JvmStatic
        fun ToString(pos: Position, num: Int): String {
            // Static entry point that only delegates to toString.
            return toString(pos, num)
        }

        fun load(pos: Position, sfen: String) {
            // Resets the position first, so anything the string leaves unspecified keeps its
            // initialized value.
            pos.initialize()

            var tmp = sfen
            // sfen [文字列]のみを入力するのも許容するため、sfenとそれ以降の空白を読み飛ばし
            if (tmp.startsWith("sfen")) {
                tmp = tmp.substring(4)
            }
            tmp = tmp.trimStart()

            parse(pos, tmp)
            // Runs after parse so that any state derived from the board and hands is built from
            // the loaded data.
            pos.initializeState()
        }

        /**
         * Reads fields from index and returns the index just past the move-number field, so a
         * caller can keep reading text that follows, such as moves. Missing trailing fields simply
         * leave their loops unentered.
         */
        fun parse(pos: Position, sfen: String, index: Int = 0): Int {
            var idx = index
            var file = Board.File.file9
            var rank = Board.Rank.rank1

            // １．盤面の駒台以外を読み取る

            if (sfen.isNotEmpty()) {
                // The board is cleared only for non-empty input, so an empty string keeps the
                // position as it was.
                pos.boardClear()
            }

            while (idx < sfen.length) {
                // Cells are filled from file9 down to file1 within a rank, and from rank1
                // downward.
                var c = sfen[idx++]
                if (c == ' ') {
                    break
                }

                if (c == '/') {
                    file = Board.File.file9
                    rank = rank + 1
                    // More than eight slashes end the board field early.
                    if (rank > Board.Rank.rank9) break
                } else if (Character.isDigit(c)) {
                    val emptyCount = c.digitToInt()
                    // A digit skips that many squares. For example, "4P4" puts a pawn on file5,
                    // because file9 minus 4 is file5.
                    file = file - emptyCount
                } else {
                    var piece = Piece.NO_PIECE

                    // '+'が来ていた場合は、成り駒があるということの認識
                    if (c == '+') {
                        piece = piece.or(Piece.PROMOTION_FLAG)
                        // A '+' at the very end of the text, or one followed by a space, ends
                        // board parsing.
                        if (idx >= sfen.length) break
                        c = sfen[idx++]
                        if (c == ' ') break
                    }

                    // 大文字、小文字で先後の区別をつける
                    var actualChar = c
                    if (Character.isLowerCase(c)) {
                        piece = piece.or(Piece.WHITE_FLAG)
                        actualChar = Character.toUpperCase(c)
                    }

                    // CharToPieceHashtable[actualChar]から駒の種類の列挙子を得る
                    val pt = CharToPieceHashtable[actualChar]
                    if (pt != null) {
                         piece = piece.setType(pt)
                    } else {
                         // Letters not in the table give NO_PIECE, so they are skipped without
                         // moving the file.
                         piece = Piece.NO_PIECE
                    }

                    if (piece.rawType() != PieceType.NO_PIECE_TYPE) {
                        // Pieces beyond file1 in a rank are dropped rather than wrapping to the
                        // next rank.
                        if (file >= Board.File.file1) {
                             pos.setPiece(Square.from(file, rank), piece)
                             file = file - 1
                        }
                    }
                }
            }

            // ２．手番
            while (idx < sfen.length) {
                val c = sfen[idx++]
                if (c == ' ') {
                    break
                }
                // Characters other than 'b' and 'w' leave the side unchanged.
                pos.side = when(c) {
                    'b' -> Color.BLACK
                    'w' -> Color.WHITE
                    else -> pos.side
                }
            }

            // ３．持ち駒

            while (idx < sfen.length) {
                val c = sfen[idx++]
                if (c == ' ') {
                    break
                }

                var num = 1
                var ch = c

                // A count may have up to two digits. In "10P", '1' gives num 1, '0' makes it 10,
                // and then 'P' sets ten black pawns.
                if (Character.isDigit(ch)) {
                    num = ch.digitToInt()
                    if (idx >= sfen.length) break
                    ch = sfen[idx++]
                    if (ch == ' ') break

                    if (Character.isDigit(ch)) {
                        num = num * 10 + ch.digitToInt()
                        if (idx >= sfen.length) break
                        ch = sfen[idx++]
                        if (ch == ' ') break
                    }
                }

                val pt = CharToPieceHashtable[Character.toUpperCase(ch)]
                // Characters not in the table, such as "-" for an empty hand, are ignored.
                if (pt != null) {
                     val pc = pt.toHand()

                     if (Character.isUpperCase(ch)) {
                          // setHand sets the count, so a repeated letter overwrites the earlier
                          // count instead of adding to it.
                          pos.setHand(Color.BLACK, pc, num)
                     } else {
                          pos.setHand(Color.WHITE, pc, num)
                     }
                }
            }

            // ４．手数
            var mvnum = 0

            // Non-digit characters in this field are skipped, and a missing field leaves the
            // number at 0.
            while (idx < sfen.length) {
                val c = sfen[idx++]
                if (c == ' ') {
                    break
                }
                if (Character.isDigit(c)) {
                    mvnum = mvnum * 10 + c.digitToInt()
                }
            }

            pos.number = mvnum

            return idx
        }

        /**
         * Collects writePosition output into a string.
         */
        fun toString(pos: Position, num: Int): String {
            val buffer = StringWriter()
            writePosition(pos, buffer, num)
            return buffer.toString()
        }

        /**
         * Writes ranks rank1 to rank9 separated by '/', each read from file9 to file1, mirroring
         * the order parse reads in.
         */
        fun writePosition(position: Position, wr: Writer, movenumber: Int) {
            // １．盤面
            for (rank in Board.Rank.values) {
                if (rank != Board.Rank.rank1) {
                    wr.write("/")
                }
                var emptyCnt = 0

                // 9一, 8一, 7一...の順にSFEN文字列を構成する
                for (file in Board.File.values.reversed()) {
                    val piece = position.get(file.or(rank))
                    if (piece == Piece.NO_PIECE) {
                        emptyCnt++
                    } else {
                        if (emptyCnt != 0) {
                            wr.write(emptyCnt.toString())
                            emptyCnt = 0
                        }
                        if (piece.isPromoted()) wr.write("+")

                        var char = charFromPieceType(piece.rawType())
                        if (piece.isWhite()) {
                            char = Character.toLowerCase(char)
                        }

                        wr.write(char.toString())
                    }
                }

                // Flushes a run of empty squares that reaches file1, so a fully empty rank becomes
                // "9".
                if (emptyCnt != 0) {
                    wr.write(emptyCnt.toString())
                }
            }

            // 手番
            wr.write(if (position.side == Color.WHITE) " w " else " b ")

            // ２．持ち駒
            var numOfHand = 0
            // Hand pieces are written in this fixed order, black first in uppercase, then white in
            // lowercase.
            val pieces = listOf(
                PieceHand.ROOK, PieceHand.BISHOP, PieceHand.GOLD,
                PieceHand.SILVER, PieceHand.KNIGHT, PieceHand.LANCE, PieceHand.PAWN
            )

            for (pt in pieces) {
                val nums = position.getHand(Color.BLACK, pt)
                if (nums != 0) {
                    //wrに直接枚数を追加
                    if (nums > 1) wr.write(nums.toString())

                    //PieceTypeのindexはPieceHandの各要素のindexと一致
                    wr.write(charFromPieceType(PieceType.values()[pt.ordinal]).toString())
                    numOfHand++
                }
            }
            for (pt in pieces) {
                val nums = position.getHand(Color.WHITE, pt)
                if (nums != 0) {
                    //wrに直接枚数を追加
                    if (nums > 1) wr.write(nums.toString())

                    //PieceTypeのindexはPieceHandの各要素のindexと一致
                    val char = charFromPieceType(PieceType.values()[pt.ordinal])
                    wr.write(Character.toLowerCase(char).toString())
                    numOfHand++
                }
            }

            // An empty hand on both sides is written as "-", which parse skips as an unknown
            // letter.
            if (numOfHand == 0) {
                wr.write("-")
            }

            // 手数
            if (movenumber != 0) wr.write(" $movenumber")
        }

        /**
         * Does a linear search of the table and returns ' ' for a type that has no letter there.
         */
        fun charFromPieceType(pt: PieceType): Char {
            for ((c, value) in CharToPieceHashtable) {
                if (value == pt) return c
            }
            return ' '
        }

        /**
         * Holds only the unpromoted uppercase letters; promotion and colour are applied separately
         * through the '+' prefix and lowercase.
         */
        val CharToPieceHashtable: Map<Char, PieceType> = mapOf(
            'K' to PieceType.KING,
            'R' to PieceType.ROOK,
            'B' to PieceType.BISHOP,
            'G' to PieceType.GOLD,
            'S' to PieceType.SILVER,
            'N' to PieceType.KNIGHT,
            'L' to PieceType.LANCE,
            'P' to PieceType.PAWN
        )
    }
}
