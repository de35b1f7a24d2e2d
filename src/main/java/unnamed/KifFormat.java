/*
 * Reads and writes shogi game records in KIF text form. Writing goes encode → writeRecord, which
 * emits an optional version line, the header entries, then either a board diagram (writeBoard) or
 * a handicap line, the player names, and finally the move tree through the recursive writeMoves.
 * Reading goes decode → parse, which feeds every line to a KifLineHandler that shares its
 * counters, flags, board and record with parse. After the last line, any board diagram that was
 * read is validated and installed, and the record is rewound to ply 0. The static tables map piece
 * characters, move notations and ending terms for both directions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KifFormat implements StreamDecoder, GameReader {
   public static final char[] FULL_WIDTH_DIGITS = new char[]{'０', '１', '２', '３', '４', '５', '６', '７', '８', '９'};
   /**
    * Indexed by numeric value, with 11 entries so that index 10 is ten; writeBoard uses indices 1
    * to 9 for the rank labels.
    */
   public static final char[] KANJI_DIGITS = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十'};
   /**
    * Indexed by PieceType ordinal in writeBoard, so the order must follow the PieceType enum;
    * index 0 is the empty-square mark.
    */
   public static final char[] PIECE_KANJI = new char[]{'・', '歩', '香', '桂', '銀', '金', '角', '飛', '玉', 'と', '杏', '圭', '全', '金', '馬', '龍'};
   public static final String[] PIECE_NAMES = new String[]{"・", "と", "成香", "成桂", "成銀", "金", "馬", "龍"};
   /**
    * Groups: destination (two digits, or the same-square marker), piece with optional promoted
    * prefix, a left/right/straight qualifier, a direction word, promote/no-promote/drop suffix,
    * and a two-digit origin in parentheses.
    */
   public static final KifPattern MOVE_PATTERN = new KifPattern("^((?:[１２３４５６７８９1-9一二三四五六七八九]{2})|同)[　\\s]*([成]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])([左右直])?([寄引上行])?(不?成|打)?(?:\\((\\d{2})\\))?$");
   /**
    * Western-style form: piece with an optional promotion prefix, an optional origin in
    * parentheses, one of -, x or * as the separator, an optional destination and an optional + or
    * = suffix.
    */
   public static final KifPattern DROP_PATTERN = new KifPattern("^([成+^]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])(?:\\(([1-9][1-9a-i一二三四五六七八九])\\))?([-x*])([1-9][1-9a-i一二三四五六七八九])?([+=])?$");
   /**
    * A side marker followed by the Japanese form, the Western form, the pass word, or, as a last
    * alternative, any run of non-space characters that are not side markers.
    */
   public static final KifPattern MOVE_OR_DROP_PATTERN = new KifPattern("([△▲▽▼☖☗])(?:((?:[１２３４５６７８９1-9一二三四五六七八九]{2})|同)[　\\s]*([成]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])([左右直])?([寄引上行])?(不?成|打)?(?:\\((\\d{2})\\))?|([成+^]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])(?:\\(([1-9][1-9a-i一二三四五六七八九])\\))?([-x*])([1-9][1-9a-i一二三四五六七八九])?([+=])?|(パス)|([^\\s△▲▽▼☖☗]+))");
   /**
    * Move number, then a move in the alternatives above with the side marker optional, then an
    * optional parenthesised per-move/total time pair; anything after it is ignored.
    */
   public static final KifPattern RECORD_PATTERN = new KifPattern("^\\s*(\\d+)\\s+(([△▲▽▼☖☗])?(?:((?:[１２３４５６７８９1-9一二三四五六七八九]{2})|同)[　\\s]*([成]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])([左右直])?([寄引上行])?(不?成|打)?(?:\\((\\d{2})\\))?|([成+^]?[王玉金銀全桂圭香杏角馬飛龍竜歩とPLNSGBRKHD])(?:\\(([1-9][1-9a-i一二三四五六七八九])\\))?([-x*])([1-9][1-9a-i一二三四五六七八九])?([+=])?|(パス)|([^\\s△▲▽▼☖☗]+)))(?:\\s*\\(\\s*([0-9:]+)?\\s*/\\s*([0-9:]+)\\s*\\))?.*$");
   public static final char[] FIELD_SEPARATORS = new char[]{'：', ':', ' '};
   public static final HandPieceType[] HAND_PIECE_TYPES = new HandPieceType[]{HandPieceType.ROOK, HandPieceType.BISHOP, HandPieceType.GOLD, HandPieceType.SILVER, HandPieceType.KNIGHT, HandPieceType.LANCE, HandPieceType.PAWN};
   /**
    * Accepts both kanji and single ASCII letters, with two spellings each for king and promoted
    * rook; the empty marks '・' and '*' map to NO_PIECE_TYPE, which parseHand skips.
    */
   public static final Map PIECE_BY_KANJI = MapUtils.mapOf(new PieceEntry[]{new PieceEntry('・', PieceType.NO_PIECE_TYPE), new PieceEntry('*', PieceType.NO_PIECE_TYPE), new PieceEntry('歩', PieceType.PAWN), new PieceEntry('香', PieceType.LANCE), new PieceEntry('桂', PieceType.KNIGHT), new PieceEntry('銀', PieceType.SILVER), new PieceEntry('金', PieceType.GOLD), new PieceEntry('角', PieceType.BISHOP), new PieceEntry('飛', PieceType.ROOK), new PieceEntry('玉', PieceType.KING), new PieceEntry('王', PieceType.KING), new PieceEntry('と', PieceType.PRO_PAWN), new PieceEntry('杏', PieceType.PRO_LANCE), new PieceEntry('圭', PieceType.PRO_KNIGHT), new PieceEntry('全', PieceType.PRO_SILVER), new PieceEntry('馬', PieceType.PRO_BISHOP), new PieceEntry('龍', PieceType.PRO_ROOK), new PieceEntry('竜', PieceType.PRO_ROOK), new PieceEntry('P', PieceType.PAWN), new PieceEntry('L', PieceType.LANCE), new PieceEntry('N', PieceType.KNIGHT), new PieceEntry('S', PieceType.SILVER), new PieceEntry('G', PieceType.GOLD), new PieceEntry('B', PieceType.BISHOP), new PieceEntry('R', PieceType.ROOK), new PieceEntry('K', PieceType.KING), new PieceEntry('H', PieceType.PRO_BISHOP), new PieceEntry('D', PieceType.PRO_ROOK)});
   public static final Map PROMOTED_BY_NAME = MapUtils.mapOf(new PieceEntry[]{new PieceEntry("成香", PieceType.PRO_LANCE), new PieceEntry("成桂", PieceType.PRO_KNIGHT), new PieceEntry("成銀", PieceType.PRO_SILVER)});
   /**
    * A LinkedHashMap keeps the entries in insertion order; several texts map to the same ending
    * (two each for STOP, TIMEOUT and ENTERING_KING).
    */
   public static final LinkedHashMap ENDING_BY_TEXT = new LinkedHashMap(MapUtils.mapCapacity(16));
   public static final Map ENDING_BY_NAME;
   /**
    * FIRST_LABELS and SECOND_LABELS are indexed by Side ordinal in writeMoves and writeRecord; the
    * first pair is for even games and the second for handicap games.
    */
   public static final String[] FIRST_LABELS;
   public static final String[] SECOND_LABELS;

   static {
      MapUtils.putAll(ENDING_BY_TEXT, new PieceEntry[]{new PieceEntry("投了", Constants2.RESIGN), new PieceEntry("中断", Constants2.STOP), new PieceEntry("千日手", Constants2.REPETITION), new PieceEntry("優等局面", Constants2.SUPERIOR), new PieceEntry("劣等局面", Constants2.INFERIOR), new PieceEntry("持将棋", Constants2.DRAW), new PieceEntry("切れ負け", Constants2.TIMEOUT), new PieceEntry("詰み", Constants2.MATE), new PieceEntry("不詰", Constants2.NO_MATE), new PieceEntry("反則負け", Constants2.LOSE_FOUL), new PieceEntry("反則勝ち", Constants2.WIN_FOUL), new PieceEntry("封じ手", Constants2.STOP), new PieceEntry("入玉勝ち", Constants2.ENTERING_KING), new PieceEntry("勝ち", Constants2.RESIGN), new PieceEntry("時間切れ", Constants2.TIMEOUT), new PieceEntry("入玉宣言", Constants2.ENTERING_KING)});
      ENDING_BY_NAME = MapUtils.mapOf(new PieceEntry[]{new PieceEntry("Resign", Constants2.RESIGN), new PieceEntry("Stop", Constants2.STOP), new PieceEntry("Repetition", Constants2.REPETITION), new PieceEntry("Draw", Constants2.DRAW), new PieceEntry("Timeout", Constants2.TIMEOUT), new PieceEntry("Mate", Constants2.MATE), new PieceEntry("NoMate", Constants2.NO_MATE), new PieceEntry("Lose Foul", Constants2.LOSE_FOUL), new PieceEntry("Win Foul", Constants2.WIN_FOUL), new PieceEntry("Win entering king", Constants2.ENTERING_KING), new PieceEntry("Superior", Constants2.SUPERIOR), new PieceEntry("RepeInf", Constants2.INFERIOR)});
      FIRST_LABELS = new String[]{"先手", "後手"};
      SECOND_LABELS = new String[]{"下手", "上手"};
   }

   /**
    * Adds the pieces listed in text to side's hand on board; either of the two "empty" words
    * leaves the hand unchanged. Spaces and ideographic spaces are skipped, and an unknown
    * character ends parsing at once, keeping the pieces already added.
    */
   public static void parseHand(Side side, ShogiBoard board, String text) {
      if (!ObjectsUtil.areEqual(text, "nothing") && !ObjectsUtil.areEqual(text, "なし")) {
         int index = 0;

         while (index < text.length()) {
            char ch = text.charAt(index);
            if (ch != ' ' && ch != '\u3000') {
               PieceType type = (PieceType) PIECE_BY_KANJI.get(ch);
               if (type == null) {
                  return;
               }

               if (type != PieceType.NO_PIECE_TYPE) {
                  index++;
                  // A piece may be followed by a count; without one it counts once
                  int count;
                  if (index < text.length()) {
                     // Adds up the values of consecutive characters for which digitValue is
                     // non-negative.
                     int sum = 0;
                     int end;
                     for (end = index; end < text.length(); end++) {
                        int digit = GameUtils.digitValue(text.charAt(end));
                        if (digit < 0) {
                           break;
                        }

                        sum += digit;
                     }

                     count = sum;
                     // A sum of zero, including the case of no digits, counts the piece once and
                     // leaves index right after the piece character.
                     if (count != 0) {
                        index = end;
                     } else {
                        count = 1;
                     }
                  } else {
                     count = 1;
                  }

                  board.addToHand(side, type.handType(), count);
                  // index has already moved past the piece and its count, so the shared increment
                  // below must be skipped.
                  continue;
               }
            }

            index++;
         }
      }
   }

   /**
    * Draws the position as a 9×9 text grid between the WHITE hand line (top) and the BLACK hand
    * line (bottom); the labels switch between even-game and handicap wording.
    */
   public static void writeBoard(ShogiBoard board, RuleType ruleType, Writer writer) throws IOException {
      String topHandLabel;
      if (ruleType.isEvenGame()) {
         topHandLabel = "後手の持駒";
      } else {
         topHandLabel = "上手の持駒";
      }

      String bottomHandLabel;
      if (ruleType.isEvenGame()) {
         bottomHandLabel = "先手の持駒";
      } else {
         bottomHandLabel = "下手の持駒";
      }

      writer.write(topHandLabel + "：" + GameUtils.formatHand(Side.WHITE, board) + "\r\n");
      writer.write("  ９ ８ ７ ６ ５ ４ ３ ２ １\r\n");
      writer.write("+---------------------------+\r\n");

      // Rank 0 is the top row, and each row ends with its rank number taken from KANJI_DIGITS[rank
      // + 1].
      for (int rank = 0; rank < 9; ++rank) {
         StringBuilder line = new StringBuilder();
         line.append('|');

         // Files run from 9 down to 1, left to right
         for (int file = 8; file > -1; --file) {
            Piece piece = board.squares[ObjectsUtil.squareIndex(file, rank)];
            // Each cell is two characters: 'v' marks a WHITE piece and a space marks anything
            // else, followed by the piece character.
            line.append(piece.side() == Side.WHITE ? 'v' : ' ');
            line.append(PIECE_KANJI[piece.type().ordinal()]);
         }

         line.append('|');
         line.append(KANJI_DIGITS[rank + 1]);
         writer.write(line.toString());
         writer.write("\r\n");
      }

      writer.write("+---------------------------+\r\n");
      writer.write(bottomHandLabel + "：" + GameUtils.formatHand(Side.BLACK, board) + "\r\n");
      // A turn line is written only when WHITE is to move; when it is missing, BLACK is to move.
      if (board.sideToMove == Side.WHITE) {
         String turnLabel;
         if (ruleType.isEvenGame()) {
            turnLabel = "後手番";
         } else {
            turnLabel = "上手番";
         }

         writer.write(turnLabel + "\r\n");
      }

   }

   /**
    * Writes node's move line, bookmark and comments, then recurses depth-first so that the first
    * child continues the line and each later child becomes a variation block. The whole subtree of
    * one child is written before its next sibling, and recursion depth grows with the length of
    * the line.
    */
   public static void writeMoves(MoveNode node, Writer writer, String[] labels) throws IOException {
      // The root (ply 0) carries no move, so it writes no move line.
      if (node.ply != 0) {
         int ply = node.ply;
         String moveText = GameUtils.formatMove(node);
         Locale locale = Locale.ROOT;
         // moveTime is formatted as m:ss and totalTime as hh:mm:ss; for example, moveTime 75 and
         // totalTime 3725 give " 1:15/01:02:05".
         Object[] timeArgs = new Object[]{node.moveTime / 60, node.moveTime % 60, node.totalTime / 3600, (node.totalTime % 3600) / 60, node.totalTime % 60};
         String timeText = String.format(locale, "%2d:%02d/%02d:%02d:%02d", timeArgs);
         // The ply is right-aligned in 4 columns and the move text is padded to 11 columns, so the
         // time column lines up.
         writer.write(String.format(locale, "%4d %-11s    (%s)", new Object[]{ply, moveText, timeText}));
         writer.write("\r\n");
      }

      if (node.bookmark.length() > 0) {
         StringBuilder bookmarkLine = new StringBuilder();
         bookmarkLine.append("&");
         bookmarkLine.append(node.bookmark);
         bookmarkLine.append("\r\n");
         writer.write(bookmarkLine.toString());
      }

      Iterator commentIterator = node.comments.iterator();

      while (commentIterator.hasNext()) {
         String comment = (String) commentIterator.next();
         StringBuilder commentLine = new StringBuilder();
         commentLine.append("*");
         commentLine.append(comment);
         commentLine.append("\r\n");
         writer.write(commentLine.toString());
      }

      List children = Lists.toList(node.children);
      if (children.isEmpty()) {
         // A leaf that is not a terminal node just ends its line with a blank line.
         if (!node.isTerminal()) {
            writer.write("\r\n");
         } else {
            String result;
            if (ObjectsUtil.areEqual(node.kind, Constants2.RESIGN)) {
               // For resignation and timeout, the winner is the side opposite the one that owns
               // the terminal node's move. The ply count is ply - 1 because the terminal node
               // itself takes a ply; for example, a resign node at ply 87 prints 86.
               result = labels[node.move.side().opposite().ordinal()];
               StringBuilder resultLine = new StringBuilder();
               resultLine.append("まで");
               resultLine.append(node.ply - 1);
               resultLine.append("手で");
               resultLine.append(result);
               resultLine.append("の勝ち");
               result = resultLine.toString();
            } else if (ObjectsUtil.areEqual(node.kind, Constants2.TIMEOUT)) {
               result = labels[node.move.side().opposite().ordinal()];
               StringBuilder timeoutLine = new StringBuilder();
               timeoutLine.append("まで");
               timeoutLine.append(node.ply - 1);
               timeoutLine.append("手で時間切れにより");
               timeoutLine.append(result);
               timeoutLine.append("の勝ち");
               result = timeoutLine.toString();
            } else if (!ObjectsUtil.areEqual(node.kind, Constants2.LOSE_FOUL) && !ObjectsUtil.areEqual(node.kind, Constants2.WIN_FOUL)) {
               StringBuilder endingLine = new StringBuilder();
               endingLine.append("まで");
               endingLine.append(node.ply - 1);
               endingLine.append("手で");
               endingLine.append(GameUtils.moveKindName(node.kind));
               result = endingLine.toString();
            } else {
               StringBuilder foulLine = new StringBuilder();
               foulLine.append("まで");
               foulLine.append(node.ply - 1);
               foulLine.append("手で");
               // For fouls, the label names the side of the terminal node's own move, followed by
               // the kind name.
               foulLine.append(labels[node.move.side().ordinal()]);
               foulLine.append("の");
               foulLine.append(GameUtils.moveKindName(node.kind));
               result = foulLine.toString();
            }

            writer.write(result);
            writer.write("\r\n");
            writer.write("\r\n");
         }
      } else {
         int index = 0;

         for (Iterator childIterator = children.iterator(); childIterator.hasNext(); ++index) {
            MoveNode child = (MoveNode) childIterator.next();
            // Every child after the first is written as a variation
            if (index > 0) {
               StringBuilder variationLine = new StringBuilder();
               variationLine.append("変化：");
               variationLine.append(child.ply);
               variationLine.append("手\r\n");
               writer.write(variationLine.toString());
            }

            writeMoves(child, writer, labels);
         }

      }
   }

   /**
    * Writes the whole record to writer; IOException is rethrown unchecked through sneakyThrow, so
    * callers get it without a throws clause.
    */
   public static void writeRecord(GameRecord record, Writer writer, FormatOptions options) {
      try {
         String[] labels;
         if (record.ruleType.isEvenGame()) {
            labels = FIRST_LABELS;
         } else {
            labels = SECOND_LABELS;
         }

         // The version line is written only when options is non-null and the encoding is UTF-8,
         // ignoring case.
         if (options != null && options.encoding.equalsIgnoreCase("UTF-8")) {
            writer.write("#KIF version=2.0 encoding=UTF-8\r\n");
         }

         // Header lines follow the iteration order of the header map.
         for (Map.Entry entry : (Set<Map.Entry>) record.getHeader().values.entrySet()) {
            StringBuilder headerLine = new StringBuilder();
            headerLine.append((String) entry.getKey());
            headerLine.append("：");
            headerLine.append((String) entry.getValue());
            headerLine.append("\r\n");
            writer.write(headerLine.toString());
         }

         // A record with its own start position gets a full diagram; otherwise only the handicap
         // name is written.
         if (record.hasInitialBoard) {
            writeBoard(record.board, record.ruleType, writer);
         } else {
            writer.write("手合割：" + record.ruleType.label() + "\r\n");
         }

         writer.write(labels[0] + "：" + record.firstPlayer + "\r\n");
         writer.write(labels[1] + "：" + record.secondPlayer + "\r\n");
         writer.write("手数----指手---------消費時間--\r\n");
         writeMoves(record.root, writer, labels);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void encode(GameRecord record, OutputStream stream, FormatOptions options) throws IOException {
      Charset charset = Charset.forName(options.encoding);
      OutputStreamWriter streamWriter = new OutputStreamWriter(stream, charset);
      BufferedWriter writer = new BufferedWriter(streamWriter, 8192);
      try {
         writeRecord(record, writer, options);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseUtils.closeFinally(writer, e);
         }
      }
      writer.close();
   }

   /**
    * Builds a record from the lines of reader. The counters, flags and board are mutable holders
    * shared with the line handler, which fills them while reading, and parse examines them
    * afterwards.
    */
   public final GameRecord parse(BufferedReader reader) throws IOException, CallbackFailure {
      GameRecord record = new GameRecord();
      Counter mode = new Counter();
      Counter moveNumber = new Counter();
      moveNumber.value = 0;
      ShogiBoard board = new ShogiBoard();
      board.clear();
      Flag hasBoard = new Flag(0);
      Flag inMoves = new Flag(0);
      Flag inVariation = new Flag(0);
      KifParser.forEachLine(reader, new KifLineHandler(mode, record, hasBoard, board, moveNumber, this, inVariation, inMoves));
      // The board is checked only when a diagram was read; any negative validator result rejects
      // the whole file.
      if (hasBoard.value) {
         MoveValidator validator = new MoveValidator();
         validator.check(board);

         for (int result : validator.results) {
            if (result < 0) {
               throw new CallbackFailure("KIF parse error");
            }
         }

         // King squares are set after validation and before the board becomes the record's initial
         // position.
         board.updateKingSquares();
         record.setInitialBoard(board);
      }

      // Rewinds the record to the start, so callers always receive it positioned at ply 0.
      record.moveTo(0);
      record.cursor.reset();
      return record;
   }

   @Override
   public final GameRecord decode(ByteArrayInputStream stream, FormatOptions options) throws IOException, CallbackFailure {
      Charset charset = Charset.forName(options.encoding);
      InputStreamReader streamReader = new InputStreamReader(stream, charset);
      BufferedReader reader = new BufferedReader(streamReader, 8192);
      GameRecord record;
      try {
         record = parse(reader);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseUtils.closeFinally(reader, e);
         }
      }
      reader.close();
      return record;
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
