/*
 * Coordinates a shogi game session with up to two USI engines: it records user and engine moves in
 * a GameSession, drives engine searches for matches, hints, mate searches and move-by-move
 * analysis, and folds the engines' info and bestmove replies back into comments, scores and
 * counters. Each request takes a fresh requestId, and handleBestMove and handleEngineInfo drop any
 * reply whose id is not the latest, so stopEngines or a new request invalidates older work. The
 * mode field decides how a bestmove is used. Most state changes end with publishState, which
 * rebuilds the view snapshot held in uiState. Engine moves in a match re-enter through tryMove,
 * which may push the next position back to the engine, and that closes the play loop.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;

import com.zalrezo.sdroid2.MyApp;
import com.zalrezo.sdroid2.engine.EngineSlot;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings({"unchecked", "rawtypes", "UnusedAssignment", "UnusedVariable", "deprecation"})
public final class GameController {
    // Move number written into analysis comments; in this class it is only read, when those
    // comments are built.
    public int moveNumber;
    // Name stored in engine snapshots for match, hint and analysis searches; tsumeEngineName plays
    // the same role for mate searches.
    public String engineName;
    public String tsumeEngineName;
    // Copy of the position under analysis, taken by startAnalysis. In Analysis mode info lines are
    // parsed against it, and bestmove handling returns early while it is null.
    public ShogiBoard analysisPosition;
    // Per-side tallies for the analysis summary: MoveCount counts graded moves of that side and
    // BestCount those that matched the engine's bestmove.
    public int blackBestCount;
    public int blackMoveCount;
    public int whiteBestCount;
    public int whiteMoveCount;
    // Wall-clock millis at which the side to move began thinking in a match. Zero means the clock
    // is not running, which turns off both the time charged in tryMove and the live total shown by
    // buildUiState.
    public long clockStartTime;
    // Accumulated thinking seconds per side, before the running clock is added.
    public int blackThinkSeconds;
    public int whiteThinkSeconds;
    // Cancelled and cleared by endMatch.
    public ClockTask clockTask;
    // Id of the latest engine request. Every new go, every mate search and every stopEngines call
    // advances it, and both reply handlers ignore replies that carry any other id.
    public long requestId;
    // True while an engine session is being started; stopEngines then only records deferredUpdate
    // and stops nothing.
    public boolean busy;
    // Which sides the engine plays in a match; read by pushPositionToEngine to decide whose turn
    // triggers a search and by endMatch to pick the engine's side.
    public boolean blackIsEngine;
    public boolean whiteIsEngine;
    // Set while a hint search runs. Outside Review, Match and Analysis, info lines are stored only
    // while this flag or mateRequested is set.
    public boolean hintPending;
    public boolean mateRequested;
    // Set by stopEngines when it is called while busy; cleared again when a new session starts.
    public boolean deferredUpdate;
    public final GameSession store;
    // Current activity; it decides how bestmove replies are used and which positions are sent to
    // the engine.
    public PlayMode mode;
    public final Host host;
    public final EngineConfig engineConfig;
    public final Application application;
    // One-shot events such as match results; eventsFlow exposes the same object under another
    // name.
    public final EventChannel eventChannel;
    public final EventChannel eventsFlow;
    public final EventChannel sessionFlow;
    // Latest engine snapshot, holding parsed info lines keyed by multipv number. handleEngineInfo
    // updates it with a compare-and-set retry, and each new request replaces it through
    // start(...).
    public final MutableState engineState;
    public final MutableState engineStateView;
    // Carries the Outcome of each loadKifu call.
    public final EventChannel commandChannel;
    public final EventChannel commandsFlow;
    // Null when no engine configuration was given, and every engine path checks for that;
    // secondaryEngine is the TSUME-slot engine used for mate searches.
    public final EngineOrchestrator primaryEngine;
    public final EngineOrchestrator secondaryEngine;
    // Think time per match move in ms, passed to go by pushPositionToEngine.
    public int engineTimeMs;
    // Number of candidate lines requested in matches; hint searches always ask for 11.
    public int multiPv;
    public int reviewTimeMs;
    public int matchTimeMs;
    public final SoundPlayer soundPlayer;
    public KifuFormat notation;
    // Search time per position used by startAnalysis.
    public int analysisTimeMs;
    // Holds the latest view built by buildUiState; publishState replaces it.
    public final MutableState uiState;
    public final StateAdapter uiStateFlow;
    public final LazyValue tempKifuValue;
    // Lazily created storage accessor; when it yields null, saveKifuToStorage returns a wrapped
    // error.
    public final LazyValue kifuStorage;

    public GameController(GameSession store, Host host, EngineConfig engineConfig, Application application) {
        new ShogiBoard();
        new ShogiBoard();
        new MoveNode();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        MoveKind noneKind = MoveKind.NONE;
        RuleTypeInfo ruleInfo = RuleType.INFO;
        this.store = store;
        this.mode = PlayMode.Normal;
        this.host = host;
        this.engineConfig = engineConfig;
        this.application = application;
        EngineOrchestrator tsume = null;
        this.eventChannel = EventFlows.create(4, 5, null);
        this.eventsFlow = this.eventChannel;
        this.sessionFlow = store.uiEvents;
        // The initial snapshot must exist before uiState is built, because buildUiState reads its
        // kind.
        this.engineState = Coroutines.stateOf(new EngineStateSnapshot(null, null, 0L, 1023));
        this.engineStateView = this.engineState;
        this.commandChannel = EventFlows.create(1, 5, null);
        this.commandsFlow = this.commandChannel;
        EngineOrchestrator primary;
        // Both orchestrators exist only when a configuration is supplied. Their callbacks route
        // bestmove and info replies back to onBestMove and onEngineInfo on this controller.
        if (engineConfig != null) {
            // The primary engine serves the NORMAL slot, which is used for matches, hints and
            // analysis.
            primary = new EngineOrchestrator(engineConfig, EngineSlot.NORMAL, new EngineCallback(this, 0),
                    new DispatchingAction(2, this, GameController.class, "onBestMove", "onBestMove(Ljava/lang/String;J)V", 0, 0, 2),
                    new ActionStateLambda(1, this, GameController.class, "onEngineInfo",
                            "onEngineInfo(Lcom/zalrezo/sdroid2/engine/EngineInfoEvent;)V", 0, 0, 7),
                    new EngineCallback(this, 1), new LambdaFactory(22));
        } else {
            primary = null;
        }
        this.primaryEngine = primary;
        if (engineConfig != null) {
            // The TSUME engine also gets a checkmate callback, routed to onCheckmate, which
            // carries the results of requestMate.
            tsume = new EngineOrchestrator(engineConfig, EngineSlot.TSUME, new EngineCallback(this, 2),
                    new DispatchingAction(2, this, GameController.class, "onBestMove", "onBestMove(Ljava/lang/String;J)V", 0, 0, 3),
                    new ActionStateLambda(1, this, GameController.class, "onEngineInfo",
                            "onEngineInfo(Lcom/zalrezo/sdroid2/engine/EngineInfoEvent;)V", 0, 0, 8),
                    new EngineCallback(this, 3),
                    new DispatchingAction(2, this, GameController.class, "onCheckmate",
                            "onCheckmate(Lcom/zalrezo/sdroid2/data/parser/UsiCheckmateResult;J)V", 0, 0, 4));
        }
        this.secondaryEngine = tsume;
        // Default limits: 10 s per engine move, 11 candidate lines, 1 s per reviewed position, and
        // 5 s per analysed position, set below.
        this.engineTimeMs = 10000;
        this.multiPv = 11;
        this.reviewTimeMs = 1000;
        this.matchTimeMs = 10000;
        this.soundPlayer = new SoundPlayer(application);
        this.notation = KifuFormat.KIF;
        this.analysisTimeMs = 5000;
        // Assigned last, because buildUiState reads store, both engines and engineState, so all of
        // them must already be set.
        this.uiState = Coroutines.stateOf(buildUiState());
        this.uiStateFlow = new StateAdapter(this.uiState);
        this.tempKifuValue = new LazyValue(new EngineCallback(this, 4));
        this.kifuStorage = new LazyValue(new EngineCallback(this, 5));
    }

    // Entry point for a bestmove reply. A reply whose id differs from requestId is stale and is
    // dropped. Otherwise the mode decides whether the move is played in a match, used to grade and
    // annotate the next move in analysis, or only ends a pending hint.
    public static final void handleBestMove(GameController controller, String bestMove, long reqId) {
        GameSession store = controller.store;
        Context context = controller.application;
        MutableState engineState = controller.engineState;
        // Key of the first candidate line in the engine snapshot.
        Integer firstLine = 1;
        if (reqId != controller.requestId) {
            return;
        }
        switch (controller.mode) {
            // In Review the reply only ends the hint search; the suggested move is not played.
            case Review:
                if (controller.hintPending) {
                    controller.hintPending = false;
                    controller.publishState();
                }
                return;
            case Match: {
                // A hint asked for during a match ends here, and nothing is played.
                if (controller.hintPending) {
                    controller.hintPending = false;
                    controller.publishState();
                    return;
                }
                // Inside this case the mode is Match, so branch is 0 and the reply is parsed
                // against the main game, the same branch tryMove picks for engine moves.
                int branch;
                if (controller.mode == PlayMode.Match) {
                    branch = 0;
                } else {
                    branch = ((Number) store.currentIndexView.state.getValue()).intValue();
                }
                Move move = MoveParser.parse((branch == 0 ? store.mainGame() : store.currentGame()).position,
                        Texts.trim(bestMove).toString());
                EngineStateSnapshotInfo bestLine = (EngineStateSnapshotInfo) ((EngineStateSnapshot) engineState.getValue()).lines.get(firstLine);
                // A reply that does not parse ends the match as MatchEnded, and nothing is added
                // to the record.
                if (!move.isValid()) {
                    controller.endMatch(MatchEnded.INSTANCE);
                    return;
                }
                // A special move from the engine is recorded on the main line, and then the match
                // is closed as decided.
                if (move.isSpecial()) {
                    store.addMove(branch, move, MoveSource.ENGINE, MoveInsertMode.INSERT);
                    controller.endMatch(MatchDecided.INSTANCE);
                    return;
                }
                // tryMove applies the usual legality, clock and repetition logic. The new node is
                // annotated only when the move was accepted and a best line exists.
                if (controller.tryMove(move, true).equals(MoveAccepted.INSTANCE) && bestLine != null) {
                    String summary = GameUtils.describe(bestLine, controller.notation);
                    Integer score = bestLine.score;
                    String label;
                    // The label comes from resources when a context is available, with a fixed
                    // fallback otherwise. The comment reads star, label, then summary.
                    if (context == null || (label = context.getString(com.zalrezo.sdroid2.R.string.Game_Text)) == null) {
                        label = "\u5bfe\u5c40";
                    }
                    String comment = Texts.trim("*" + label + summary).toString();
                    // The node just played is the current one; a current node that is not a move
                    // gets no annotation.
                    MoveNode node = (branch == 0 ? store.mainGame() : store.currentGame()).current;
                    if (!node.isMove()) {
                        node = null;
                    }
                    if (node != null) {
                        if (score != null) {
                            // engineScore keeps its old value when the line has no score.
                            node.engineScore = score;
                        }
                        if (comment != null && !Texts.isBlank(comment)) {
                            node.addComment(comment);
                        }
                        store.notifyChanged();
                        // The header event lets listeners refresh the branch shown at the current
                        // index.
                        store.events.emitEvent(new HeaderEvent(((Number) store.currentIndex.getValue()).intValue()));
                        return;
                    }
                }
                return;
            }
            // Analysis grades the move actually played from the analysed position and annotates
            // the record. It then steps forward and analyses the next position, until the line
            // ends.
            case Analysis: {
                GameRecord game = store.currentGame();
                // The move actually played from here is the current node's next node; if it is
                // missing or not a move, there is nothing to grade.
                MoveNode played = game.current.next;
                if (played == null || !played.isMove()) {
                    played = null;
                }
                EngineStateSnapshotInfo bestLine = (EngineStateSnapshotInfo) ((EngineStateSnapshot) engineState.getValue()).lines.get(firstLine);
                ShogiBoard position = controller.analysisPosition;
                // Without a stored analysis position the reply cannot be parsed, so nothing is
                // recorded and the walk stops.
                if (position == null) {
                    return;
                }
                MoveRelation best = MoveRelation.BEST;
                MoveRelation relation;
                // Grading: BEST when the played move equals the bestmove, BETTER when it equals
                // the first move of any stored candidate line, NONE otherwise, and null when no
                // move was played.
                if (played != null) {
                    if (sameMove(MoveParser.parse(position, Texts.trim(bestMove).toString()), played)) {
                        relation = best;
                    } else {
                        // a move that starts any other candidate line counts as a good alternative
                        relation = MoveRelation.NONE;
                        Iterable lines = (Iterable) ((EngineStateSnapshot) engineState.getValue()).lines.values();
                        for (Object line : lines) {
                            MoveNode first = (MoveNode) ListOps.firstOrNull(((EngineStateSnapshotInfo) line).pv);
                            if (first != null && sameMove(first, played)) {
                                relation = MoveRelation.BETTER;
                                break;
                            }
                        }
                    }
                } else {
                    relation = null;
                }
                // Only graded moves update the tallies, and the side comes from the played piece.
                // A black move graded BEST raises both blackMoveCount and blackBestCount.
                Side side = played != null ? played.piece.side() : null;
                if (side == Side.BLACK) {
                    controller.blackMoveCount++;
                    if (relation == best) {
                        controller.blackBestCount++;
                    }
                } else if (side == Side.WHITE) {
                    controller.whiteMoveCount++;
                    if (relation == best) {
                        controller.whiteBestCount++;
                    }
                }
                ArrayList comments = new ArrayList<>();
                if (bestLine != null) {
                    // The mark shown is the one stored on the current node: the grade of the move
                    // that led here, set during the previous step of the walk.
                    MoveRelation mark = game.current.mark;
                    String markText;
                    // BEST and BETTER marks become two distinct symbols; any other mark adds
                    // nothing.
                    if (mark == MoveRelation.BEST) {
                        markText = "\u25cb";
                    } else if (mark == MoveRelation.BETTER) {
                        markText = "\u25b3";
                    } else {
                        markText = "";
                    }
                    String summary = GameUtils.describe(bestLine, controller.notation);
                    String label;
                    if (context == null || (label = context.getString(com.zalrezo.sdroid2.R.string.Analysis_Text)) == null) {
                        label = "\u89e3\u6790";
                    }
                    comments.add(Texts.trim("*" + label + " " + controller.moveNumber + " " + markText + summary).toString());
                }
                // One more comment, with no mark, for each candidate line whose key lies in
                // PV_RANGE; keys with no stored line are skipped.
                ChannelRange range = EngineStateSnapshot.PV_RANGE;
                int index = range.first;
                int last = range.last;
                // Inclusive loop from first to last. It tests index == last before incrementing,
                // so it never steps past last.
                if (index <= last) {
                    while (true) {
                        EngineStateSnapshotInfo line = (EngineStateSnapshotInfo) ((EngineStateSnapshot) engineState.getValue()).lines.get(index);
                        if (line != null) {
                            String summary = GameUtils.describe(line, controller.notation);
                            String label;
                            if (context == null || (label = context.getString(com.zalrezo.sdroid2.R.string.Analysis_Text)) == null) {
                                label = "\u89e3\u6790";
                            }
                            comments.add(Texts.trim("*" + label + " " + controller.moveNumber + " " + summary).toString());
                        }
                        if (index == last) {
                            break;
                        }
                        index++;
                    }
                }
                // The best line's score is stored on the analysed node as analysisScore.
                Integer score = bestLine != null ? bestLine.score : null;
                MoveNode current = store.currentGame().current;
                // The block is left early when a grade exists but no move node follows. In that
                // case neither the score nor the comments are written for this position.
                annotate: {
                    if (relation != null) {
                        MoveNode following = current.next;
                        if (following == null) {
                            break annotate;
                        }
                        if (!following.isMove()) {
                            following = null;
                        }
                        if (following == null) {
                            break annotate;
                        }
                        // The grade belongs to the played move, so it is stored on the following
                        // node and not on the analysed one.
                        following.mark = relation;
                    }
                    if (score != null) {
                        current.analysisScore = score;
                    }
                    int size = comments.size();
                    int commentIndex = 0;
                    while (commentIndex < size) {
                        String comment = (String) comments.get(commentIndex);
                        commentIndex++;
                        // Comments that are blank are not added.
                        if (!Texts.isBlank(comment)) {
                            current.addComment(comment);
                        }
                    }
                    store.notifyChanged();
                    store.events.emitEvent(new HeaderEvent(((Number) store.currentIndex.getValue()).intValue()));
                }
                // The walk ends with the summary when no move was played here or when the record
                // cannot step forward. Otherwise the next position is analysed under a new request
                // id.
                if (played == null) {
                    controller.showAnalysisSummary();
                    return;
                }
                if (!GameRecord.goForward(game)) {
                    controller.showAnalysisSummary();
                    return;
                }
                controller.startAnalysis();
                return;
            }
            // Normal and any other mode only end a pending hint.
            default:
                if (controller.hintPending) {
                    controller.hintPending = false;
                    controller.publishState();
                }
                return;
        }
    }

    // Parses one USI info line for the current request into an EngineStateSnapshotInfo and merges
    // it into engineState. Scores and moves are read against analysisPosition in Analysis mode and
    // against the current game's position otherwise; with neither, the line is dropped.
    public static final void handleEngineInfo(GameController controller, EngineInfoEvent event) {
        MutableState engineState = controller.engineState;
        if (event.requestId != controller.requestId) {
            return;
        }
        ShogiBoard position;
        if (controller.mode == PlayMode.Analysis) {
            position = controller.analysisPosition;
        } else {
            position = controller.store.currentGame().position;
        }
        if (position == null) {
            return;
        }
        String line = event.line;
        Set keywords = UsiTokens.KEYWORDS;
        Integer zero = 0;
        Buffer tokens = new Buffer(line);
        // The first token is the line's leading keyword and is discarded.
        tokens.next();
        ArrayList pvTokens = new ArrayList<>();
        // Each field stays null when it is absent from the line.
        Integer mate = null;
        Long time = null;
        Integer multiPv = null;
        Integer depth = null;
        Integer selDepth = null;
        Long nodes = null;
        Integer centipawns = null;
        Long nps = null;
        String text;
        // parse the fields of a USI "info" line
        parse:
        while (true) {
            // An empty token marks the end of the line.
            String key = tokens.next();
            if (key.length() == 0) {
                text = null;
                break;
            }
            UsiFormat parser = Buffer.PARSER;
            switch (key) {
                // string takes the rest of the line as text and ends parsing, so nothing after it
                // is read as a field.
                case "string":
                    text = Texts.trim(tokens.rest()).toString();
                    break parse;
                // pv collects move tokens until the end of the line or a known keyword, which is
                // pushed back so the outer loop reads it next. For example, pv 7g7f 3c3d nodes 900
                // yields two tokens and still parses nodes.
                case "pv":
                    while (true) {
                        String token = tokens.next();
                        if (token.length() == 0 || UsiTokens.KEYWORDS.contains(token)) {
                            if (token.length() > 0) {
                                tokens.pushback = token;
                            }
                            continue parse;
                        }
                        pvTokens.add(token);
                    }
                case "nps":
                    nps = UsiFormat.parseLong(parser, tokens.next());
                    break;
                case "time":
                    time = UsiFormat.parseLong(parser, tokens.next());
                    break;
                case "depth":
                    depth = (int) UsiFormat.parseLong(parser, tokens.next());
                    break;
                case "nodes":
                    nodes = UsiFormat.parseLong(parser, tokens.next());
                    break;
                // Centipawn scores are negated when white is to move, so stored scores are from
                // black's side: cp 150 with white to move becomes -150. Mate counts keep the
                // engine's sign and are converted below. For any other unit, its value is consumed
                // and skipped.
                case "score": {
                    String unit = tokens.next();
                    String raw = tokens.next();
                    if (unit.equals("cp")) {
                        int value = (int) UsiFormat.parseLong(parser, raw);
                        if (position.sideToMove == Side.WHITE) {
                            value = -value;
                        }
                        centipawns = value;
                        break;
                    }
                    if (unit.equals("mate")) {
                        mate = (int) UsiFormat.parseLong(parser, raw);
                    }
                    break;
                }
                case "seldepth":
                    selDepth = (int) UsiFormat.parseLong(parser, tokens.next());
                    break;
                case "multipv":
                    multiPv = (int) UsiFormat.parseLong(parser, tokens.next());
                    break;
                // Unknown keys are ignored; a value that follows one is read as a key on the next
                // pass.
                default:
                    break;
            }
        }
        // The variation is replayed on a copy of the position, so each token is parsed in the
        // position where it is played and the live board stays untouched.
        ArrayList pv = new ArrayList<>();
        ShogiBoard board = new ShogiBoard(position);
        int size = pvTokens.size();
        int index = 0;
        while (index < size) {
            Object token = pvTokens.get(index);
            index++;
            Move move = MoveParser.parse(board, (String) token);
            // Replay stops at the first token that does not parse.
            if (ObjectsUtil.equal(move.kind, MoveKind.NONE)) {
                break;
            }
            MoveNode node = new MoveNode(move);
            // Each node gets AttackChecker's relation; an ILLEGAL result ends the variation before
            // that node is added.
            if ((node.relation = AttackChecker.check(node, board)).equals(Relation.ILLEGAL)) {
                break;
            }
            pv.add(node);
            // A non-move node, or a move the board refuses, is kept but ends the variation.
            if (!move.isMove() || !board.apply(move)) {
                break;
            }
        }
        // a mate score is turned into a sign and a large score seen from black
        ValuePair scorePair;
        if (mate != null) {
            int mateValue = mate;
            Side side = position.sideToMove;
            Side black = Side.BLACK;
            int sign = -1;
            // The sign says who wins from black's side. A positive mate count favours the side to
            // move, so the sign is +1 when black is to move with a positive count, or when white
            // is to move with a negative one.
            if (mateValue > 0 ? side == black : side != black) {
                sign = 1;
            }
            int distance;
            if (mate.intValue() >= 0) {
                distance = mate;
            } else {
                distance = -mate.intValue();
            }
            // The score is 32000 minus the mate distance, with that sign. Mate 3 with black to
            // move gives +31997; mate -2 with black to move gives -31998.
            int mateScore = sign == 1 ? 32000 - distance : -(32000 - distance);
            scorePair = new ValuePair(sign, mateScore);
        } else {
            // Without a mate, both the sign and the value are zero.
            scorePair = new ValuePair(zero, zero);
        }
        int mateSign = ((Number) scorePair.first).intValue();
        int mateScore = ((Number) scorePair.second).intValue();
        // A mate score replaces any centipawn score on the same line.
        Integer score = mate != null ? Integer.valueOf(mateScore) : centipawns;
        // time and nps are narrowed to int when stored.
        EngineStateSnapshotInfo info = new EngineStateSnapshotInfo(multiPv, depth, selDepth, nodes, score, mateSign,
                time != null ? Integer.valueOf((int) time.longValue()) : null,
                nps != null ? Integer.valueOf((int) nps.longValue()) : null, pv, null, text, LineState.NONE, 0, null,
                58624);
        PlayMode mode = controller.mode;
        // In Review, Match and Analysis the line is always stored. In other modes it is stored
        // only while a hint or mate search is pending.
        if (mode != PlayMode.Review && mode != PlayMode.Match && mode != PlayMode.Analysis) {
            if (!controller.hintPending && !controller.mateRequested) {
                return;
            }
            Object value;
            // retry until the update is applied to the latest state
            while (!engineState.compareAndSet(value = engineState.getValue(), ((EngineStateSnapshot) value).withInfo(info))) {
            }
            return;
        }
        Object value;
        // retry until the update is applied to the latest state
        while (!engineState.compareAndSet(value = engineState.getValue(), ((EngineStateSnapshot) value).withInfo(info))) {
        }
    }

    // Writes the resolved names into the record. When the header at the fixed key is blank, it is
    // filled with the current time formatted by KifDates.FORMAT; an existing value is kept.
    public static void setGamePlayers(GameRecord game, PlayerSettings settings, boolean blackIsEngine, boolean whiteIsEngine,
            AppSettings appSettings) {
        String blackName = resolvePlayerName(blackIsEngine, settings, appSettings);
        game.blackName = blackName;
        String whiteName = resolvePlayerName(whiteIsEngine, settings, appSettings);
        game.whiteName = whiteName;
        if (Texts.isBlank(game.headers().get("\u958b\u59cb\u65e5\u6642"))) {
            OpMap headers = game.headers();
            String date = KifDates.FORMAT.format(new Date());
            headers.map.put("\u958b\u59cb\u65e5\u6642", date);
        }
    }

    // Builds a USI position command for the game up to its current ply: startpos for HIRATE,
    // otherwise an sfen of the start position, followed by the main-line moves.
    public static String toUsiPosition(GameRecord game) {
        try {
            StringWriter writer = new StringWriter();
            writer.write("position ");
            RuleType handicap = game.handicap;
            RuleType hirate = RuleType.HIRATE;
            int first = 1;
            // Any rule other than HIRATE needs an explicit sfen start.
            if (handicap != hirate) {
                writer.write("sfen ");
                UsiFormat format = UsiFormats.INSTANCE;
                UsiFormat.writeSfen(game.startPosition, writer, 1);
            } else {
                writer.write("startpos");
            }
            for (Iterator iterator = game.mainLine().iterator(); iterator.hasNext();) {
                MoveNode node = (MoveNode) iterator.next();
                // Moves past the current ply are left out, so the engine gets the position
                // actually on the board.
                if (node.ply > game.current.ply) {
                    break;
                }
                MoveKind kind = node.kind;
                MoveKind special = MoveKind.SPECIAL;
                // A node whose kind has SPECIAL, or lacks NORMAL, is skipped before any separator
                // is written, so game-ending markers never reach the command.
                if (kind.has(special) || !node.kind.has(MoveKind.NORMAL) && !node.kind.has(special)) {
                    continue;
                }
                // The first written move is preceded by moves and each later one by a single
                // space; a game with no moves yields only the start part.
                if (first != 0) {
                    writer.write(" moves ");
                    first = 0;
                } else {
                    writer.write(" ");
                }
                boolean isSpecial = node.kind.has(special);
                MoveKind nodeKind = node.kind;
                if (isSpecial) {
                    if (!ObjectsUtil.equal(nodeKind, MoveKind.RESIGN) && !ObjectsUtil.equal(nodeKind, MoveKind.TIME_UP)) {
                        if (!ObjectsUtil.equal(nodeKind, MoveKind.REPETITION) && !ObjectsUtil.equal(nodeKind, MoveKind.DRAW)) {
                            if (!ObjectsUtil.equal(nodeKind, MoveKind.WIN) && !ObjectsUtil.equal(nodeKind, MoveKind.DECLARE_WIN)) {
                                if (!ObjectsUtil.equal(nodeKind, MoveKind.MAX_MOVES)) {
                                    ObjectsUtil.equal(nodeKind, MoveKind.ILLEGAL);
                                }
                                continue;
                            }
                            writer.write("win");
                            continue;
                        }
                        writer.write("draw");
                        continue;
                    }
                    writer.write("resign");
                    continue;
                }
                if (ObjectsUtil.equal(nodeKind, MoveKind.PASS)) {
                    writer.write("pass");
                    continue;
                }
                // Drops are written as piece letter, asterisk and destination square.
                if (ObjectsUtil.equal(node.kind, MoveKind.DROP)) {
                    UsiFormat format = UsiFormats.INSTANCE;
                    char pieceChar = UsiFormat.pieceChar(node.piece.type());
                    int file = Squares.file(node.to);
                    List fileLabels = FileLabels.VALUES;
                    int rank = Squares.rank(node.to);
                    List rankLabels = RankLabels.VALUES;
                    // File index plus 49 gives a digit starting at '1', and rank index plus 97
                    // gives a letter starting at 'a', so file 4, rank 4 becomes 5e.
                    writer.write(pieceChar + "*" + (char) (file + 49) + (char) (rank + 97));
                    continue;
                }
                int file = Squares.file(node.from);
                List fileLabels = FileLabels.VALUES;
                int rank = Squares.rank(node.from);
                List rankLabels = RankLabels.VALUES;
                // Board moves give origin then destination in the same encoding; from file 6 rank
                // 6 to file 6 rank 5 gives 7g7f. A promoting move adds '+'.
                writer.write("" + (char) (file + 49) + (char) (rank + 97) + (char) (Squares.file(node.to) + 49)
                        + (char) (Squares.rank(node.to) + 97));
                if (node.kind.isPromotion()) {
                    writer.write("+");
                }
            }
            if (first == 0) {
                writer.flush();
            }
            return writer.toString();
        } catch (Throwable thrown) {
            // Any failure is rethrown as the same throwable, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Restores the game from the temporary kifu file held by the application object. Returns true
    // only when a non-blank file was read and parsed. A missing or blank file returns false with
    // no message; a failed read or parse sets an error message.
    public static boolean loadTempKifu(GameController controller, Context context) {
        Charset preferred = Encodings.PREFERRED;
        Context applicationContext = context.getApplicationContext();
        Object text;
        try {
            Context appContext = applicationContext.getApplicationContext();
            File file = (File) ((MyApp) appContext).tempKifuFile.getValue();
            // A missing file counts as empty text, not as an error.
            if (!file.exists()) {
                text = "";
            } else {
                Object read;
                try {
                    read = FileUtils.readText(file, Encodings.PREFERRED);
                } catch (Throwable th) {
                    read = new FailureWrapper(th);
                }
                // fall back to the default charset when the preferred one fails
                text = (String) (Outcome.errorOf(read) != null ? FileUtils.readText(file, DefaultCharsets.DEFAULT) : read);
            }
        } catch (Throwable th) {
            // Failures, including one from the fallback read, are captured as a FailureWrapper and
            // checked below.
            text = new FailureWrapper(th);
        }
        Throwable error = Outcome.errorOf(text);
        boolean loaded = false;
        if (error == null) {
            String content = (String) text;
            if (!Texts.isBlank(content)) {
                Object parsed;
                try {
                    KifFormat format = new KifFormat();
                    // The reader is closed on both paths: through closeFinally before the rethrow
                    // on failure, and right after reading on success.
                    BufferedReader reader = new BufferedReader(new StringReader(content), 8192);
                    try {
                        parsed = format.read(reader);
                    } catch (Throwable th) {
                        CloseUtils.closeFinally(reader, th);
                        throw th;
                    }
                    reader.close();
                } catch (Throwable th) {
                    parsed = new FailureWrapper(th);
                }
                Throwable parseError = Outcome.errorOf(parsed);
                if (parseError == null) {
                    GameRecord game = (GameRecord) parsed;
                    // An unfinished or interrupted game is opened at its last move, so play can
                    // resume there.
                    if (ObjectsUtil.equal(game.endKind, MoveKind.NONE) || ObjectsUtil.equal(game.endKind, MoveKind.INTERRUPT)) {
                        while (GameRecord.goForward(game)) {
                        }
                    }
                    // Engines are stopped first, so a reply to an old request cannot be applied to
                    // the replaced game.
                    controller.stopEngines();
                    GameSession store = controller.store;
                    store.setGame(game);
                    // An empty file name leaves the restored game unlinked from any saved file.
                    store.setFileName("");
                    store.notifyChanged();
                    controller.setErrorMessage(null);
                    controller.publishState();
                    loaded = true;
                } else {
                    String message = parseError.getMessage();
                    controller.setErrorMessage(message == null ? "Failed to parse temp kifu" : message);
                    controller.publishState();
                }
            }
        } else {
            String message = error.getMessage();
            controller.setErrorMessage(message == null ? "Failed to load temp kifu" : message);
            controller.publishState();
        }
        return loaded;
    }

    // Compares a parsed move with a recorded node. Kinds match when their bases are equal, or when
    // the move is NORMAL and the node is a CAPTURE; then origin, destination and piece must all
    // agree. The rule is one-way: a CAPTURE move against a NORMAL node does not match.
    public static boolean sameMove(Move move, MoveNode node) {
        MoveKind kind = move.kind;
        MoveKind noneKind = MoveKind.NONE;
        MoveKind base = kind.base();
        MoveKind nodeBase = node.kind.base();
        if (base.equals(nodeBase) || base.equals(MoveKind.NORMAL) && nodeBase.equals(MoveKind.CAPTURE)) {
            int from = move.from;
            int nodeFrom = node.from;
            int squareCount = Squares.SIZE;
            if (from == nodeFrom && move.to == node.to && move.piece == node.piece) {
                return true;
            }
        }
        return false;
    }

    // An engine is named by displayName, or by engineName when that trims to blank. A human is
    // named by playerName, or "Player" when that is blank.
    public static String resolvePlayerName(boolean isEngine, PlayerSettings settings, AppSettings appSettings) {
        if (isEngine) {
            String name = Texts.trim(settings.displayName).toString();
            return Texts.isBlank(name) ? Texts.trim(settings.engineName).toString() : name;
        }
        String name = Texts.trim(appSettings.playerName).toString();
        return Texts.isBlank(name) ? "Player" : name;
    }

    // Builds one snapshot of everything the UI shows: a board copy, mode and engine states,
    // branches, file status, navigation data, candidate next moves and both clocks. It only reads
    // shared state, so it can run after any update.
    public final EngineStateView buildUiState() {
        GameSession store = this.store;
        GameRecord game = store.currentGame();
        MoveNode current = game.current;
        List children = ListOps.toList(current.children);
        MoveNode next = current.next;
        SaveState saveState = (SaveState) store.saveStateView.state.getValue();
        Integer nextIndex;
        // nextIndex is the position of the main continuation among the children; it is null when
        // there is none or it is not among them.
        if (next != null) {
            int indexOf = children.indexOf(next);
            nextIndex = indexOf;
            if (indexOf < 0) {
                nextIndex = null;
            }
        } else {
            nextIndex = null;
        }
        // The board is copied, so the view does not change when the game moves on.
        ShogiBoard board = new ShogiBoard(game.position);
        PlayMode mode = this.mode;
        boolean busy = this.busy;
        EngineOrchestrator primary = primaryEngine;
        OrchestratorState primaryState;
        if (primary != null) {
            primaryState = primary.state();
        } else {
            primaryState = null;
        }
        boolean blackIsEngine = this.blackIsEngine;
        boolean whiteIsEngine = this.whiteIsEngine;
        int selectedBranch = ((Number) store.currentIndexView.state.getValue()).intValue();
        Iterable branches = (Iterable) store.branchesView.state.getValue();
        ArrayList branchNames = new ArrayList<>(CollectionSizes.orDefault(branches, 10));
        Iterator iterator = branches.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextPosition = index + 1;
            // A negative index can only come from int overflow of the counter, and that raises an
            // error.
            if (index < 0) {
                GameUtils.indexOverflow();
                throw null;
            }
            Entry entry = (Entry) item;
            String name = entry.name;
            // Each entry carries its index, its game's current ply and whether it is the selected
            // branch.
            boolean selected = index == ((Number) store.currentIndexView.state.getValue()).intValue();
            int ply = entry.game.current.ply;
            branchNames.add(new NameEntry(index, ply, name, selected));
            index = nextPosition;
        }
        // The file name shown is that of the selected branch.
        String fileName = ((Entry) ((List) store.branches.getValue()).get(((Number) store.currentIndex.getValue()).intValue())).fileName;
        String suggestedName = buildFileName();
        PlayerInfo fileInfo = new PlayerInfo(fileName, saveState, suggestedName);
        boolean modified;
        if (saveState == SaveState.Modified) {
            modified = true;
        } else {
            modified = false;
        }
        String errorMessage = (String) store.errorMessageView.state.getValue();
        int childCount = children.size();
        boolean hasNext = next != null;
        boolean hasPrevious;
        if (current.prev != null) {
            hasPrevious = true;
        } else {
            hasPrevious = false;
        }
        // Only move children are offered as next moves; other kinds of child nodes are left out.
        ArrayList moveNodes = new ArrayList<>();
        for (Object item : (Iterable) children) {
            if (((MoveNode) item).isMove()) {
                moveNodes.add(item);
            }
        }
        ArrayList moves = new ArrayList<>(CollectionSizes.orDefault(moveNodes, 10));
        int size = moveNodes.size();
        int position = 0;
        while (position < size) {
            Object item = moveNodes.get(position);
            position++;
            moves.add(new Move((MoveNode) item));
        }
        boolean hintPending = this.hintPending;
        OrchestratorState primaryState2;
        if (primary != null) {
            primaryState2 = primary.state();
        } else {
            primaryState2 = null;
        }
        boolean engineThinking = true;
        // The engine counts as thinking while it searches and also while a stop is pending.
        if (primaryState2 != OrchestratorState.THINKING && primaryState2 != OrchestratorState.STOP_REQUESTED) {
            engineThinking = false;
        }
        boolean mateRequested = this.mateRequested;
        Score searchKind = ((EngineStateSnapshot) engineState.getValue()).kind;
        EngineOrchestrator tsume = this.secondaryEngine;
        OrchestratorState tsumeState = tsume != null ? tsume.state() : null;
        int blackSeconds = blackThinkSeconds;
        PlayMode currentMode = this.mode;
        PlayMode match = PlayMode.Match;
        int blackElapsed;
        // The running clock is added only in Match, only while it runs, and only for the side to
        // move in the main game. Black with 40 stored seconds who has thought for 12.5 s shows 52.
        if (currentMode == match && (clockStartTime != 0L && store.mainGame().position.sideToMove == Side.BLACK)) {
            blackElapsed = (int) ((System.currentTimeMillis() - clockStartTime) / 1000L);
        } else {
            blackElapsed = 0;
        }
        int blackTotal = blackSeconds + blackElapsed;
        int whiteSeconds = whiteThinkSeconds;
        int whiteElapsed = this.mode == match && clockStartTime != 0L && store.mainGame().position.sideToMove == Side.WHITE
                ? (int) ((System.currentTimeMillis() - clockStartTime) / 1000L)
                : 0;
        return new EngineStateView(board, mode, busy, primaryState, blackIsEngine, whiteIsEngine, selectedBranch, branchNames,
                fileInfo, modified, errorMessage, current, childCount, nextIndex, hasNext, hasPrevious, moves, hintPending,
                engineThinking, mateRequested, searchKind, tsumeState, blackTotal, whiteSeconds + whiteElapsed);
    }

    // Starts a match with the given players. Mate search is stopped, settings are copied, and save
    // and error state are reset. Without an engine configuration the mode reverts to Normal and
    // MatchNotStarted is emitted. Otherwise the record is replaced by a fresh game or the current
    // game is prepared, and the primary engine session starts with ZeroEvent as its callback.
    public final void startGame(PlayerSettings settings, boolean blackIsEngine, boolean whiteIsEngine, int engineTimeMs,
            AppSettings appSettings) {
        mateRequested = false;
        engineName = settings.displayName;
        mode = PlayMode.Match;
        this.blackIsEngine = blackIsEngine;
        this.whiteIsEngine = whiteIsEngine;
        this.engineTimeMs = engineTimeMs;
        multiPv = appSettings.multiPvCount;
        notation = appSettings.kifuFormat;
        GameSession store = this.store;
        MutableState saveState = store.saveState;
        // The record is marked Initialized, so a new match does not count as unsaved.
        saveState.updateState(null, SaveState.Initialized);
        store.errorMessage.setValue(null);
        setErrorMessage(null);
        EngineOrchestrator tsume = this.secondaryEngine;
        if (tsume != null) {
            tsume.stop();
        }
        if (engineConfig == null) {
            mode = PlayMode.Normal;
            publishState();
            eventChannel.emitEvent(MatchNotStarted.INSTANCE);
            return;
        }
        // A fresh game resets both clocks; a continued game takes the totals already stored in it.
        if (appSettings.startMode == StartPosition.InitialPosition) {
            RuleType rule = appSettings.rule;
            GameRecord game = new GameRecord();
            // The OTHER rule is passed as the custom flag.
            GameRecord.init(game, new ShogiBoard(rule), rule, rule == RuleType.OTHER);
            setGamePlayers(game, settings, blackIsEngine, whiteIsEngine, appSettings);
            store.setGame(game);
            blackThinkSeconds = 0;
            whiteThinkSeconds = 0;
        } else {
            GameRecord game = store.currentGame();
            game.prepareForMatch(true);
            setGamePlayers(game, settings, blackIsEngine, whiteIsEngine, appSettings);
            GameRecord current = store.currentGame();
            blackThinkSeconds = current.totalSeconds(Side.BLACK);
            whiteThinkSeconds = current.totalSeconds(Side.WHITE);
        }
        ZeroEvent callback = new ZeroEvent(this, appSettings, 1);
        startEngineSession(primaryEngine, callback, settings);
    }

    // Steps the current game one ply forward and announces the node reached; in Review mode it
    // then asks for a new hint there. At the end of the line it returns false and sends no event.
    public final boolean requestHint() {
        stopEngines();
        GameSession store = this.store;
        GameRecord game = store.currentGame();
        MoveNode next = game.current.next;
        if (GameRecord.goForward(game) && next != null) {
            store.events.emitEvent(new NextNode(next, ((Number) store.currentIndex.getValue()).intValue()));
        } else {
            next = null;
        }
        if (next != null) {
            updateReview();
        }
        return next != null;
    }

    // Stops both engines, advances requestId so replies still on their way are ignored, and clears
    // the hint and mate flags. While a session is starting (busy), nothing is stopped and
    // requestId is not advanced; only deferredUpdate is set.
    public final void stopEngines() {
        if (busy) {
            deferredUpdate = true;
            return;
        }
        EngineOrchestrator primary = primaryEngine;
        if (primary != null) {
            primary.stop();
        }
        EngineOrchestrator tsume = this.secondaryEngine;
        if (tsume != null) {
            tsume.stop();
        }
        requestId += 1L;
        hintPending = false;
        mateRequested = false;
    }

    // Closes a running match and reports result. Outside Match it only refreshes the view and
    // emits result.
    public final void endMatch(MatchResult result) {
        if (mode == PlayMode.Match) {
            stopEngines();
            EngineOrchestrator engine = primaryEngine;
            if (engine != null && (EngineHandle) engine.handle != null) {
                // The engine side is white only when white alone is an engine; with both or
                // neither it is black.
                Side engineSide;
                if (whiteIsEngine && !blackIsEngine) {
                    engineSide = Side.WHITE;
                } else {
                    engineSide = Side.BLACK;
                }
                Move last = this.store.currentGame().current;
                MoveKind kind = last.kind;
                int code = kind.code;
                String outcome = "win";
                // The outcome sent to the engine is judged from the last node. For kind codes 128
                // to 131 the engine loses when it made that move. A non-decisive kind is a draw. A
                // decisive kind is a loss when the other side made the move, and a win otherwise.
                if (code >= 128 && code < 132) {
                    if (engineSide == last.piece.side()) {
                        outcome = "lose";
                    }
                } else if (!kind.isDecisive()) {
                    outcome = "draw";
                } else if (engineSide != last.piece.side()) {
                    outcome = "lose";
                }
                EngineHandle handle = (EngineHandle) engine.handle;
                if (handle != null) {
                    TaskScope scope = (TaskScope) engine.scope;
                    if (scope != null) {
                        // The result is sent asynchronously on the engine's scope, and only when
                        // both handle and scope exist.
                        Coroutines.launch(scope, null, new EndMatchJob(handle, outcome, null, 19), 3);
                    }
                }
            }
            // Clearing clockStartTime stops time accounting before the mode returns to Normal.
            clockStartTime = 0L;
            Cancellable task = clockTask;
            if (task != null) {
                task.cancel(null);
            }
            clockTask = null;
            resetMode();
        }
        publishState();
        eventChannel.emitEvent(result);
    }

    // Switches to branch 0 after stopping engines; returns false when the branch list is empty.
    public final boolean selectMainBranch() {
        stopEngines();
        GameSession store = this.store;
        if (((Collection) store.branches.getValue()).size() > 0) {
            MutableState currentIndex = store.currentIndex;
            Integer first = 0;
            currentIndex.updateState(null, first);
            store.events.emitEvent(SelectEvent.INSTANCE);
            publishState();
            return true;
        }
        return false;
    }

    // Writes only the main game as KIF text, whatever branch is selected.
    public final String exportKif() {
        Object kifFormat = KifFormat.INSTANCE;
        GameRecord game = this.store.mainGame();
        StringWriter writer = new StringWriter();
        KifFormat.write(game, writer, null);
        return writer.toString();
    }

    // Sends the next search to the primary engine when the mode calls for one: in Analysis only if
    // the current node has a continuation, and in Match only when an engine is to move and the
    // last node is not a special marker. Each send takes a new requestId and restarts engineState
    // with the MATCH kind.
    public final void pushPositionToEngine() {
        if (primaryEngine != null) {
            boolean blackIsEngine = this.blackIsEngine;
            boolean whiteIsEngine = this.whiteIsEngine;
            GameSession store = this.store;
            PositionJob job;
            if (mode == PlayMode.Analysis) {
                GameRecord game = store.currentGame();
                if (game.current.next != null) {
                    String position = toUsiPosition(game);
                    job = new PositionJob(requestId += 1L, position);
                } else {
                    job = null;
                }
            } else if (mode == PlayMode.Match) {
                GameRecord game = store.mainGame();
                int sideOrdinal = game.position.sideToMove.ordinal();
                // Ordinal 0 maps to blackIsEngine, 1 to whiteIsEngine, and any other value to
                // false.
                boolean engineToMove = sideOrdinal != 0 ? sideOrdinal != 1 ? false : whiteIsEngine : blackIsEngine;
                if (engineToMove && !game.current.isSpecial()) {
                    String position = toUsiPosition(game);
                    job = new PositionJob(requestId += 1L, position);
                } else {
                    job = null;
                }
            } else {
                job = null;
            }
            if (job != null) {
                // The snapshot hash is taken from the main game's position.
                long hash = store.mainGame().position.hash;
                MutableState engineState = this.engineState;
                engineState.updateState(null, ((EngineStateSnapshot) engineState.getValue()).start(Score.MATCH, engineName, hash));
                String position = job.position;
                long id = job.requestId;
                int timeMs = this.engineTimeMs;
                Integer level = this.multiPv;
                primaryEngine.go(position, id, timeMs, level);
            }
        }
    }

    // Refreshes the view; in Review mode it also starts a hint search for the position reached.
    public final void updateReview() {
        publishState();
        if (mode == PlayMode.Review) {
            requestHintFromEngine(reviewTimeMs);
        }
    }

    // Builds a default save name from a timestamp and the player names, then passes it through
    // FileNames.sanitize.
    public final String buildFileName() {
        GameRecord game = this.store.mainGame();
        SimpleDateFormat stampFormat = DateFormats.FILE_STAMP;
        String started = game.headers().get("\u958b\u59cb\u65e5\u6642");
        String blackName = game.blackName;
        String whiteName = game.whiteName;
        DateFormat format = DateFormats.FILE_STAMP;
        String stamp;
        if (Texts.isBlank(started)) {
            stamp = format.format(new Date());
        } else {
            // Digits are pulled from the start header. With at least 14 digits the stamp is the
            // first eight, an underscore and the next six, so 12345678901234 gives
            // 12345678_901234. With fewer digits, or a blank header, the current time in
            // FILE_STAMP format is used.
            StringBuilder digits = new StringBuilder();
            int length = started.length();
            for (int i = 0; i < length; i++) {
                char ch = started.charAt(i);
                if (Character.isDigit(ch)) {
                    digits.append(ch);
                }
            }
            String digitText = digits.toString();
            if (digitText.length() >= 14) {
                stamp = Concat.join3(Texts.take(digitText, 8), "_", Texts.take(Texts.drop(digitText, 8), 6));
            } else {
                stamp = format.format(new Date());
            }
        }
        String players;
        // The player part is underscore, black, vs, white, with '-' for a blank name; it is left
        // out when both names are blank.
        if (Texts.isBlank(blackName) && Texts.isBlank(whiteName)) {
            players = "";
        } else {
            String black = Texts.isBlank(blackName) ? "-" : blackName;
            String white = Texts.isBlank(whiteName) ? "-" : whiteName;
            players = "_" + black + "vs" + white;
        }
        List reserved = FileNames.RESERVED;
        String name = FileNames.sanitize(stamp + players + ".kif", ".kif");
        // If sanitising leaves nothing, a time-based name is used instead.
        if (Texts.isBlank(name)) {
            return format.format(new Date()) + ".kif";
        }
        return name;
    }

    // Leaves any special mode; used once a match, review or analysis ends.
    public final void resetMode() {
        hintPending = false;
        mode = PlayMode.Normal;
    }

    // Checks and records a move from the user or an engine, then runs what follows: time
    // accounting, a move event, a view update, a repetition check and, in a match, handing the
    // turn to the engine. Returns MoveAccepted, MoveIllegal or MoveRejected; on either failure an
    // engine move also ends the match.
    public final MoveResult tryMove(Move move, boolean fromEngine) {
        PlayMode match = PlayMode.Match;
        GameSession store = this.store;
        int branch;
        // Engine moves in a match always go to the main game; user moves go to the selected
        // branch.
        if (fromEngine && this.mode == match) {
            branch = 0;
        } else {
            branch = ((Number) store.currentIndexView.state.getValue()).intValue();
        }
        GameRecord game;
        if (branch == 0) {
            game = store.mainGame();
        } else {
            game = store.currentGame();
        }
        // A move counts as a match move when the engine makes it in Match, or when the user makes
        // it while the main branch is selected.
        boolean inMatch = this.mode == match && (fromEngine || ((Number) store.currentIndexView.state.getValue()).intValue() == 0);
        Piece[][][] table = ShogiRules.TABLE;
        boolean legal = ShogiRules.isLegal(move, game.position);
        MatchEnded ended = MatchEnded.INSTANCE;
        if (!legal) {
            if (fromEngine) {
                endMatch(ended);
            }
            return new MoveIllegal();
        }
        Side mover = game.position.sideToMove;
        MoveInsertMode insert = MoveInsertMode.INSERT;
        // Match moves use INSERT and all others use MERGE.
        MoveInsertMode insertMode = inMatch ? insert : MoveInsertMode.MERGE;
        // Engine moves during a match do not stop engines, so requestId is kept. Any other move
        // stops them first, so replies for the old position are discarded.
        boolean stopFirst = !(fromEngine && this.mode == match);
        if (stopFirst) {
            stopEngines();
        }
        MoveSource user = MoveSource.USER;
        MoveSource engine = MoveSource.ENGINE;
        if (!store.addMove(branch, move, fromEngine ? engine : user, insertMode)) {
            if (fromEngine) {
                endMatch(ended);
            }
            return new MoveRejected();
        }
        Side black = Side.BLACK;
        // Whole seconds since the clock started are charged to the mover and stored on the new
        // node with the mover's total. The clock then restarts for the other side; 7999 ms counts
        // as 7 seconds.
        if (inMatch && clockStartTime != 0L) {
            int seconds = (int) ((System.currentTimeMillis() - clockStartTime) / 1000L);
            if (mover == black) {
                blackThinkSeconds += seconds;
            } else {
                whiteThinkSeconds += seconds;
            }
            MoveNode current = game.current;
            current.seconds = seconds;
            current.totalSeconds = mover == black ? blackThinkSeconds : whiteThinkSeconds;
            clockStartTime = System.currentTimeMillis();
        }
        MoveSource source = fromEngine ? engine : user;
        boolean onMainGame = game == store.mainGame();
        store.events.emitEvent(new MoveEvent(new Move(move), source, branch, onMainGame));
        // After a move that stopped the engines, Review mode also asks for a new hint; an engine
        // match move only refreshes the view.
        if (stopFirst) {
            updateReview();
        } else {
            publishState();
        }
        if (inMatch) {
            MoveNode current = game.current;
            boolean isMove = current.isMove();
            RepetitionResult none = RepetitionResult.NONE;
            RepetitionResult repetition;
            MoveNode previous;
            // Repetition is checked from the previous node, using the mover's side and the new
            // node's position and hand keys.
            if (isMove && (previous = current.prev) != null) {
                repetition = ShogiUtils.checkRepetition(previous, current.piece.side(), current.positionKey, current.handKey);
            } else {
                repetition = none;
            }
            if (repetition != none) {
                // Result ordinal 2 maps to PERPETUAL_CHECK_BLACK, 3 to PERPETUAL_CHECK_WHITE, and
                // any other to REPETITION.
                int ordinal = repetition.ordinal();
                MoveKind kind = ordinal != 2 ? ordinal != 3 ? MoveKind.REPETITION : MoveKind.PERPETUAL_CHECK_WHITE
                        : MoveKind.PERPETUAL_CHECK_BLACK;
                Side side = game.position.sideToMove;
                Move ending = new Move();
                ending.kind = kind;
                // The ending marker carries a pawn of the side to move, the same convention
                // stopCurrentMode uses for its interrupt marker.
                ending.piece = side == black ? Piece.B_PAWN : Piece.W_PAWN;
                store.addMove(branch, ending, MoveSource.SYSTEM, insert);
                endMatch(MatchDecided.INSTANCE);
            } else {
                // With no repetition, the engine is asked to move if it is its turn.
                pushPositionToEngine();
            }
        }
        AppServices services = AppServices.INSTANCE;
        boolean soundEnabled = AppServices.settings().soundEnabled;
        SoundPlayer player = this.soundPlayer;
        // Sound plays only when enabled and when a sound id and a pool are loaded.
        if (soundEnabled) {
            int soundId = player.soundId;
            if (soundId != 0) {
                SoundPool pool = (SoundPool) player.soundPool;
                if (pool != null) {
                    pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }
            }
        }
        return MoveAccepted.INSTANCE;
    }

    // Creates a branch holding the given moves played from the current position, selects it and
    // returns its index.
    public final int addAnalysisBranch(String name, List moves) {
        GameSession store = this.store;
        ShogiBoard start = new ShogiBoard(store.currentGame().position);
        stopEngines();
        MutableState branches = store.branches;
        GameRecord analysis = new GameRecord();
        RuleType rule = start.ruleType();
        RuleType other = RuleType.OTHER;
        int index = 0;
        int selected = 1;
        boolean custom;
        if (rule == other) {
            custom = true;
        } else {
            custom = false;
        }
        // For a position with rule OTHER, the rule is detected again from the pieces and the game
        // is marked custom.
        if (custom) {
            int[] counts = PieceTables.COUNTS;
            rule = RowLayoutEngine.detectRule(start);
        }
        GameRecord.init(analysis, start, rule, custom);
        for (Move move : (List<Move>) moves) {
            Move copy = new Move(move);
            Piece[][][] table = ShogiRules.TABLE;
            // Moves are replayed until the first illegal one; the rest of the list is dropped.
            if (!ShogiRules.isLegal(copy, analysis.position)) {
                break;
            }
            MoveNode node = new MoveNode(copy);
            Direction[] directions = AttackChecker.DIRECTIONS;
            node.relation = AttackChecker.check(copy, analysis.position);
            analysis.addNode(node);
        }
        // The branch is rewound to its start, so it opens at the copied position with the moves
        // ahead.
        analysis.current = analysis.root;
        analysis.position = new ShogiBoard(analysis.startPosition);
        String id = UUID.randomUUID().toString();
        BranchKind kind = BranchKind.ANALYSIS;
        String branchName;
        naming: {
            // A non-blank name is used as given. Otherwise the name is numbered one above the
            // count of existing analysis branches.
            if (name != null) {
                if (!Texts.isBlank(name)) {
                    branchName = name;
                } else {
                    branchName = null;
                }
                if (branchName != null) {
                    break naming;
                }
            }
            Iterable entries = (Iterable) branches.getValue();
            int count;
            if (entries instanceof Collection && ((Collection) entries).isEmpty()) {
                count = 0;
            } else {
                count = 0;
                for (Entry entry : (Iterable<Entry>) entries) {
                    if (entry.kind == kind && ++count < 0) {
                        GameUtils.countOverflow();
                        throw null;
                    }
                }
            }
            branchName = StringBuilders.withNumber("\u691c\u8a0e", count + 1);
        }
        // branchSequence orders branches by creation, so the smallest value marks the oldest.
        long sequence = store.branchSequence += 1L;
        Entry entry = new Entry(id, branchName, kind, sequence, analysis, "");
        ArrayList list = ListOps.toMutableList((Collection) branches.getValue());
        // At most three branches are kept. Below that the new one is appended; otherwise the
        // analysis branch with the lowest sequence is replaced. If no analysis branch exists,
        // selected keeps its initial 1 and that index is replaced.
        if (list.size() < 3) {
            list.add(entry);
            selected = list.size() - 1;
        } else {
            // replace the oldest analysis branch
            int size = list.size();
            long oldest = Long.MAX_VALUE;
            for (; index < size; index++) {
                Entry existing = (Entry) list.get(index);
                if (existing.kind == kind) {
                    long existingSequence = existing.sequence;
                    if (existingSequence < oldest) {
                        oldest = existingSequence;
                        selected = index;
                    }
                }
            }
            list.set(selected, entry);
        }
        branches.updateState(null, list);
        MutableState currentIndex = store.currentIndex;
        Integer selectedIndex = selected;
        currentIndex.updateState(null, selectedIndex);
        store.notifyChanged();
        store.events.emitEvent(SelectEvent.INSTANCE);
        publishState();
        return selected;
    }

    // Rebuilds the view snapshot from current state and stores it in uiState.
    public final void publishState() {
        EngineStateView state = buildUiState();
        MutableState holder = uiState;
        holder.updateState(null, state);
    }

    // Writes per-side match rates on the current move node and leaves analysis. Rates are integer
    // percentages of best moves, so 7 of 9 gives 77, and zero when a side had no graded moves.
    public final void showAnalysisSummary() {
        int blackMoves = blackMoveCount;
        int whiteRate = 0;
        int blackRate;
        if (blackMoves > 0) {
            blackRate = blackBestCount * 100 / blackMoves;
        } else {
            blackRate = 0;
        }
        int whiteMoves = whiteMoveCount;
        if (whiteMoves > 0) {
            whiteRate = whiteBestCount * 100 / whiteMoves;
        }
        Context context = this.application;
        String summary;
        // Uses the resource string when available; otherwise a fixed-format fallback with the same
        // six numbers.
        if (context == null || (summary = context.getString(com.zalrezo.sdroid2.R.string.Analysis_comment_Text,
                Integer.valueOf(blackRate), Integer.valueOf(blackBestCount), Integer.valueOf(blackMoveCount),
                Integer.valueOf(whiteRate), Integer.valueOf(whiteBestCount), Integer.valueOf(whiteMoveCount))) == null) {
            int blackBest = blackBestCount;
            int blackTotal = blackMoveCount;
            int whiteBest = whiteBestCount;
            int whiteTotal = whiteMoveCount;
            summary = Concat.start("\u4e00\u81f4\u7387 \u5148\u624b ", blackRate, "% = ", blackBest, "/").append(blackTotal)
                    .append("  \u5f8c\u624b ").append(whiteRate).append("% = ").append(whiteBest).append("/")
                    .append(whiteTotal).toString();
        }
        GameSession store = this.store;
        MoveNode current = store.currentGame().current;
        // When the current node is not a move no comment is stored, but the change and header
        // events are still sent.
        if (!current.isMove()) {
            current = null;
        }
        if (current != null) {
            current.addComment(summary);
        }
        store.notifyChanged();
        store.events.emitEvent(new HeaderEvent(((Number) store.currentIndex.getValue()).intValue()));
        resetMode();
        publishState();
    }

    // Starts a hint search on the current position. It takes a new requestId, restarts engineState
    // as HINT, and sets and publishes hintPending before go, so the view shows the search. It
    // always requests 11 lines, whatever multiPv holds.
    public final void requestHintFromEngine(int timeMs) {
        if (primaryEngine == null) {
            return;
        }
        GameRecord game = store.currentGame();
        String position = toUsiPosition(game);
        long id = requestId += 1L;
        MutableState engineState = this.engineState;
        EngineStateSnapshot snapshot = (EngineStateSnapshot) engineState.getValue();
        String name = engineName;
        long hash = game.position.hash;
        engineState.updateState(null, snapshot.start(Score.HINT, name, hash));
        hintPending = true;
        publishState();
        Integer level = 11;
        primaryEngine.go(position, id, timeMs, level);
    }

    // Runs a mate search on the TSUME engine for the current position with the given time limit,
    // marked by mateRequested and a MATE snapshot. Results arrive through the checkmate callback
    // set up in the constructor.
    public final void requestMate(int timeMs) {
        EngineOrchestrator tsume = this.secondaryEngine;
        if (tsume != null) {
            GameRecord game = store.currentGame();
            String position = toUsiPosition(game);
            long id = requestId = 1L + requestId;
            MutableState engineState = this.engineState;
            EngineStateSnapshot snapshot = (EngineStateSnapshot) engineState.getValue();
            String name = tsumeEngineName;
            long hash = game.position.hash;
            engineState.updateState(null, snapshot.start(Score.MATE, name, hash));
            mateRequested = true;
            publishState();
            Integer limit = timeMs;
            EngineHandle handle = (EngineHandle) tsume.handle;
            if (handle != null) {
                TaskScope scope = (TaskScope) tsume.scope;
                if (scope != null) {
                    Coroutines.launch(scope, null, new MateSearchJob(handle, position, id, limit, null), 3);
                }
            }
        }
    }

    // Stops engines and leaves the current mode. Review and Analysis return to Normal. A match is
    // moved to the main branch, closed with an INTERRUPT marker for the side to move, and ended as
    // MatchEnded. Normal does nothing beyond stopping.
    public final void stopCurrentMode() {
        stopEngines();
        switch (mode) {
            case Review:
                resetMode();
                publishState();
                return;
            case Match: {
                GameSession store = this.store;
                if (((Number) store.currentIndexView.state.getValue()).intValue() != 0) {
                    selectMainBranch();
                }
                Side side = store.currentGame().position.sideToMove;
                MoveKind interrupt = MoveKind.INTERRUPT;
                Move ending = new Move();
                ending.kind = interrupt;
                ending.piece = side == Side.BLACK ? Piece.B_PAWN : Piece.W_PAWN;
                // The branch index is read again because selectMainBranch may have just changed
                // it.
                store.addMove(((Number) store.currentIndexView.state.getValue()).intValue(), ending, MoveSource.SYSTEM,
                        MoveInsertMode.INSERT);
                endMatch(MatchEnded.INSTANCE);
                return;
            }
            case Analysis:
                resetMode();
                publishState();
                return;
            default:
                return;
        }
    }

    // Jumps to the last move of the current branch, announces the final ply and refreshes the
    // review.
    public final void goToEnd() {
        stopEngines();
        GameSession store = this.store;
        GameRecord game = store.currentGame();
        while (GameRecord.goForward(game)) {
        }
        store.events.emitEvent(new EndEvent(store.currentGame().current.ply, ((Number) store.currentIndex.getValue()).intValue()));
        updateReview();
    }

    // Starts an engine asynchronously and reports to callback; busy is set first, so stopEngines
    // does nothing while the session starts. An engine with a handle must already have a scope.
    // Without a handle, any old scope is cancelled and a new one is built on the main dispatcher.
    public final void startEngineSession(EngineOrchestrator engine, EventReceiver callback, PlayerSettings settings) {
        busy = true;
        deferredUpdate = false;
        publishState();
        if (engine == null) {
            // A missing engine fails at once through the callback.
            callback.onFailure(new IllegalStateException("No orchestrator"));
            return;
        }
        EngineHandle handle = (EngineHandle) engine.handle;
        TaskScope scope = (TaskScope) engine.scope;
        if (handle != null) {
            if (scope == null) {
                Requirements.fail("Required value was null.");
                return;
            }
        } else {
            if (scope != null) {
                ShogiUtils.cancelScope(scope, null);
            }
            SupervisorHandle supervisor = Jobs.supervisor();
            DispatcherRef dispatcher = DispatcherRefs.DEFAULT;
            scope = ShogiUtils.newScope(Contexts.combine(supervisor, MainDispatchers.MAIN));
            engine.scope = scope;
        }
        Coroutines.launch(scope, null, new StartJob(engine, settings, callback, null, 14), 3);
    }

    // Replaces the record with game, opening an unfinished or interrupted game at its last move.
    // Engines are stopped first, and the file name and error message are cleared.
    public final void loadGame(GameRecord game) {
        if (ObjectsUtil.equal(game.endKind, MoveKind.NONE) || ObjectsUtil.equal(game.endKind, MoveKind.INTERRUPT)) {
            while (GameRecord.goForward(game)) {
            }
        }
        stopEngines();
        GameSession store = this.store;
        store.setGame(game);
        store.setFileName("");
        setErrorMessage(null);
        publishState();
    }

    // Parses kifu text, loads it, then records fileName; loadGame clears the name, so this order
    // matters. Any failure becomes a FailureWrapper and sets an error message. Either way an
    // Outcome is emitted on commandChannel, wrapping fileName on success or the failure otherwise,
    // and the raw result is returned.
    public final Object loadKifu(String text, String fileName) {
        Object outcomeValue = fileName;
        Object result;
        try {
            // The text is encoded with the default charset so KifuReader can read it as a byte
            // stream.
            ByteArrayInputStream stream = new ByteArrayInputStream(Objects.requireNonNull(text.getBytes(DefaultCharsets.DEFAULT)));
            Charset kifuCharset = KifuCharsets.DEFAULT;
            loadGame(KifuReader.read(stream, fileName));
            this.store.setFileName(fileName);
            publishState();
            result = Done.INSTANCE;
        } catch (Throwable th) {
            result = new FailureWrapper(th);
        }
        Throwable error = Outcome.errorOf(result);
        if (error != null) {
            String message = error.getMessage();
            setErrorMessage(message == null ? "Failed to load kifu" : message);
            publishState();
        }
        if (result instanceof FailureWrapper) {
            outcomeValue = result;
        }
        Outcome outcome = new Outcome(outcomeValue);
        commandChannel.emitEvent(outcome);
        return result;
    }

    // Ends the current mode, then restarts the engine for slot: ordinal 0 is the primary engine
    // and 1 the TSUME engine.
    public final void stopEngineSlot(EngineSlot slot) {
        stopCurrentMode();
        int ordinal = slot.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                Check.unreachable();
                return;
            }
            EngineOrchestrator tsume = this.secondaryEngine;
            if (tsume != null) {
                tsume.restart();
            }
        } else {
            EngineOrchestrator primary = primaryEngine;
            if (primary != null) {
                primary.restart();
            }
        }
        publishState();
    }

    // Saves the main game through the storage accessor. The format is Ki2 for .ki2 names and Kif
    // otherwise; the encoding is UTF-8 for .csa names and MS932 otherwise. Both checks ignore
    // case.
    public final Object saveKifuToStorage(StorageAccessor document, String fileName) {
        GameSession store = this.store;
        StorageAccessorHolder accessor = (StorageAccessorHolder) kifuStorage.getValue();
        if (accessor == null) {
            IllegalStateException e = new IllegalStateException("No storage accessor configured");
            return new FailureWrapper(e);
        }
        Locale locale = Locale.ROOT;
        String lowerName = fileName.toLowerCase(locale);
        KifuKind kind = Numbers.endsWith(lowerName, ".ki2", false) ? KifuKind.Ki2 : KifuKind.Kif;
        String lowerName2 = fileName.toLowerCase(locale);
        String encoding = Numbers.endsWith(lowerName2, ".csa", false) ? "UTF-8" : "MS932";
        Object result;
        try {
            accessor.save(document, store.mainGame(), kind, encoding);
            store.setFileName(fileName);
            // The saved flag is set only when the main branch is selected, since only the main
            // game was written.
            if (((Number) store.currentIndexView.state.getValue()).intValue() == 0) {
                store.markSaved();
                setErrorMessage(null);
            }
            publishState();
            result = Done.INSTANCE;
        } catch (Throwable th) {
            result = new FailureWrapper(th);
        }
        Throwable error = Outcome.errorOf(result);
        if (error != null) {
            String message = error.getMessage();
            setErrorMessage(message == null ? "Failed to save kifu" : message);
            publishState();
        }
        return result;
    }

    // Writes the main game as KIF to the application's temporary file; returns true on success.
    public final boolean saveTempKifu(Context context) {
        String data = exportKif();
        Charset preferred = Encodings.PREFERRED;
        Context applicationContext = context.getApplicationContext();
        Object result;
        try {
            Context appContext = applicationContext.getApplicationContext();
            FileUtils.writeText((File) ((MyApp) appContext).tempKifuFile.getValue(), data, Encodings.PREFERRED);
            result = Done.INSTANCE;
        } catch (Throwable th) {
            result = new FailureWrapper(th);
        }
        if (result instanceof FailureWrapper) {
            Throwable error = Outcome.errorOf(result);
            String message;
            if (error == null || (message = error.getMessage()) == null) {
                message = "Failed to save temp kifu";
            }
            setErrorMessage(message);
            publishState();
            return false;
        }
        setErrorMessage(null);
        return true;
    }

    // Analyses the current position. It keeps a copy in analysisPosition for parsing replies,
    // restarts engineState as ANALYSIS, and sends go with analysisTimeMs and no line count.
    // handleBestMove continues the walk from here.
    public final void startAnalysis() {
        if (primaryEngine == null) {
            return;
        }
        GameRecord game = store.currentGame();
        analysisPosition = new ShogiBoard(game.position);
        MutableState engineState = this.engineState;
        EngineStateSnapshot snapshot = (EngineStateSnapshot) engineState.getValue();
        String name = engineName;
        long hash = game.position.hash;
        engineState.updateState(null, snapshot.start(Score.ANALYSIS, name, hash));
        String position = toUsiPosition(game);
        long id = requestId += 1L;
        primaryEngine.go(position, id, analysisTimeMs, null);
        publishState();
    }

    // Stores the message in the session, where buildUiState reads it.
    public final void setErrorMessage(String message) {
        store.errorMessage.setValue(message);
    }

    // The generic cast lets a checked Throwable be thrown from a method that declares none.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
