/*
 * Acts on each emitted value according to kind. Kind 0 starts stylus handwriting on the holder's
 * view. Kind 1 restarts a flow owner unless its state is already complete. Kind 2 parses one line
 * of USI engine output and routes the result. Any other kind stores a float into a sink's state.
 * For kind 2, name, author and option lines update engineInfo under its lock. Other responses then
 * complete the engine's signals, call its start or stop callback, or queue info events, each
 * tagged with lastSearchId.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.List;

public final class MultiEmitter implements FlowCollector {

    public final Object owner;

    public final int kind;

    public MultiEmitter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final Object emit(Object value, ContinuationParam continuation) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        switch (kind) {
            case 0:
                TaggedHolder holder = (TaggedHolder) this.owner;
                // startStylusHandwriting exists only from API level 34; older devices just return
                // Unit.
                if (Build.VERSION.SDK_INT >= 34) {
                    holder.getInputMethodManager().startStylusHandwriting((View) holder.primary);
                }
                return unit;
            case 1:
                FlowOwner flowOwner = (FlowOwner) this.owner;
                if (!(flowOwner.stateHolder.getState() instanceof CompletedState)) {
                    // If restart suspends, the suspended marker is returned so the caller suspends
                    // too; otherwise Unit is returned.
                    Object result = FlowOwner.restart(flowOwner, true, continuation);
                    if (result == suspended) {
                        return result;
                    }
                }
                return unit;
            case 2:
                UsiResponse response;
                String line = (String) value;
                String trimmed = StringsKt.y0(line).toString();
                // parts come from splitting on runs of whitespace. The first part selects the
                // response type.
                List parts = new KifPattern("\\s+").split(trimmed, 0);
                // An empty line, an empty split or an unrecognised first word all become
                // UnknownResponse carrying the raw line.
                if (trimmed.length() != 0) {
                    if (parts.isEmpty()) {
                        response = new UnknownResponse(line);
                    } else {
                        String command = (String) parts.get(0);
                        switch (command) {
                            case "info":
                                response = new InfoResponse(line);
                                break;
                            case "usiok":
                                response = UsiOkResponse.INSTANCE;
                                break;
                            case "id":
                                String idField = (String) CollectionsKt.q0(parts, 1);
                                // The second word decides the result: "name" gives a NameResponse,
                                // "author" gives an AuthorResponse, and anything else, including a
                                // missing word, gives UnknownResponse.
                                if (!Equality.areEqual(idField, "name")) {
                                    if (!Equality.areEqual(idField, "author")) {
                                        response = new UnknownResponse(line);
                                        break;
                                    } else {
                                        response = new AuthorResponse(CollectionsKt.u0((Iterable) CollectionsKt.l0((Iterable) parts, 2), " ", null, null, 0, null, 62));
                                        break;
                                    }
                                } else {
                                    response = new NameResponse(CollectionsKt.u0((Iterable) CollectionsKt.l0((Iterable) parts, 2), " ", null, null, 0, null, 62));
                                    break;
                                }
                            case "checkmate":
                                String mateKind = (String) CollectionsKt.q0(parts, 1);
                                // A second word of "timeout" gives TimeoutMate and "nomate" gives
                                // NoMate. A missing word gives MateMoves over an empty list;
                                // otherwise MateMoves is built from the parts.
                                Mate mate = Equality.areEqual(mateKind, "timeout") ? TimeoutMate.INSTANCE : Equality.areEqual(mateKind, "nomate") ? NoMate.INSTANCE : mateKind == null ? new MateMoves(Empties.LIST) : new MateMoves(CollectionsKt.l0((Iterable) parts, 1));
                                response = new CheckMateResponse(mate);
                                break;
                            case "readyok":
                                response = ReadyOkResponse.INSTANCE;
                                break;
                            case "bestmove":
                                String bestMove = (String) CollectionsKt.q0(parts, 1);
                                int ponderIndex = parts.indexOf("ponder");
                                // A missing best move becomes "". The ponder move is looked up one
                                // index past the word "ponder", and is null when that word is
                                // absent (indexOf returns -1).
                                response = new BestMoveResponse(bestMove != null ? bestMove : "", ponderIndex >= 0 ? (String) CollectionsKt.q0(parts, ponderIndex + 1) : null);
                                break;
                            default:
                                response = new UnknownResponse(line);
                                break;
                        }
                    }
                } else {
                    response = new UnknownResponse(line);
                }
                EngineInfo engineInfo = ((UsiEngine) this.owner).engineInfo;
                if (engineInfo != null) {
                    // The whole metadata update runs under engineInfo.lock. It is skipped when
                    // engineInfo is null, but signals and callbacks below still fire.
                    synchronized (engineInfo.lock) {
                        if (response instanceof NameResponse) {
                            String name = ((NameResponse) response).name;
                            if (!StringsKt.h0(name)) {
                                engineInfo.name = name;
                            }
                        } else if (response instanceof AuthorResponse) {
                            String author = ((AuthorResponse) response).author;
                            if (!StringsKt.h0(author)) {
                                engineInfo.author = author;
                            }
                        } else {
                            String trimmedLine = StringsKt.y0(line).toString();
                            // Any other line that starts with "option " and parses is stored by
                            // name, so a repeated option name replaces the earlier entry.
                            if (Numbers.startsWith(trimmedLine, "option ", false)) {
                                OptionValue option = OptionParser.parse(trimmedLine);
                                if (option != null) {
                                    OptionMap options = (OptionMap) engineInfo.options;
                                    String optionName = option.getName();
                                    options.entries.put(optionName, option);
                                }
                            }
                        }
                    }
                }
                if (response instanceof UsiOkResponse) {
                    ((UsiEngine) this.owner).usiOkSignal.complete(Unit.INSTANCE);
                } else if (response instanceof ReadyOkResponse) {
                    Boolean ready = Boolean.TRUE;
                    // readyState is set to true before readyOkSignal completes.
                    MutableStateHolder readyState = ((UsiEngine) this.owner).readyState;
                    readyState.update(null, ready);
                    ((UsiEngine) this.owner).readyOkSignal.complete(Unit.INSTANCE);
                } else if (response instanceof BestMoveResponse) {
                    ((UsiEngine) this.owner).pendingSignal.complete(((BestMoveResponse) response).move);
                    Function2 callback = ((UsiEngine) this.owner).startCallback;
                    String move = ((BestMoveResponse) response).move;
                    // lastSearchId is read at dispatch time, tagging the move with the search
                    // current when the line arrives.
                    long searchId = ((UsiEngine) this.owner).lastSearchId;
                    callback.invoke(move, Long.valueOf(searchId));
                } else if (response instanceof CheckMateResponse) {
                    Function2 callback = ((UsiEngine) this.owner).stopCallback;
                    Mate mate = ((CheckMateResponse) response).mate;
                    long searchId = ((UsiEngine) this.owner).lastSearchId;
                    callback.invoke(mate, Long.valueOf(searchId));
                } else if (response instanceof InfoResponse) {
                    ((UsiEngine) this.owner).searchQueue.offer(new InfoEvent(((UsiEngine) this.owner).lastSearchId, ((InfoResponse) response).line));
                }
                return unit;
            default:
                FloatSink floatSink = (FloatSink) this.owner;
                // The emitted value must be a Number; its float value replaces the sink's state.
                floatSink.state.setFloatValue(((Number) value).floatValue());
                return unit;
        }
    }
}
