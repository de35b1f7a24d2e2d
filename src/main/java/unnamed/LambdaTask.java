/*
 * Runs one action chosen by caseId against the inherited receiver, casting the receiver to the
 * type that case expects, so a caseId paired with the wrong receiver throws ClassCastException.
 * Cases 1 to 10 act on a GameViewModel and cases 15 onward on a ShogiViewModel. The rest handle a
 * View, a ScopeProvider, a PointerState, a Ticket and a MainActivity. Most cases return Unit: case
 * 22 returns a Boolean, case 0 a Converter or null, and cases 11 and 13 return whatever their
 * calls produce.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import com.zalrezo.sdroid2.MainActivity;

public final class LambdaTask extends ContinuationBase implements ActionFunction {
    public final int caseId;

    /**
     * The first seven arguments go unchanged to ContinuationBase; only i4 is kept here, as the
     * branch selector read on every invoke.
     */
    public LambdaTask(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.caseId = i4;
    }

    @Override // unnamed.ActionFunction
    public final Object invoke() {
        PlayMode playMode = PlayMode.Match;
        PlayMode playMode2 = PlayMode.Normal;
        PlayMode playMode3 = PlayMode.Review;

        Orientation orientation = Orientation.NORMAL;
        Orientation orientation2 = Orientation.REVERSED;
        Unit unit = Unit.INSTANCE;
        Object obj = this.receiver;
        switch (this.caseId) {
            case 0:
                View view = (View) obj;
                // ContentCaptureSession exists only from API 29, so older releases return null
                // before touching it. API 30 and later also make the ViewHelper.g call first,
                // while API 29 skips it and goes straight to the session lookup.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 30) {
                    ViewHelper.g(view);
                }
                if (sdkInt < 29) {
                    return null;
                }
                ContentCaptureSession contentCaptureSession = ContentCaptureHelper.getContentCaptureSession(view);
                return contentCaptureSession != null ? new Converter(6, contentCaptureSession, view, false) : null;
            // Cases 6 to 10 repeat cases 1 to 5 step for step.
            case 1:
                ((GameViewModel) obj).reset();
                return unit;
            case 2:
                GameViewModel gameViewModel = (GameViewModel) obj;
                ShogiBoard shogiBoard = gameViewModel.stateStore;
                // sideToMove is replaced by what its own a() returns; the getClass call makes a
                // null result throw before it is stored, so no null is written here.
                Side side = shogiBoard.sideToMove.a();
                side.getClass();
                shogiBoard.sideToMove = side;
                gameViewModel.publishState();
                return unit;
            case 3:
                GameViewModel gameViewModel2 = (GameViewModel) obj;
                // The local orientation2 starts as REVERSED, so a mode with ordinal 0 becomes
                // REVERSED and ordinal 1 becomes NORMAL. Any other ordinal calls Check.fail and
                // returns null without publishing.
                int ordinal = gameViewModel2.mode.ordinal();
                if (ordinal == 1) {
                    orientation2 = orientation;
                } else if (ordinal != 0) {
                    Check.fail();
                    return null;
                }
                gameViewModel2.mode = orientation2;
                gameViewModel2.publishState();
                return unit;
            case 4:
                GameViewModel gameViewModel3 = (GameViewModel) obj;
                ShogiBoard shogiBoard2 = gameViewModel3.stateStore;
                // f() runs on the board before index.c receives it. selected is cleared before
                // publishState so the published state is taken with no selection.
                shogiBoard2.f();
                gameViewModel3.index.c(shogiBoard2);
                gameViewModel3.selected = null;
                gameViewModel3.publishState();
                return unit;
            case 5:
                ((GameViewModel) obj).setupInitialPosition();
                return unit;
            case 6:
                ((GameViewModel) obj).reset();
                return unit;
            case 7:
                GameViewModel gameViewModel4 = (GameViewModel) obj;
                ShogiBoard shogiBoard3 = gameViewModel4.stateStore;
                Side side2 = shogiBoard3.sideToMove.a();
                side2.getClass();
                shogiBoard3.sideToMove = side2;
                gameViewModel4.publishState();
                return unit;
            case 8:
                GameViewModel gameViewModel5 = (GameViewModel) obj;
                int ordinal2 = gameViewModel5.mode.ordinal();
                if (ordinal2 == 1) {
                    orientation2 = orientation;
                } else if (ordinal2 != 0) {
                    Check.fail();
                    return null;
                }
                gameViewModel5.mode = orientation2;
                gameViewModel5.publishState();
                return unit;
            case 9:
                GameViewModel gameViewModel6 = (GameViewModel) obj;
                ShogiBoard shogiBoard4 = gameViewModel6.stateStore;
                shogiBoard4.f();
                gameViewModel6.index.c(shogiBoard4);
                gameViewModel6.selected = null;
                gameViewModel6.publishState();
                return unit;
            case 10:
                ((GameViewModel) obj).setupInitialPosition();
                return unit;
            case 11:
                return ((ScopeProvider) obj).u0();
            case 12:
                PointerState pointerState = (PointerState) obj;
                FocusState focusState = FocusState.Inactive;
                IndexedSet indexedSet = pointerState.c;
                IndexedSet indexedSet2 = pointerState.d;
                NodeChainHolder nodeChainHolder = pointerState.a;
                LayoutNode focusedNode = nodeChainHolder.f();
                // With no node from nodeChainHolder.f(), every element found in set d is sent
                // FocusState.Inactive. Otherwise, and only when the node's n flag is set, the
                // ancestor walk below handles listeners in d before a final scan sends Inactive to
                // each element it still finds in d.
                if (focusedNode == null) {
                    Object[] elements = indexedSet2.b;
                    long[] metadata = indexedSet2.a;
                    // Slots sit in 8-byte groups packed into the metadata longs, and lastGroup is
                    // metadata.length minus 2. A group is skipped when the masked expression
                    // equals the mask itself. Within a group, a slot whose low byte is below 128
                    // holds the element at index group*8 + slot.
                    int lastGroup = metadata.length - 2;
                    if (lastGroup >= 0) {
                        int group = 0;
                        while (true) {
                            long slots = metadata[group];
                            if ((((~slots) << 7) & slots & (-9187201950435737472L)) != (-9187201950435737472L)) {
                                // slotCount is 8 before lastGroup and 7 at lastGroup. With
                                // lastGroup 2, group 0 gives ~(-2) = 1, which shifted right by 31
                                // is 0, so 8. Group 2 gives ~0 = -1, shifted to 1, so 7. Any count
                                // other than 8 then ends the scan.
                                int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    if ((slots & 255) < 128) {
                                        Object element = elements[(group << 3) + slot];
                                        FocusState focusState2 = FocusState.Inactive;
                                        ((ItemSelectionListener) element).onSelect(focusState2);
                                    }
                                    slots >>= 8;
                                }
                                if (slotCount != 8) {
                                    break;
                                }
                            }
                            if (group == lastGroup) {
                                break;
                            }
                            group++;
                        }
                    }
                } else {
                    if (focusedNode.n) {
                        // R0() runs, when c(...) on set c returns true, before Q0() is read, so
                        // nodeState is taken after it.
                        if (indexedSet.c(focusedNode)) {
                            focusedNode.R0();
                        }
                        FocusState nodeState = focusedNode.Q0();
                        int group2 = 0;
                        if (!focusedNode.a.n) {
                            Debug.b("visitAncestors called on an unattached node");
                        }
                        NodeChain nodeChain = focusedNode.a;
                        ComposeWrapper composeWrapper = NodeUtils.Z(focusedNode);
                        // Walks outward from the node. A wrapper's chain is scanned only when its
                        // d has a bit of 5120 set, and within it each node with such a bit is
                        // examined. Nodes that also carry bit 1024 raise ancestorCount.
                        int ancestorCount = 0;
                        while (true) {
                            if (composeWrapper == null) {
                                break;
                            }
                            if ((((NodeChain) composeWrapper.G.g).d & 5120) != 0) {
                                while (nodeChain != null) {
                                    int kindSet = nodeChain.c;
                                    if ((kindSet & 5120) != 0) {
                                        if ((kindSet & 1024) != 0) {
                                            ancestorCount++;
                                        }
                                        if ((nodeChain instanceof ItemSelectionListener) && indexedSet2.c(nodeChain)) {
                                            // The first node carrying bit 1024 brings
                                            // ancestorCount to 1, and listeners up to that point
                                            // get the node's own state. Once a second such node is
                                            // passed, listeners receive ActiveParent instead. Each
                                            // listener handled here then has l(...) called on it
                                            // in d.
                                            if (ancestorCount <= 1) {
                                                ((ItemSelectionListener) nodeChain).onSelect(nodeState);
                                            } else {
                                                ((ItemSelectionListener) nodeChain).onSelect(FocusState.ActiveParent);
                                            }
                                            indexedSet2.l(nodeChain);
                                        }
                                    }
                                    nodeChain = nodeChain.e;
                                }
                            }
                            // The next chain starts from the parent wrapper's G.f, and the loop
                            // ends once u() returns null.
                            composeWrapper = composeWrapper.u();
                            nodeChain = composeWrapper != null && composeWrapper.G != null
                                    ? (TailNode) composeWrapper.G.f : null;
                        }
                        Object[] elements2 = indexedSet2.b;
                        long[] metadata2 = indexedSet2.a;
                        int lastGroup2 = metadata2.length - 2;
                        if (lastGroup2 >= 0) {
                            while (true) {
                                long slots2 = metadata2[group2];
                                if ((((~slots2) << 7) & slots2 & (-9187201950435737472L)) != (-9187201950435737472L)) {
                                    int slotCount2 = 8 - ((~(group2 - lastGroup2)) >>> 31);
                                    for (int slot2 = 0; slot2 < slotCount2; slot2++) {
                                        if ((slots2 & 255) < 128) {
                                            ((ItemSelectionListener) elements2[(group2 << 3) + slot2]).onSelect(focusState);
                                        }
                                        slots2 >>= 8;
                                    }
                                    if (slotCount2 != 8) {
                                        break;
                                    }
                                }
                                if (group2 == lastGroup2) {
                                    break;
                                }
                                group2++;
                            }
                        }
                    }
                }
                LayoutNode currentNode = nodeChainHolder.f();
                // The node is read again afterwards; if there is none, or holder.c's Q0() equals
                // Inactive, the holder's c() is called. Both sets then get b() and e is cleared on
                // every path of this case.
                if (currentNode == null || nodeChainHolder.c.Q0() == focusState) {
                    nodeChainHolder.c();
                }
                pointerState.c.b();
                pointerState.d.b();
                pointerState.e = false;
                return unit;
            case 13:
                return LayoutNode.T0(((Ticket) obj).v);
            case 14:
                ((MainActivity) obj).B.E("*/*");
                return unit;
            case 15:
                ShogiViewModel shogiViewModel = (ShogiViewModel) obj;
                shogiViewModel.f = true;
                // Cases 15 and 25 do the same thing, as do 16 and 24.
                shogiViewModel.w();
                return unit;
            case 16:
                GameController gameController = ((ShogiViewModel) obj).c;
                gameController.D();
                gameController.F();
                return unit;
            case 17:
                ShogiViewModel shogiViewModel2 = (ShogiViewModel) obj;
                if (!shogiViewModel2.x()) {
                    shogiViewModel2.d = !shogiViewModel2.d;
                    shogiViewModel2.w();
                }
                return unit;
            case 18:
                ShogiViewModel shogiViewModel3 = (ShogiViewModel) obj;
                GameController gameController2 = shogiViewModel3.c;
                StateAdapter stateAdapter = gameController2.P;
                GameSession gameSession = gameController2.a;
                Context2 context2 = (Context2) stateAdapter.a.getValue();
                context2.getClass();
                int counter = context2.g;
                PlayMode playMode4 = context2.b;
                // A set c flag ends the case with nothing done. Normal and Review always continue,
                // and modes other than Match return. Match with counter 0 must also pass
                // ShogiViewModel.m for the current settings; case 19 uses the same gate.
                if (!context2.c) {
                    if (playMode4 == playMode) {
                        if (counter == 0) {
                            AppServices appServices = AppServices.a;
                            if (!ShogiViewModel.m(context2, AppServices.c())) {
                                return unit;
                            }
                        }
                    } else if (playMode4 != playMode2 && playMode4 != playMode3) {
                        return unit;
                    }
                    // Outside Match with counter 0, the controller's D() runs, and a NavigateEvent
                    // carrying the record's current node and session.f's value is emitted only
                    // when GameRecord.k accepts the record. c() follows only when k accepted it
                    // and that node is non-null.
                    if (playMode4 != playMode || counter != 0) {
                        gameController2.D();
                        GameRecord record = gameSession.a();
                        MoveNode currentMove = record.d;
                        if (GameRecord.k(record)) {
                            gameSession.h.e(new NavigateEvent(currentMove, ((Number) gameSession.f.getValue()).intValue()));
                        } else {
                            currentMove = null;
                        }
                        if (currentMove != null) {
                            gameController2.c();
                        }
                    } else {
                        gameController2.D();
                        GameRecord record2 = gameSession.a();
                        // targetIndex is the current node's l minus 2, floored at 0: l of 5 gives
                        // 3 and l of 1 gives 0, so m never receives a negative index.
                        int targetIndex = record2.d.l - 2;
                        record2.m(targetIndex >= 0 ? targetIndex : 0);
                        MoveNode moveNode = record2.d;
                        MoveNode moveNode2 = moveNode.j;
                        if (moveNode2 != null) {
                            moveNode.i(moveNode2);
                        }
                        gameSession.h();
                        gameSession.h.e(EditEvent.a);
                        // K, L and the J timestamp are refreshed from the updated record only when
                        // the controller's own b is Match, and always before the final c().
                        if (gameController2.b == playMode) {
                            GameRecord record3 = gameSession.a();
                            gameController2.K = record3.j(Side.BLACK);
                            gameController2.L = record3.j(Side.WHITE);
                            gameController2.J = System.currentTimeMillis();
                        }
                        gameController2.c();
                    }
                    // w() runs on both branches once the gate has passed; the early returns skip
                    // it.
                    shogiViewModel3.w();
                    return unit;
                }
                return unit;
            case 19:
                ShogiViewModel shogiViewModel4 = (ShogiViewModel) obj;
                GameController gameController3 = shogiViewModel4.c;
                Context2 context22 = (Context2) gameController3.P.a.getValue();
                context22.getClass();
                int counter2 = context22.g;
                PlayMode playMode5 = context22.b;
                if (!context22.c) {
                    if (playMode5 != playMode) {
                        if (playMode5 != playMode2 && playMode5 != playMode3) {
                            return unit;
                        }
                    } else if (counter2 == 0) {
                        AppServices appServices5 = AppServices.a;
                        // Here Match with counter 0 continues only when m(...) passes.
                        if (!ShogiViewModel.m(context22, AppServices.c())) {
                            return unit;
                        }
                    }
                    // Non-Match modes and Match with a nonzero counter take C(). Match at counter
                    // 0 calls the engine's o() only when the controller's o flag is false and both
                    // the engine and its h field exist.
                    if (playMode5 != playMode || counter2 != 0) {
                        gameController3.C();
                    } else {
                        EngineSession engineSession = gameController3.m;
                        if (!gameController3.o && engineSession != null && engineSession.h != null) {
                            engineSession.o();
                        }
                    }
                    shogiViewModel4.w();
                    return unit;
                }
                return unit;
            case 20:
                ShogiViewModel shogiViewModel5 = (ShogiViewModel) obj;
                AppServices appServices2 = AppServices.a;
                ShortcutAction shortcutAction = AppServices.c().P;
                // A None shortcut from the settings falls back to RotateBoard, so None is never
                // looked up in y; a missing entry returns without calling w().
                if (shortcutAction == ShortcutAction.None) {
                    shortcutAction = ShortcutAction.RotateBoard;
                }
                MenuEntry menuEntry = (MenuEntry) shogiViewModel5.y.get(shortcutAction);
                if (menuEntry == null) {
                    return unit;
                }
                // The entry runs only when its c function, applied to the current Context2,
                // returns true; w() follows only in that case.
                if (((Boolean) menuEntry.c.invoke((Context2) shogiViewModel5.c.P.a.getValue())).booleanValue()) {
                    menuEntry.b.invoke();
                    shogiViewModel5.w();
                }
                return unit;
            case 21:
                ShogiViewModel shogiViewModel6 = (ShogiViewModel) obj;
                shogiViewModel6.x();
                GameController gameController4 = shogiViewModel6.c;
                Context2 context23 = (Context2) gameController4.P.a.getValue();
                if (!context23.c) {
                    // This gate works on ordinals: 0 and 1 continue, 2 must pass ShogiViewModel.m,
                    // and any other ordinal returns.
                    int ordinal3 = context23.b.ordinal();
                    if (ordinal3 != 0 && ordinal3 != 1) {
                        if (ordinal3 != 2) {
                            return unit;
                        }
                        AppServices appServices3 = AppServices.a;
                        if (!ShogiViewModel.m(context23, AppServices.c())) {
                            return unit;
                        }
                    }
                    AppServices appServices4 = AppServices.a;
                    AppSettings settings = AppServices.c();
                    GameSetup setup = AppServices.b();
                    // A null setup returns without calling w(). When setup exists, w.k(1) and w()
                    // run even if the controller's o flag skipped the engine work.
                    if (setup != null) {
                        EngineSession engineSession2 = gameController4.m;
                        settings.getClass();
                        if (!gameController4.o) {
                            gameController4.B = setup.c;
                            gameController4.v = settings.n;
                            if (engineSession2 != null && engineSession2.h != null) {
                                EngineState engineState = engineSession2.h();
                                // A null engine state maps to -1. Switch-map results 1 and 2 clear
                                // t, increment N, call the engine's o() and then j(). Result 3
                                // calls l with v, which was just copied from settings.n. Any other
                                // value does nothing.
                                int stateCase = engineState == null
                                        ? -1 : GameControllerSwitchMap.$SwitchMap$unnamed$st0[engineState.ordinal()];
                                if (stateCase != 1 && stateCase != 2) {
                                    if (stateCase == 3) {
                                        gameController4.l(gameController4.v);
                                    }
                                } else {
                                    gameController4.t = false;
                                    gameController4.N++;
                                    engineSession2.o();
                                    gameController4.j();
                                }
                            } else {
                                // Without an engine or its h field, p receives the engine
                                // reference (which may be null), a TaggedHolder of controller and
                                // settings, and the setup.
                                gameController4.p(engineSession2, new TaggedHolder(gameController4, settings), setup);
                            }
                        }
                        shogiViewModel6.w.k(1);
                        shogiViewModel6.w();
                    }
                    return unit;
                }
                return unit;
            case 22:
                GameController gameController5 = ((ShogiViewModel) obj).c;
                Context2 context24 = (Context2) gameController5.P.a.getValue();
                // Returns a Boolean rather than Unit: FALSE for a set c flag, for ordinal 3, or
                // for ordinal 2 when ShogiViewModel.m fails; other ordinals pass this step.
                if (context24.c) {
                    return Boolean.FALSE;
                }
                int ordinal5 = context24.b.ordinal();
                boolean eligible;
                if (ordinal5 != 2) {
                    eligible = ordinal5 != 3;
                } else {
                    AppServices appServices6 = AppServices.a;
                    eligible = ShogiViewModel.m(context24, AppServices.c());
                }
                if (!eligible) {
                    return Boolean.FALSE;
                }
                long storedKey = ((Ticket2) gameController5.j.getValue()).h;
                long currentKey = ((Context2) gameController5.P.a.getValue()).a.f;
                // Worked example: a stored h of 7 against a current a.f of 9 gives FALSE, while 7
                // against 7 gives TRUE.
                if (storedKey != 0 && storedKey != currentKey) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;

            case 23:
                ShogiViewModel shogiViewModel7 = (ShogiViewModel) obj;
                // e is cleared and w() is called only when e was set, so a repeat call does
                // nothing; case 26 does the same with d.
                if (shogiViewModel7.e) {
                    shogiViewModel7.e = false;
                    shogiViewModel7.w();
                }
                return unit;
            case 24:
                GameController gameController6 = ((ShogiViewModel) obj).c;
                gameController6.D();
                gameController6.F();
                return unit;
            case 25:
                ShogiViewModel shogiViewModel8 = (ShogiViewModel) obj;
                shogiViewModel8.f = true;
                shogiViewModel8.w();
                return unit;
            case 26:
                ShogiViewModel shogiViewModel9 = (ShogiViewModel) obj;
                if (shogiViewModel9.d) {
                    shogiViewModel9.d = false;
                    shogiViewModel9.w();
                }
                return unit;
            case 27:
                ShogiViewModel shogiViewModel10 = (ShogiViewModel) obj;
                shogiViewModel10.o.l();
                shogiViewModel10.w();
                return unit;
            case 28:
                ShogiViewModel shogiViewModel11 = (ShogiViewModel) obj;
                shogiViewModel11.g = false;
                shogiViewModel11.w();
                return unit;
            // Any caseId other than 0 to 28, including negative ones, lands here.
            default:
                ShogiViewModel shogiViewModel12 = (ShogiViewModel) obj;
                shogiViewModel12.h = false;
                shogiViewModel12.w();
                return unit;
        }
    }
}
