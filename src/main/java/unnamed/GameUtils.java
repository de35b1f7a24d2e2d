/*
 * Converts shogi moves, hands and clocks to and from text, and percent-encodes, percent-decodes
 * and splits URI query text, all through static methods. The static methods keep no state of their
 * own. They read shared lookup tables in KifFormat and the position held by ShogiBoard. Move text
 * flows through parseMove, which uses digitValue, parsePieceType and AttackChecker.findSource to
 * build a MoveNode. applyMove then checks that node, fills in its relation and appends it to a
 * GameRecord. formatMove, formatHand and moveKindName turn those values back into text. Instances
 * carry only $kind, which selects what createInstance builds and which key table mapKeyEvent
 * applies.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves both as CryptoProvider and as EngineFactory. Only createInstance and mapKeyEvent depend
 * on $kind; every static method ignores instance state.
 */
public final class GameUtils implements CryptoProvider, EngineFactory {

	public static volatile GameUtils INSTANCE;

	/**
	 * Selects behaviour per instance. createInstance builds a MessageDigest only for 0 and a
	 * Signature for any other value. mapKeyEvent uses its first key table only for 16 and the
	 * modifier table for any other value.
	 */
	public final int $kind;

	/**
	 * Fixes $kind at 6, so this instance creates Signature objects and uses the modifier key
	 * table.
	 */
	public GameUtils(Tagged321 tagged321) {
		this.$kind = 6;
		new CopyOnWriteArrayList<>();
	}

	// Piecewise-linear lookup of |value| in inputs; beyond the last entry the last ratio is extrapolated.
	public static final float interpolate(float value, float[] inputs, float[] outputs) {
		float abs = Math.abs(value);
		float signum = Math.signum(value);
		// Arrays.binarySearch needs inputs sorted in ascending order. An exact hit returns that
		// output with the sign of value restored.
		int binarySearch = Arrays.binarySearch(inputs, abs);
		if (binarySearch >= 0) {
			return signum * outputs[binarySearch];
		}
		// On a miss, binarySearch returns -(insertionPoint) - 1, so upper is the first index whose
		// input exceeds abs. For inputs {1,2,4} and abs 3 the result is -3, which gives upper 2
		// and lower 1. An empty inputs array leads to inputs[-1] below and throws.
		int upper = -(binarySearch + 1);
		int lower = upper - 1;
		// Past the last entry the line through the origin and the last point is extended. With
		// inputs {1,2,4}, outputs {10,20,30} and value 8, this gives 30 / 4 * 8 = 60. Multiplying
		// by the signed value keeps the sign.
		if (lower >= inputs.length - 1) {
			float lastInput = inputs[inputs.length - 1];
			float lastOutput = outputs[inputs.length - 1];
			// Avoids dividing by zero when the only table point left to use sits at input 0.
			if (lastInput == 0.0f) {
				return 0.0f;
			}
			return lastOutput / lastInput * value;
		}
		float highOutput;
		float highInput;
		float lowInput;
		float lowOutput;
		// Below the first entry the segment runs from (0, 0) to the first point. With value 0.5
		// and first point (1, 10) the result is 5.
		if (lower == -1) {
			highInput = inputs[0];
			highOutput = outputs[0];
			lowInput = 0.0f;
			lowOutput = 0.0f;
		} else {
			lowInput = inputs[lower];
			highInput = inputs[upper];
			lowOutput = outputs[lower];
			highOutput = outputs[upper];
		}
		// Equal neighbouring inputs give fraction 0 rather than a division by zero, and the clamp
		// keeps the result between the two outputs. With abs 3 between (2, 20) and (4, 30):
		// fraction 0.5, so 25, and -25 for value -3.
		float fraction = lowInput == highInput ? 0.0f : (abs - lowInput) / (highInput - lowInput);
		return ((highOutput - lowOutput) * Math.max(0.0f, Math.min(1.0f, fraction)) + lowOutput) * signum;
	}

	/**
	 * Builds one side's hand as text from the tables in KifFormat, in the order of
	 * HAND_PIECE_TYPES, skipping types with no pieces.
	 */
	public static final String formatHand(Side who, ShogiBoard board) {
		char[] fullWidthDigits = KifFormat.FULL_WIDTH_DIGITS;
		HandPieceType[] handPieceTypes = KifFormat.HAND_PIECE_TYPES;
		// A first pass sums all counts, so an empty hand returns the fixed "なし" text instead of an
		// empty string.
		int total = 0;
		for (HandPieceType type : handPieceTypes) {
			total += board.getHandCount(who, type);
		}
		if (total == 0) {
			return "なし";
		}
		StringBuilder sb = new StringBuilder();
		for (HandPieceType handPieceType : KifFormat.HAND_PIECE_TYPES) {
			int handCount = board.getHandCount(who, handPieceType);
			if (handCount != 0) {
				sb.append(KifFormat.PIECE_KANJI[handPieceType.ordinal()]);
				// A count of 1 shows the piece alone. From 2 to 10 it appends KANJI_DIGITS[count].
				// Above 10 it appends KANJI_DIGITS[10] and then the remainder, so 12 gives index
				// 10 and then index 2.
				if (handCount > 1) {
					if (handCount > 10) {
						sb.append(KifFormat.KANJI_DIGITS[10]);
						handCount %= 10;
					}
					if (handCount > 0) {
						sb.append(KifFormat.KANJI_DIGITS[handCount]);
					}
				}
				// Each listed piece is followed by a space, so any non-empty result ends with a
				// trailing space.
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes input[beginIndex, endIndex). Flag bit 1 forces the start to 0 and bit 2
	 * forces the end to input.length().
	 */
	public static String encodeUri(int beginIndex, int endIndex, int encodeFlags, String input, String encodeSet) {
		if ((encodeFlags & 1) != 0) {
			beginIndex = 0;
		}
		if ((encodeFlags & 2) != 0) {
			endIndex = input.length();
		}
		// The remaining bits work inverted: a clear bit turns the option on. So flags 0 means the
		// input is treated as already encoded, '%' escapes are checked strictly, '+' gets special
		// handling and non-ASCII passes through unchanged.
		boolean alreadyEncoded = (encodeFlags & 8) == 0;
		boolean strict = (encodeFlags & 16) == 0;
		boolean plusIsSpace = (encodeFlags & 32) == 0;
		boolean unicodeAllowed = (encodeFlags & 64) == 0;
		int index = beginIndex;
		// Fast path: if every code point may stay as it is, the loop ends and the plain substring
		// is returned without allocating a buffer.
		while (index < endIndex) {
			int codePoint = input.codePointAt(index);
			// A code point stays when it is printable (not below 32 and not DEL 127), ASCII unless
			// unicodeAllowed, and absent from encodeSet. A '%' (37) must also start a valid escape
			// when strict, and a '+' (43) must not be special.
			if (codePoint >= 32 && codePoint != 127 && (codePoint < 128 || unicodeAllowed)
					&& !StringExt.contains(encodeSet, (char) codePoint)
					&& (codePoint != 37 || alreadyEncoded && (!strict || isPercentEscape(index, input, endIndex)))
					&& (codePoint != 43 || !plusIsSpace)) {
				index += Character.charCount(codePoint);
				continue;
			}
			// At the first code point that needs escaping, the untouched prefix is copied and the
			// rest is re-encoded from that index.
			ByteQueue out = new ByteQueue();
			out.writeSubstring(beginIndex, input, index);
			ByteQueue utf8Bytes = null;
			int current;
			for (; index < endIndex; index += Character.charCount(current)) {
				current = input.codePointAt(index);
				// Tabs and line breaks are dropped from already-encoded input.
				if (!alreadyEncoded || current != 9 && current != 10 && current != 12 && current != 13) {
					// With '+' special, already-encoded input keeps '+' literally and raw input
					// escapes it as "%2B".
					if (current == 43 && plusIsSpace) {
						out.writeString(alreadyEncoded ? "+" : "%2B");
					} else if (current >= 32 && current != 127 && (current < 128 || unicodeAllowed)
							&& !StringExt.contains(encodeSet, (char) current)
							&& (current != 37 || alreadyEncoded && (!strict || isPercentEscape(index, input, endIndex)))) {
						out.writeCodePoint(current);
					} else {
						// One scratch buffer is made lazily and reused. The inner loop drains it
						// fully, so it is empty again before the next code point is written.
						if (utf8Bytes == null) {
							utf8Bytes = new ByteQueue();
						}
						utf8Bytes.writeCodePoint(current);
						while (!utf8Bytes.exhausted()) {
							byte readByte = utf8Bytes.readByte();
							out.writeByte(37);
							char[] hexDigits = HexTables.HEX_DIGITS;
							// Each byte is masked to 0..255 and written as '%' followed by its
							// high nibble and then its low nibble, looked up in HEX_DIGITS.
							out.writeByte(hexDigits[((readByte & 255) >> 4) & 15]);
							out.writeByte(hexDigits[readByte & 15]);
						}
					}
				}
			}
			// The collected bytes are read back as UTF-8 to form the result.
			return out.readString(out.size, CharsetConstants.UTF_8);
		}
		return input.substring(beginIndex, endIndex);
	}

	/**
	 * Maps one digit character to its value, or -1 when none of the forms below match. '0' to '9'
	 * give 0 to 9 (':' follows '9'), and 'a' to 'i' give 1 to 9, so 'c' gives 3. Otherwise the
	 * value is the index of c in KANJI_DIGITS, then in FULL_WIDTH_DIGITS.
	 */
	public static int digitValue(char c) {
		if ('0' <= c && c < ':') {
			return c - '0';
		}
		if ('a' <= c && c < 'j') {
			return (c - 'a') + 1;
		}
		int indexOf = ArrayUtil.indexOf(KifFormat.KANJI_DIGITS, c);
		if (indexOf >= 0) {
			return indexOf;
		}
		int indexOf2 = ArrayUtil.indexOf(KifFormat.FULL_WIDTH_DIGITS, c);
		if (indexOf2 >= 0) {
			return indexOf2;
		}
		return -1;
	}

	/**
	 * Each call gives the session a fresh random UUID string as its identifier and passes null as
	 * the last constructor argument.
	 */
	public static Session newSession(Host host, Owner who, Bundle meta, Listener listener, Options options) {
		String uuid = UUID.randomUUID().toString();
		return new Session(host, who, meta, listener, options, uuid, null);
	}

	/**
	 * Scans FileMode.registry in order for the first entry whose key equals value. FileMode.Open
	 * is returned when none matches, including when value is null.
	 */
	public static FileMode findMode(String value) {
		EntryList registry = FileMode.registry;
		IndexedIterator iterator = new IndexedIterator(0, registry);
		Object found;
		do {
			if (!iterator.hasNext()) {
				found = null;
				break;
			}
			found = iterator.next();
		} while (!((FileMode) found).key.equals(value));
		FileMode fileMode = (FileMode) found;
		if (fileMode == null) {
			return FileMode.Open;
		}
		return fileMode;
	}

	/**
	 * Formats a move as destination, piece, optional "成", then origin. Pass and special endings
	 * return fixed or looked-up text, and an invalid move gives "".
	 */
	public static String formatMove(MoveNode move) {
		if (ObjectsUtil.equal(move.kind, Constants2.PASS)) {
			return "パス";
		}
		if (move.isSpecial()) {
			return moveKindName(move.kind);
		}
		boolean isValid = move.isValid();
		String promotion = "";
		if (!isValid) {
			return "";
		}
		String destination;
		// A move of kind SAME shows "同" with a full-width space in place of the square.
		if (move.kind.matches(Constants2.SAME)) {
			destination = "同　";
		} else {
			char[] fullWidthDigits = KifFormat.FULL_WIDTH_DIGITS;
			int to = move.to;
			int noSquare = Square.CELL_00;
			// Square indexes are file-major, nine per file: index to gives file to / 9 + 1 and
			// rank to % 9 + 1. For to = 20 that is file 3 and rank 3, looked up in
			// FULL_WIDTH_DIGITS and KANJI_DIGITS.
			destination = "" + fullWidthDigits[to / 9 + 1] + KifFormat.KANJI_DIGITS[to % 9 + 1];
		}
		Piece piece = move.piece;
		int ordinal = piece.type().ordinal();
		// A promoted piece uses the string in PIECE_NAMES; an unpromoted one uses the single
		// character in PIECE_KANJI. Both are indexed by the ordinal of piece.type().
		String pieceName = piece.isPromoted() ? KifFormat.PIECE_NAMES[ordinal] : String.valueOf(KifFormat.PIECE_KANJI[ordinal]);
		if (move.kind.isPromote()) {
			promotion = "成";
		}
		String origin;
		if (move.kind.isDrop()) {
			origin = "打";
		} else {
			int from = move.from;
			int noSquare = Square.CELL_00;
			// The origin uses ASCII digits in parentheses; square 0 gives "(11)". A drop shows "打"
			// instead.
			origin = "(" + (from / 9 + 1) + (from % 9 + 1) + ")";
		}
		return destination + pieceName + promotion + origin;
	}

	/**
	 * True only when a '%' at index is followed by two hex digits that all lie before endIndex.
	 * For "%2F" with endIndex 3, index + 2 = 2 < 3, so it passes.
	 */
	public static boolean isPercentEscape(int index, String str, int endIndex) {
		int i = index + 2;
		return i < endIndex && str.charAt(index) == '%' && HexParser.hexValue(str.charAt(index + 1)) != -1
				&& HexParser.hexValue(str.charAt(i)) != -1;
	}

	/**
	 * Parses one move from text against board and returns an empty MoveNode for text it cannot
	 * use. The order of checks is: pass, ending by text, ending by name, MOVE_PATTERN, then
	 * DROP_PATTERN.
	 */
	public static MoveNode parseMove(ShogiBoard board, String input) {
		Piece[] pieces = board.pieces;
		// After trimming, one leading turn mark and the whitespace after it are removed, so "▲７六歩"
		// is parsed as "７六歩".
		String text = StringExt.trim(input).toString();
		if (text.length() != 0) {
			// Leading turn markers are ignored.
			char[] turnMarks = {'△', '▲', '▽', '▼', '☖', '☗'};
			if (text.length() == 0) {
				Errors.fail("Char sequence is empty.");
				return null;
			}
			if (ArrayUtil.indexOf(turnMarks, text.charAt(0)) >= 0) {
				text = StringExt.trimStart(StringExt.drop(text, 1)).toString();
			}
		}
		if (text.length() == 0) {
			return new MoveNode();
		}
		if (text.equals("パス")) {
			Side sideToMove = board.sideToMove;
			Constants2 pass = Constants2.PASS;
			return new MoveNode(sideToMove, pass);
		}
		// Game-ending words are looked up first by their text and then by their alternative name,
		// before any move pattern is tried.
		Constants2 endingByText = (Constants2) KifFormat.ENDING_BY_TEXT.get(text);
		if (endingByText != null) {
			Side sideToMove = board.sideToMove;
			return new MoveNode(sideToMove, endingByText);
		}
		Constants2 endingByName = (Constants2) KifFormat.ENDING_BY_NAME.get(text);
		if (endingByName != null) {
			Side sideToMove = board.sideToMove;
			return new MoveNode(sideToMove, endingByName);
		}
		// Group use for MOVE_PATTERN: 1 destination, 2 piece, 3 direction, 4 motion, 5 move kind,
		// 6 origin.
		Match match = KifFormat.MOVE_PATTERN.match(text);
		Piece noPiece = Piece.NO_PIECE;
		EngineDiscoverer engineDiscoverer = Piece.factory;
		if (match != null) {
			char[] fullWidthDigits = KifFormat.FULL_WIDTH_DIGITS;
			MoveNode moveNode = new MoveNode();
			PieceType pieceType = parsePieceType((String) ((StringList) match.groups()).get(2));
			Side sideToMove = board.sideToMove;
			// The piece is built from the parsed type and the side to move, and the kind starts as
			// NORMAL until group 5 changes it.
			moveNode.setDropPiece(EngineDiscoverer.getEntry(pieceType, sideToMove));
			moveNode.kind = Constants2.NORMAL;
			String destinationText = (String) ((StringList) match.groups()).get(1);
			int length = destinationText.length();
			// Full-width digits become ASCII here, although digitValue would accept either form.
			ArrayList normalized = new ArrayList<>(length);
			for (int i = 0; i < destinationText.length(); i++) {
				char charAt = destinationText.charAt(i);
				switch (charAt) {
					case '１':
						charAt = '1';
						break;
					case '２':
						charAt = '2';
						break;
					case '３':
						charAt = '3';
						break;
					case '４':
						charAt = '4';
						break;
					case '５':
						charAt = '5';
						break;
					case '６':
						charAt = '6';
						break;
					case '７':
						charAt = '7';
						break;
					case '８':
						charAt = '8';
						break;
					case '９':
						charAt = '9';
						break;
					default:
						break;
				}
				normalized.add(Character.valueOf(charAt));
			}
			String normalizeText = CollectionJoiner.joinToString(normalized, "", null, null, 0, null, 62);
			int to;
			// "同" reuses the destination of the board's last move.
			if (normalizeText.equals("同")) {
				to = board.lastMove.to;
			} else {
				int file = digitValue(normalizeText.charAt(0));
				int rank = digitValue(normalizeText.charAt(1));
				// File and rank must both be 1 to 9. digitValue returns -1 for an unknown
				// character, which also fails this check and yields an empty move.
				if (1 > file || file >= 10 || 1 > rank || rank >= 10) {
					return new MoveNode();
				}
				int noSquare = Square.CELL_00;
				List moveList = MoveList.entries;
				List dropList = DropList.entries;
				to = ObjectsUtil.toIndex(file - 1, rank - 1);
			}
			moveNode.to = to;
			String kindText = (String) ((StringList) match.groups()).get(5);
			// A hash check and then equals map "成" to PROMOTE, "打" to DROP and "不成" to NO_PROMOTE.
			// Any other text keeps NORMAL.
			int hashCode = kindText.hashCode();
			if (hashCode != 25104) {
				if (hashCode != 25171) {
					if (hashCode == 644515 && kindText.equals("不成")) {
						moveNode.kind = Constants2.NO_PROMOTE;
					}
				} else if (kindText.equals("打")) {
					moveNode.kind = Constants2.DROP;
				}
			} else if (kindText.equals("成")) {
				moveNode.kind = Constants2.PROMOTE;
			}
			String originText = (String) ((StringList) match.groups()).get(6);
			// An explicit two-character origin sets the source square directly and skips any
			// search.
			if (originText.length() == 2) {
				int file = digitValue(originText.charAt(0));
				int rank = digitValue(originText.charAt(1));
				int noSquare = Square.CELL_00;
				List moveList = MoveList.entries;
				List dropList = DropList.entries;
				moveNode.from = ObjectsUtil.toIndex(file - 1, rank - 1);
			} else if (moveNode.kind.isDrop()) {
				moveNode.from = Square.CELL_00;
				moveNode.relation = Relation.DROP;
			} else {
				String directionText = (String) ((StringList) match.groups()).get(3);
				String motionText = (String) ((StringList) match.groups()).get(4);
				String dropText = (String) ((StringList) match.groups()).get(5);
				Relation none = Relation.NONE;
				// Maps direction text: "右" to RIGHT, "左" to LEFT, "直" to STRAIGHT. Anything else
				// maps to NONE.
				int hashCode2 = directionText.hashCode();
				Relation direction;
				if (hashCode2 != 21491) {
					if (hashCode2 != 24038) {
						if (hashCode2 == 30452 && directionText.equals("直")) {
							direction = Relation.STRAIGHT;
						} else {
							direction = none;
						}
					} else if (directionText.equals("左")) {
						direction = Relation.LEFT;
					} else {
						direction = none;
					}
				} else if (directionText.equals("右")) {
					direction = Relation.RIGHT;
				} else {
					direction = none;
				}
				Object noRelation = Relation.NONE;
				int value = direction.value;
				// Maps motion text: "上" and "行" to UP, "引" to BACK, "寄" to SIDEWAYS. Anything else
				// maps to NONE.
				int hashCode3 = motionText.hashCode();
				Relation motion;
				if (hashCode3 != 19978) {
					if (hashCode3 != 23492) {
						if (hashCode3 != 24341) {
							if (hashCode3 == 34892 && motionText.equals("行")) {
								motion = Relation.UP;
							} else {
								motion = none;
							}
						} else if (motionText.equals("引")) {
							motion = Relation.BACK;
						} else {
							motion = none;
						}
					} else if (motionText.equals("寄")) {
						motion = Relation.SIDEWAYS;
					} else {
						motion = none;
					}
				} else if (motionText.equals("上")) {
					motion = Relation.UP;
				} else {
					motion = none;
				}
				// The relation is the sum of the direction and motion values, so "左上" gives
				// LEFT.value + UP.value.
				Relation relation = new Relation(value + motion.value);
				if (ObjectsUtil.equal(dropText, "打")) {
					relation = Relation.DROP;
				}
				// A piece that cannot be found on the board but is in hand is treated as a drop.
				if (!Square.isValidIndex(moveNode.from = AttackChecker.findSource(board, moveNode, relation))
						&& relation.equals(none)
						&& board.getHandCount(board.sideToMove, moveNode.piece.handType()) != 0) {
					moveNode.from = Square.CELL_00;
					moveNode.kind = Constants2.DROP;
				}
				moveNode.relation = relation;
			}
			// The from field keeps whatever findSource returned unless the drop rule above
			// replaced it. setPiece then receives the piece standing on the destination square, or
			// NO_PIECE when to is not a valid index.
			moveNode.setPiece(Square.isValidIndex(moveNode.to) ? pieces[moveNode.to] : noPiece);
			return moveNode;
		}
		// Group use for DROP_PATTERN: 1 piece, 2 origin, 3 marker, 4 destination, 5 promotion
		// sign.
		Match match2 = KifFormat.DROP_PATTERN.match(text);
		if (match2 != null) {
			char[] fullWidthDigits = KifFormat.FULL_WIDTH_DIGITS;
			MoveNode moveNode2 = new MoveNode();
			moveNode2.kind = Constants2.NORMAL;
			PieceType pieceType = parsePieceType((String) ((StringList) match2.groups()).get(1));
			Side sideToMove = board.sideToMove;
			moveNode2.setDropPiece(EngineDiscoverer.getEntry(pieceType, sideToMove));
			String marker = (String) ((StringList) match2.groups()).get(3);
			// The marker "*" marks a drop.
			if (ObjectsUtil.equal(marker, "*")) {
				moveNode2.kind = Constants2.DROP;
			}
			String destinationText = (String) ((StringList) match2.groups()).get(4);
			int to;
			// Here digitValue results are reduced by 1 before toIndex, matching the file - 1 and
			// rank - 1 used above.
			if (destinationText.length() >= 2) {
				List moveList = MoveList.entries;
				int file = digitValue(destinationText.charAt(0)) - 1;
				List dropList = DropList.entries;
				int rank = digitValue(destinationText.charAt(1)) - 1;
				int noSquare = Square.CELL_00;
				to = ObjectsUtil.toIndex(file, rank);
			} else {
				// Without a two-character destination, only the marker "x" is accepted; it reuses
				// the last move's destination.
				if (!ObjectsUtil.equal(marker, "x")) {
					return new MoveNode();
				}
				to = board.lastMove.to;
			}
			moveNode2.to = to;
			moveNode2.setPiece(Square.isValidIndex(to) ? pieces[moveNode2.to] : noPiece);
			// This check runs after the marker, so a trailing "+" sets PROMOTE even if "*" had set
			// DROP.
			if (ObjectsUtil.equal(((StringList) match2.groups()).get(5), "+")) {
				moveNode2.kind = Constants2.PROMOTE;
			}
			String originText = (String) ((StringList) match2.groups()).get(2);
			if (originText.length() >= 2) {
				List moveList = MoveList.entries;
				int file = digitValue(originText.charAt(0)) - 1;
				List dropList = DropList.entries;
				moveNode2.from = ObjectsUtil.toIndex(file, digitValue(originText.charAt(1)) - 1);
				return moveNode2;
			}
			// A drop without an origin takes CELL_00 and returns before any source search.
			if (moveNode2.kind.isDrop()) {
				moveNode2.from = Square.CELL_00;
				return moveNode2;
			}
			Lines[] lines = AttackChecker.LINES;
			// With no relation hint, if no board piece can reach the square but the hand holds
			// that type, the move becomes a drop.
			if (!Square.isValidIndex(moveNode2.from = AttackChecker.findSource(board, moveNode2, Relation.NONE))
					&& board.getHandCount(board.sideToMove, moveNode2.piece.handType()) != 0) {
				moveNode2.from = Square.CELL_00;
				moveNode2.kind = Constants2.DROP;
			}
			return moveNode2;
		}
		// Text that matches neither pattern yields an empty move, the same result as for empty
		// input.
		return new MoveNode();
	}

	// Parses "m:s" or "h:m:s" into seconds; any other shape gives 0.
	public static int parseClock(String timeStr) {
		// Each ':'-separated part that is not an integer counts as 0, so "x:30" gives 30.
		Iterable parts = (Iterable) StringExt.split(timeStr, new char[]{':'});
		ArrayList arrayList = new ArrayList<>(IterableSizes.collectionSizeOrDefault(parts, 10));
		Iterator it = parts.iterator();
		while (it.hasNext()) {
			Integer intOrNull = StringSearch.toIntOrNull((String) it.next());
			arrayList.add(Integer.valueOf(intOrNull != null ? intOrNull.intValue() : 0));
		}
		List list = arrayList;
		int size = arrayList.size();
		if (size == 2) {
			return ((Number) list.get(0)).intValue() * 60 + ((Number) list.get(1)).intValue();
		}
		if (size != 3) {
			return 0;
		}
		// With three parts the order is hours, minutes, seconds: "1:02:03" gives 3 + 2 * 60 + 3600
		// = 3723. One part, or four or more, gives 0.
		return ((Number) list.get(2)).intValue() + ((Number) list.get(1)).intValue() * 60 + ((Number) list.get(0)).intValue() * 3600;
	}

	/**
	 * Decodes str[beginIndex, endIndex); bits 1 and 2 override the bounds as in encodeUri. A clear
	 * bit 4 makes '+' decode to a space.
	 */
	public static String decodeUri(int beginIndex, int endIndex, int decodeFlags, String str) {
		int start = beginIndex;
		int end = endIndex;
		if ((decodeFlags & 1) != 0) {
			start = 0;
		}
		if ((decodeFlags & 2) != 0) {
			end = str.length();
		}
		boolean plusIsSpace = (decodeFlags & 4) == 0;
		int index = start;
		while (index < end) {
			char charAt = str.charAt(index);
			// Fast path: the substring is returned unchanged unless it contains '%' or a special
			// '+'.
			if (charAt == '%' || (charAt == '+' && plusIsSpace)) {
				ByteQueue out = new ByteQueue();
				// The prefix before the first escape is copied as is, and decoding starts at that
				// character.
				out.writeSubstring(start, str, index);
				while (index < end) {
					int codePointAt = str.codePointAt(index);
					// A '%' is decoded only when two more characters follow it before end. In
					// "a%2" with end 3, index 1 + 2 is not below 3, so "%2" is copied literally.
					if (codePointAt != 37 || index + 2 >= end) {
						if (codePointAt == 43 && plusIsSpace) {
							out.writeByte(32);
							index++;
						} else {
							out.writeCodePoint(codePointAt);
							index += Character.charCount(codePointAt);
						}
					} else {
						int hexValue = HexParser.hexValue(str.charAt(index + 1));
						int hexValue2 = HexParser.hexValue(str.charAt(index + 2));
						if (hexValue != -1 && hexValue2 != -1) {
							// "%41" becomes the single byte 0x41. A '%' that is not followed by
							// two hex digits is copied as a literal '%'.
							out.writeByte((hexValue << 4) + hexValue2);
							index += Character.charCount(codePointAt) + 2;
						} else {
							out.writeCodePoint(codePointAt);
							index += Character.charCount(codePointAt);
						}
					}
				}
				// The decoded bytes are read as UTF-8, so multi-byte escapes such as a sequence of
				// three %XX combine into one character.
				return out.readString(out.size, CharsetConstants.UTF_8);
			}
			index++;
		}
		return str.substring(start, end);
	}

	/**
	 * Parses a piece name to a PieceType, with NO_PIECE_TYPE for empty or unknown text.
	 */
	public static PieceType parsePieceType(String name) {
		if (name.length() == 0) {
			return PieceType.NO_PIECE_TYPE;
		}
		char charAt = name.charAt(0);
		// Names starting with "成" are looked up in PROMOTED_BY_NAME. A miss falls through to the
		// checks below rather than failing.
		if (charAt == '成' && name.length() >= 2) {
			PieceType pieceType = (PieceType) KifFormat.PROMOTED_BY_NAME.get(StringExt.substringFrom(name, 2));
			if (pieceType != null) {
				return pieceType;
			}
		}
		// With a '+' or '^' prefix the next character is read as a base piece kanji.
		if ((charAt == '+' || charAt == '^') && name.length() >= 2) {
			PieceType pieceType2 = (PieceType) KifFormat.PIECE_BY_KANJI.get(Character.valueOf(name.charAt(1)));
			if (pieceType2 == null) {
				pieceType2 = PieceType.NO_PIECE_TYPE;
			}
			if (pieceType2 != PieceType.NO_PIECE_TYPE) {
				// Bit 3 marks the promoted form.
				return (PieceType) PieceType.BY_CODE.get(pieceType2.ordinal() | 8);
			}
			return pieceType2;
		}
		// Otherwise the name is read as a single kanji from PIECE_BY_KANJI.
		PieceType pieceType3 = (PieceType) KifFormat.PIECE_BY_KANJI.get(StringExt.singleChar(name));
		if (pieceType3 == null) {
			return PieceType.NO_PIECE_TYPE;
		}
		return pieceType3;
	}

	/**
	 * Reverse lookup in ENDING_BY_TEXT: returns the key of the first entry whose value equals
	 * type, or "" when no entry matches. If several texts map to the same kind, the map's
	 * iteration order decides which one is returned.
	 */
	public static String moveKindName(Constants2 type) {
		Set entrySet = KifFormat.ENDING_BY_TEXT.entrySet();
		Iterator iterator = ((Iterable) entrySet).iterator();
		Object found;
		do {
			if (!iterator.hasNext()) {
				found = null;
				break;
			}
			found = iterator.next();
		} while (!ObjectsUtil.equal(((Map.Entry) found).getValue(), type));
		Map.Entry entry = (Map.Entry) found;
		if (entry != null) {
			String str = (String) entry.getKey();
			if (str != null) {
				return str;
			}
		}
		return "";
	}

	// Splits a query string into alternating names and values; a missing value is null.
	public static ArrayList parseQuery(String input) {
		// "a=1&b" gives [a, 1, b, null]. A trailing '&', or empty input, adds a final "" with
		// null, because the loop also runs when i equals the length.
		ArrayList<String> queryParams = new ArrayList<>();
		int indexOf;
		for (int i = 0; i <= input.length(); i = indexOf + 1) {
			indexOf = StringExt.indexOf(input, '&', i, 4);
			if (indexOf == -1) {
				indexOf = input.length();
			}
			int indexOf2 = StringExt.indexOf(input, '=', i, 4);
			// An '=' found only after the next '&' belongs to a later pair. So "a&b=2" gives [a,
			// null, b, 2].
			if (indexOf2 != -1 && indexOf2 <= indexOf) {
				queryParams.add(input.substring(i, indexOf2));
				queryParams.add(input.substring(indexOf2 + 1, indexOf));
			} else {
				queryParams.add(input.substring(i, indexOf));
				queryParams.add(null);
			}
		}
		return queryParams;
	}

	/**
	 * Appends move to record and returns true, or returns false and leaves record untouched when
	 * the move is incomplete.
	 */
	public static boolean applyMove(GameRecord record, MoveNode move) {
		if (!move.isComplete()) {
			return false;
		}
		if (move.needsResolve()) {
			Lines[] lines = AttackChecker.LINES;
			// A move that does not fit the board is flagged illegal but not rejected; it is still
			// appended below.
			if (!AttackChecker.isConsistent(move, record.board)) {
				move.illegal = true;
			}
			// An UNRESOLVED or DROP relation is recomputed from the board before the INVALID
			// check.
			if (ObjectsUtil.equal(move.relation, Relation.UNRESOLVED)) {
				move.relation = AttackChecker.resolveRelation(move, record.board);
			} else if (ObjectsUtil.equal(move.relation, Relation.DROP)) {
				move.relation = AttackChecker.resolveRelation(move, record.board);
			}
			if (ObjectsUtil.equal(move.relation, Relation.INVALID)) {
				move.illegal = true;
			}
		}
		record.append(move);
		return true;
	}

	/**
	 * Uses the platform's provider search when provider is null and the given provider otherwise.
	 * An unknown algorithm throws NoSuchAlgorithmException to the caller.
	 */
	@Override
	public Object createInstance(String str, Provider provider) throws NoSuchAlgorithmException {
		switch (this.$kind) {
			case 0:
				return provider == null ? MessageDigest.getInstance(str) : MessageDigest.getInstance(str, provider);
			default:
				return provider == null ? Signature.getInstance(str) : Signature.getInstance(str, provider);
		}
	}

	/**
	 * Builds an Engine by casting the request's context, name and converter to the types the
	 * constructor expects.
	 */
	@Override
	public EngineHandle createEngine(Request request) {
		return new Engine((Context) request.context, (String) request.name, (Converter) request.converter, request.extra);
	}

	/**
	 * Maps a key event to an editing action, or returns null when nothing matches; $kind selects
	 * which table is used.
	 */
	public EditAction mapKeyEvent(KeyEvent event) {
		int kind = this.$kind;
		// SELECT_LINE_END is stored in editAction from the start, because Shift+End in the
		// modifier table returns it by leaving editAction unchanged.
		EditAction editAction = EditAction.SELECT_LINE_END;
		EditAction selectLineStart = EditAction.SELECT_LINE_START;
		EditAction deletePrevChar = EditAction.DELETE_PREV_CHAR;
		switch (kind) {
			// Ctrl+Shift is checked first and maps only Z, to REDO. Ctrl alone covers copy, paste,
			// cut, select all, redo and undo.
			case 16: {
				int keyFlags = KeyboardState.flags;
				boolean ctrlPressed = event.isCtrlPressed();
				EditAction redo = EditAction.REDO;
				if (!ctrlPressed || !event.isShiftPressed()) {
					boolean ctrlPressed1 = event.isCtrlPressed();
					EditAction copy = EditAction.COPY;
					EditAction cut = EditAction.CUT;
					EditAction paste = EditAction.PASTE;
					if (ctrlPressed1) {
						long keyCode = KeyEvents.fromEvent(event);
						if (KeyCodes.matches(keyCode, KeyCodes.KEY_C) || KeyCodes.matches(keyCode, KeyCodes.KEY_INSERT)) {
							return copy;
						}
						if (!KeyCodes.matches(keyCode, KeyCodes.KEY_V)) {
							if (KeyCodes.matches(keyCode, KeyCodes.KEY_X)) {
								return cut;
							}
							if (KeyCodes.matches(keyCode, KeyCodes.KEY_A)) {
								return EditAction.SELECT_ALL;
							}
							if (KeyCodes.matches(keyCode, KeyCodes.KEY_Y)) {
								return redo;
							}
							if (KeyCodes.matches(keyCode, KeyCodes.KEY_Z)) {
								return EditAction.UNDO;
							}
							return null;
						}
					} else {
						if (event.isCtrlPressed()) {
							return null;
						}
						// With Shift but no Ctrl the arrow, page, Home and End keys extend the
						// selection. Shift+Insert goes on to the paste return below.
						if (event.isShiftPressed()) {
							long keyCode2 = KeyMapping.fromKeyCode(event.getKeyCode());
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_LEFT)) {
								return EditAction.SELECT_LEFT_CHAR;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_RIGHT)) {
								return EditAction.SELECT_RIGHT_CHAR;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_UP)) {
								return EditAction.SELECT_UP;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_DOWN)) {
								return EditAction.SELECT_DOWN;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_PAGE_UP)) {
								return EditAction.SELECT_PAGE_UP;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_PAGE_DOWN)) {
								return EditAction.SELECT_PAGE_DOWN;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_HOME)) {
								return selectLineStart;
							}
							if (KeyCodes.matches(keyCode2, KeyCodes.KEY_END)) {
								return editAction;
							}
							if (!KeyCodes.matches(keyCode2, KeyCodes.KEY_INSERT)) {
								return null;
							}
						} else {
							// With no modifier, navigation, Enter, Backspace, Delete, the
							// alternate clipboard keys and Tab are mapped. PASTE_ALT goes on to
							// the paste return below.
							long keyCode3 = KeyMapping.fromKeyCode(event.getKeyCode());
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_LEFT)) {
								return EditAction.LEFT_CHAR;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_RIGHT)) {
								return EditAction.RIGHT_CHAR;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_UP)) {
								return EditAction.UP;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_DOWN)) {
								return EditAction.DOWN;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_CENTER)) {
								return EditAction.CENTER;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_PAGE_UP)) {
								return EditAction.PAGE_UP;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_PAGE_DOWN)) {
								return EditAction.PAGE_DOWN;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_HOME)) {
								return EditAction.LINE_START;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_END)) {
								return EditAction.LINE_END;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_ENTER) || KeyCodes.matches(keyCode3, KeyCodes.KEY_NUMPAD_ENTER)) {
								return EditAction.NEW_LINE;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_BACKSPACE)) {
								return deletePrevChar;
							}
							if (KeyCodes.matches(keyCode3, KeyCodes.KEY_DELETE)) {
								return EditAction.DELETE_NEXT_CHAR;
							}
							if (!KeyCodes.matches(keyCode3, KeyCodes.KEY_PASTE_ALT)) {
								if (KeyCodes.matches(keyCode3, KeyCodes.KEY_CUT_ALT)) {
									return cut;
								}
								if (KeyCodes.matches(keyCode3, KeyCodes.KEY_COPY_ALT)) {
									return copy;
								}
								if (KeyCodes.matches(keyCode3, KeyCodes.KEY_TAB)) {
									return EditAction.TAB;
								}
								return null;
							}
						}
					}
					return paste;
				}
				if (!KeyCodes.matches(KeyMapping.fromKeyCode(event.getKeyCode()), KeyCodes.KEY_Z)) {
					return null;
				}
				return redo;
			}
			// Alt-based line and document moves are tried first; Shift+Alt makes them selections.
			default: {
				EditAction action;
				if (event.isShiftPressed() && event.isAltPressed()) {
					long keyCode4 = KeyMapping.fromKeyCode(event.getKeyCode());
					if (KeyCodes.matches(keyCode4, KeyCodes.KEY_LEFT)) {
						action = EditAction.SELECT_LINE_LEFT;
					} else if (KeyCodes.matches(keyCode4, KeyCodes.KEY_RIGHT)) {
						action = EditAction.SELECT_LINE_RIGHT;
					} else if (KeyCodes.matches(keyCode4, KeyCodes.KEY_UP)) {
						action = EditAction.SELECT_HOME;
					} else if (KeyCodes.matches(keyCode4, KeyCodes.KEY_DOWN)) {
						action = EditAction.SELECT_END;
					} else {
						action = null;
					}
				} else if (event.isAltPressed()) {
					long keyCode5 = KeyMapping.fromKeyCode(event.getKeyCode());
					if (KeyCodes.matches(keyCode5, KeyCodes.KEY_LEFT)) {
						action = EditAction.LINE_LEFT;
					} else if (KeyCodes.matches(keyCode5, KeyCodes.KEY_RIGHT)) {
						action = EditAction.LINE_RIGHT;
					} else if (KeyCodes.matches(keyCode5, KeyCodes.KEY_UP)) {
						action = EditAction.HOME;
					} else if (KeyCodes.matches(keyCode5, KeyCodes.KEY_DOWN)) {
						action = EditAction.END;
					} else {
						action = null;
					}
				} else {
					action = null;
				}
				// Only when Alt found nothing is the second tier tried, in the order Ctrl+Shift,
				// Ctrl, Shift, Alt. So Shift+Ctrl+Left selects a word even if Alt is also held.
				if (action == null) {
					KeyHandler keyHandler = KeyBindings.handler;
					if (event.isShiftPressed() && event.isCtrlPressed()) {
						long keyCode6 = KeyMapping.fromKeyCode(event.getKeyCode());
						if (KeyCodes.matches(keyCode6, KeyCodes.KEY_LEFT)) {
							editAction = EditAction.SELECT_LEFT_WORD;
						} else if (KeyCodes.matches(keyCode6, KeyCodes.KEY_RIGHT)) {
							editAction = EditAction.SELECT_RIGHT_WORD;
						} else if (KeyCodes.matches(keyCode6, KeyCodes.KEY_UP)) {
							editAction = EditAction.SELECT_PREV_PARAGRAPH;
						} else if (KeyCodes.matches(keyCode6, KeyCodes.KEY_DOWN)) {
							editAction = EditAction.SELECT_NEXT_PARAGRAPH;
						} else {
							editAction = null;
						}
					} else if (event.isCtrlPressed()) {
						long keyCode7 = KeyMapping.fromKeyCode(event.getKeyCode());
						if (KeyCodes.matches(keyCode7, KeyCodes.KEY_LEFT)) {
							editAction = EditAction.LEFT_WORD;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_RIGHT)) {
							editAction = EditAction.RIGHT_WORD;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_UP)) {
							editAction = EditAction.PREV_PARAGRAPH;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_DOWN)) {
							editAction = EditAction.NEXT_PARAGRAPH;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_BACKSPACE_ALT)) {
							editAction = deletePrevChar;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_DELETE)) {
							editAction = EditAction.DELETE_NEXT_WORD;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_BACKSPACE)) {
							editAction = EditAction.DELETE_PREV_WORD;
						} else if (KeyCodes.matches(keyCode7, KeyCodes.KEY_ESCAPE)) {
							editAction = EditAction.DESELECT;
						} else {
							editAction = null;
						}
					} else if (event.isShiftPressed()) {
						long keyCode8 = KeyMapping.fromKeyCode(event.getKeyCode());
						if (KeyCodes.matches(keyCode8, KeyCodes.KEY_HOME)) {
							editAction = selectLineStart;
						} else if (!KeyCodes.matches(keyCode8, KeyCodes.KEY_END)) {
							editAction = null;
						}
					} else if (event.isAltPressed()) {
						long keyCode9 = KeyMapping.fromKeyCode(event.getKeyCode());
						if (KeyCodes.matches(keyCode9, KeyCodes.KEY_BACKSPACE)) {
							editAction = EditAction.DELETE_FROM_LINE_START;
						} else if (KeyCodes.matches(keyCode9, KeyCodes.KEY_DELETE)) {
							editAction = EditAction.DELETE_TO_LINE_END;
						} else {
							editAction = null;
						}
					} else {
						editAction = null;
					}
					if (editAction == null) {
						// Unmatched events go to the handler's fallback instance, whose own $kind
						// picks its table.
						action = ((GameUtils) keyHandler.fallback).mapKeyEvent(event);
					} else {
						action = editAction;
					}
				}
				return action;
			}
		}
	}

	/**
	 * Fixes $kind at 8, giving Signature creation and the modifier key table.
	 */
	public GameUtils(AppSettings settings) {
		this.$kind = 8;
	}

	/**
	 * Any $kind may be given. Only 0 changes what createInstance builds and only 16 changes the
	 * key table.
	 */
	public GameUtils(int kind) {
		this.$kind = kind;
	}

}
