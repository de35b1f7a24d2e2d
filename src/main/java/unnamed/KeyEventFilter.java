/*
 * Single function object whose behaviour is picked by kind and which acts on the receiver stored
 * by ContinuationBase. Kinds 0 to 20 are enable checks that take a Context2 and return a Boolean,
 * mostly by delegating to static ShogiViewModel or BoardActionContext predicates. Kind 21 forwards
 * a tap position to a listener, kind 22 registers a callback, and any other kind turns a hardware
 * key event into a text edit and reports whether it was consumed.
 */
package unnamed;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public final class KeyEventFilter extends ContinuationBase implements ActionFunction2 {
    public final int kind;

    public KeyEventFilter(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        // kind selects the branch in invoke; every value above 22 reaches the key-event branch.
        this.kind = i4;
    }

    @Override // unnamed.ActionFunction2
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The getClass calls reject a null argument. With the casts, they also reject a
                // receiver that is null or of the wrong type, even though the predicate is static.
                Context2 it = (Context2) obj;
                it.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it));
            case 1:
                Context2 it2 = (Context2) obj;
                it2.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it2));
            case 2:
                Context2 it3 = (Context2) obj;
                it3.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it3));
            case 3:
                Context2 it4 = (Context2) obj;
                it4.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it4));
            case 4: {
                Context2 it5 = (Context2) obj;
                it5.getClass();
                ((BoardActionContext) this.receiver).getClass();
                boolean z = true;
                int ordinal;
                // Disabled while busy or when the mode ordinal is 2 or 3; every other mode enables
                // it.
                if (it5.isBusy || (ordinal = it5.mode.ordinal()) == 2 || ordinal == 3) {
                    z = false;
                }
                return Boolean.valueOf(z);
            }
            case 5: {
                Context2 it6 = (Context2) obj;
                it6.getClass();
                ((BoardActionContext) this.receiver).getClass();
                boolean z = true;
                int ordinal;
                if (it6.isBusy || (ordinal = it6.mode.ordinal()) == 2 || ordinal == 3) {
                    z = false;
                }
                return Boolean.valueOf(z);
            }
            case 6:
                Context2 it7 = (Context2) obj;
                it7.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it7));
            case 7: {
                Context2 context2 = (Context2) obj;
                context2.getClass();
                ((BoardActionContext) this.receiver).getClass();
                boolean z = true;
                if (!context2.isBusy) {
                    PlayMode mode = context2.mode;
                    // Only the busy flag and a switch-map value of 2 for the current mode disable
                    // this one, so it can disagree with kinds 4, 5 and 13 for the same mode.
                    switch (PlayModeSwitchMap.$SwitchMap$unnamed$PlayMode[mode.ordinal()]) {
                        case 2:
                            z = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    z = false;
                }
                return Boolean.valueOf(z);
            }
            case 8:
                Context2 it8 = (Context2) obj;
                it8.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it8));
            case 9:
                Context2 it9 = (Context2) obj;
                it9.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canRunEngineAction(it9));
            case 10:
                Context2 it10 = (Context2) obj;
                it10.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canHumanMoveNow(it10));
            case 11:
                Context2 it11 = (Context2) obj;
                it11.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canRunEngineAction(it11));
            case 12:
                Context2 it12 = (Context2) obj;
                it12.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canRunEngineAction(it12));
            case 13: {
                Context2 it13 = (Context2) obj;
                it13.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                boolean z = true;
                int ordinal;
                if (it13.isBusy || (ordinal = it13.mode.ordinal()) == 2 || ordinal == 3) {
                    z = false;
                }
                return Boolean.valueOf(z);
            }
            case 14:
                Context2 it14 = (Context2) obj;
                it14.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it14));
            case 15:
                Context2 it15 = (Context2) obj;
                it15.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it15));
            case 16:
                Context2 it16 = (Context2) obj;
                it16.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it16));
            case 17:
                Context2 it17 = (Context2) obj;
                it17.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it17));
            case 18:
                Context2 it18 = (Context2) obj;
                it18.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                return Boolean.valueOf(ShogiViewModel.canOpenMenu(it18));
            case 19:
                Context2 it19 = (Context2) obj;
                it19.getClass();
                ((BoardActionContext) this.receiver).getClass();
                return Boolean.valueOf(BoardActionContext.isActionEnabled(it19));
            case 20:
                Context2 it20 = (Context2) obj;
                it20.getClass();
                ((ShogiViewModel) this.receiver).getClass();
                // Enabled only in PlayMode.Normal and only while not busy.
                return Boolean.valueOf((it20.isBusy || it20.mode != PlayMode.Normal) ? false : true);
            case 21: {
                long packed = ((PackedPoint) obj).packed;
                TapNode tapNode = (TapNode) this.receiver;
                tapNode.getClass();
                // With no listener provided for this node the tap is dropped; otherwise it is
                // handled by a coroutine on the node's scope that carries the packed tap position.
                TapListener listener = (TapListener) SharedUtils.currentLocalValue(tapNode, TapLocals.LISTENER);
                if (listener != null) {
                    TapCallback tapCallback = new TapCallback(tapNode, packed);
                    Coroutines.launchTask(tapNode.getScope(), null, new SuspendBlock(tapNode, packed, listener, tapCallback, null, 5), 3);
                }
                return kz3.a;
            }
            case 22:
                ActionFunction2 it21 = (ActionFunction2) obj;
                ((CallbackOwner) this.receiver).callbacks.register(it21);
                return kz3.a;
            default:
                KeyEvent event = ((KeyInput) obj).event;
                TextKeyHandler handler = (TextKeyHandler) this.receiver;
                CursorMemory cursorMemory = handler.cursorMemory;
                boolean z2 = handler.editable;
                InsertTextCommand command = null;
                // Text is produced only on key-down (action 0) for a printable character.
                // getUnicodeChar returns 0 when the key has no character, and 0 counts as an ISO
                // control, so such keys skip this block.
                if (event.getAction() == 0 && !Character.isISOControl(event.getUnicodeChar())) {
                    DeadKeyCombiner deadKeyCombiner = handler.deadKeyState;
                    deadKeyCombiner.getClass();
                    int unicodeChar = event.getUnicodeChar();
                    // A set high bit marks a dead key: keep it and combine it with the next character.
                    int i = Integer.MIN_VALUE & unicodeChar;
                    Integer valueOf = Integer.valueOf(unicodeChar);
                    // Example: a dead accent key stores its accent and inserts nothing. The next
                    // key is combined through getDeadChar, and when no combined character exists
                    // (result 0) the plain key character is inserted and the accent is dropped.
                    if (i != 0) {
                        deadKeyCombiner.pendingAccent = Integer.valueOf(unicodeChar & Integer.MAX_VALUE);
                        valueOf = null;
                    } else {
                        Integer num = deadKeyCombiner.pendingAccent;
                        if (num != null) {
                            deadKeyCombiner.pendingAccent = null;
                            int deadChar = KeyCharacterMap.getDeadChar(num.intValue(), unicodeChar);
                            Integer valueOf2 = Integer.valueOf(deadChar);
                            if (deadChar == 0) {
                                valueOf2 = null;
                            }
                            valueOf = valueOf2 != null ? valueOf2 : Integer.valueOf(unicodeChar);
                        }
                    }
                    if (valueOf != null) {
                        command = new InsertTextCommand(new StringBuilder().appendCodePoint(valueOf.intValue()).toString(), 1);
                    }
                }
                // With a command but a read-only handler, the method goes straight to FALSE and
                // does not try the key mappings.
                if (command != null) {
                    if (z2) {
                        handler.applyCommands(ListUtils.singletonOf(command));
                        // Inserting text resets the remembered cursor column.
                        cursorMemory.column = null;
                        return Boolean.TRUE;
                    }
                } else if (KeyEvents.typeOf(event) == 2) {
                    EditAction action = handler.keyMapping.map(event);
                    if (action != null && (!action.modifiesText || z2)) {
                        Flag flag = new Flag(0);
                        // The flag starts true and is what gets returned, so the task decides
                        // whether the event counts as handled.
                        flag.value = true;
                        TaskLambda task = new TaskLambda(23, action, handler, flag);
                        GameState gameState = handler.value;
                        // The action edits a scratch buffer built from the current value, mapping,
                        // layout result and cursor memory.
                        EditBuffer editBuffer = new EditBuffer(gameState, handler.mapping, handler.layout.currentResult(), cursorMemory);
                        task.invoke(editBuffer);
                        // onValueChange fires only when the selection or the text actually
                        // changed, so actions that change nothing cause no update.
                        if (!qr3.b(editBuffer.selection, gameState.selection) || !ObjectsUtil.isEqual(editBuffer.text, gameState.text)) {
                            GameState a2 = GameState.copy(gameState, editBuffer.text, editBuffer.selection, 4);
                            handler.onValueChange.invoke(a2);
                        }
                        InputSession inputSession = handler.undoState;
                        // The input session is marked dirty after any mapped action, whether or
                        // not it changed anything.
                        if (inputSession != null) {
                            inputSession.dirty = true;
                        }
                        return Boolean.valueOf(flag.value);
                    }
                }
                return Boolean.FALSE;
        }
    }
}
