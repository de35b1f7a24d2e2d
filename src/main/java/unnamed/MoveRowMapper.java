/*
 * Maps one input to one result, with the operation picked by the kind fixed at construction. Kind
 * 0 returns a copy of the app settings carrying this mapper's ply and start position. Kind 1 turns
 * a Move into a MoveRow display record, formatting its notation, moving time and engine score and
 * grading the score change against the previous move. Any other kind inserts the held collection
 * into a given list at index currentPly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MoveRowMapper implements ActionFunction2 {
    public final int kind;
    public final Object source;
    public final int currentPly;

    public MoveRowMapper(KifuFormat kifuFormat, int i, ShogiViewModel shogiViewModel) {
        // This constructor always selects kind 1, with the kifu format as source and i as the ply
        // to highlight.
        this.kind = 1;
        this.source = kifuFormat;
        this.currentPly = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        int i = this.currentPly;
        Object source = this.source;
        switch (kind) {
            case 0:
                StartPosition startPosition = (StartPosition)source;
                AppSettings appSettings = (AppSettings)obj;
                appSettings.getClass();
                // The source must be a StartPosition here. Apart from the ply and start position,
                // the arguments are placeholders.
                return AppSettings.copy(appSettings, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, this.currentPly, startPosition, 0, false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false, null, null, false, false, null, null, null, null, null, null, null, null, -196609, 262143);
            case 1:
                KifuFormat format = (KifuFormat)source;
                Move move = (Move)obj;
                move.getClass();
                String prefix;
                // Ply 0 has no move to print, so the phase name stands in for the notation.
                if (move.ply == 0) {
                    prefix = ChessNotation.phaseName(format);
                } else {
                    String sideName = move.piece.getColor().mark;
                    prefix = sideName.concat(ChessNotation.formatMove(move, format));
                }
                // Formats movingTime as minutes and seconds. For example, 75 gives " 1:15". Moves
                // without a moving time get an empty string.
                String timeStr = move.hasMovingTime() ? String.format("%2d:%02d", new Object[]{Integer.valueOf(move.movingTime / 60), Integer.valueOf(move.movingTime % 60)}) : "";
                Move prevMove = move.prevMove;
                ArrayList list = prevMove != null ? prevMove.variations : null;
                List alternatives = list != null ? CollectionUtils.toList(list) : null;
                boolean isCurrent = move.ply == i;
                // The engine score is preferred, with fallbackScore used when it is absent.
                Number scoreValue = move.score;
                if (scoreValue == null) {
                    scoreValue = move.fallbackScore;
                }
                String scoreStr;
                if (scoreValue != null) {
                    int value = scoreValue.intValue();
                    KifuFormat english = KifuFormat.ENGLISH;
                    // Scores close to +/-32000 encode the distance to mate.
                    if (value >= 31900) {
                        value = 32000 - value;
                        if (format == english) {
                            if (value <= 0) {
                                scoreStr = "mate";
                            } else {
                                scoreStr = StringConcat.appendNumber("mate ", value);
                            }
                        } else {
                            scoreStr = "\u8a70";
                            if (value > 0) {
                                scoreStr = StringConcat.appendNumber(scoreStr, value);
                            }
                        }
                    } else if (value > -31900) {
                        scoreStr = String.valueOf(value);
                    } else {
                        // For example, -31997 becomes "-mate 3". Values between -31899 and 31899
                        // print as plain numbers.
                        value += 32000;
                        if (format == english) {
                            if (value <= 0) {
                                scoreStr = "-mate";
                            } else {
                                scoreStr = StringConcat.appendNumber("-mate ", value);
                            }
                        } else {
                            scoreStr = "-\u8a70";
                            if (value > 0) {
                                scoreStr = StringConcat.appendNumber(scoreStr, value);
                            }
                        }
                    }
                    if (scoreStr == null) {
                        scoreStr = "";
                    }
                } else {
                    scoreStr = "";
                }
                Move prevMove1 = move.prevMove;
                MoveQuality categoryValue = MoveQuality.NORMAL;
                // Grading uses only the raw scores, not fallbackScore, and needs a previous move.
                // Without one, the quality stays NORMAL.
                if (prevMove1 != null && move.score != null && prevMove1.score != null) {
                    int score = move.score;
                    int prevScore = prevMove1.score;
                    // Positions already lost below -1500 on both moves, or won at 1500 or more on
                    // both, are not graded.
                    if (score < -1500 && prevScore < -1500) {
                        categoryValue = MoveQuality.NORMAL;
                    } else if (score < 1500 || prevScore < 1500) {
                        int diff = score - prevScore;
                        // The sign flips for WHITE so a negative diff always means a worse score
                        // for the side that moved. For example, a BLACK move from 200 to -400
                        // gives -600, which is a BLUNDER.
                        if (move.piece.getColor() == Side.WHITE) {
                            diff = -diff;
                        }
                        if (diff < -500) {
                            categoryValue = MoveQuality.BLUNDER;
                        } else if (diff < -300) {
                            categoryValue = MoveQuality.BAD;
                        } else if (diff > 300 && move.grade != MoveGrade.BEST) {
                            categoryValue = MoveQuality.BEST;
                        } else {
                            categoryValue = MoveQuality.NORMAL;
                        }
                    } else {
                        categoryValue = MoveQuality.NORMAL;
                    }
                }
                String commentMark = move.commentCount > 0 ? "*" : "";
                String annotationMark = move.annotationCount > 0 ? "i" : "";
                String altMark = (alternatives != null ? alternatives.size() : 0) > 1 ? "+" : "";
                // True when this move is not the last entry of the previous move's variations. It
                // is false when there is no previous move.
                boolean hasAlternatives = alternatives != null ? CollectionUtils.last(alternatives) != move : false;
                boolean isBlack = move.piece.getColor() == Side.BLACK;
                return new MoveRow(move.ply, prefix, isCurrent, timeStr, scoreStr, categoryValue, commentMark, annotationMark, altMark, hasAlternatives, isBlack);
            default:
                Collection moves = (Collection)source;
                // Returns the Boolean result of addAll, not the list.
                return ((List)obj).addAll(this.currentPly, moves);
        }
    }

    /**
     * Generic constructor: the caller supplies the kind, the ply or insertion index, and the
     * source object.
     */
    public MoveRowMapper(int i, int i1, Object objectArray) {
        this.kind = i1;
        this.currentPly = i;
        this.source = objectArray;
    }
}
