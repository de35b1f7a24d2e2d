/*
 * Holds an ordered list of documents whose entry 0 is the base record, together with a current
 * index, a load status, a pending change and an event channel, each state also exposed through a
 * StateAdapter. Undo history stores copies of the base record, capped at 50, and grows only while
 * the current index is 0. loadDocument replaces everything with a single new document, resets
 * history, marks the session loaded and emits RESET. applyEdit adds a move to a chosen record and
 * marks the session modified.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class GameSession {
    public final MutableState documents;
    public final StateAdapter documentsState;
    public final MutableState currentIndex;
    public final StateAdapter currentIndexState;
    public final Channel events;
    public final Channel eventsCopy;

    public final MutableState status;
    public final StateAdapter statusState;
    public final MutableState pendingChange;
    public final StateAdapter pendingChangeState;
    public final ArrayDeque undoStack;
    public final ArrayDeque redoStack;
    public long revision;

    public GameSession(GameRecord core) {
        // The stacks and documents must exist before resetHistory runs at the end, because it
        // reads the base model.
        this.undoStack = new ArrayDeque();
        this.redoStack = new ArrayDeque();
        this.documents = StateUtils.mutableStateOf(ListBuilder.of(this.createDocument(core)));
        this.documentsState = new StateAdapter(this.documents);
        this.currentIndex = StateUtils.mutableStateOf(0);
        this.currentIndexState = new StateAdapter(this.currentIndex);
        // events and eventsCopy refer to the same channel.
        Channel chan = ChannelFactory.create(16, 5, null);
        this.events = chan;
        this.eventsCopy = chan;
        this.status = StateUtils.mutableStateOf(LoadState.Initialized);
        this.statusState = new StateAdapter(this.status);
        this.pendingChange = StateUtils.mutableStateOf(null);
        this.pendingChangeState = new StateAdapter(this.pendingChange);
        this.resetHistory();
    }

    public final GameRecord getCurrent() {
        List documents = (List) this.documents.getValue();
        // No range check: the stored index must point to an existing document.
        return ((DocumentEntry) documents.get(((Number) this.currentIndex.getValue()).intValue())).record;
    }

    public final boolean applyEdit(int index, Move move, MoveMeta meta, MoveCallback mergeKey) {
        // A negative index, or one at or past the list size, leaves everything unchanged and
        // returns false.
        if (index >= 0) {
            MutableState documents = this.documents;
            if (index < ((Collection) documents.getValue()).size()) {
                GameRecord record = ((DocumentEntry) ((List) documents.getValue()).get(index)).record;
                GameNode node = new GameNode(move);
                // Attack info is computed against the record's board before the move is added.
                node.attackInfo = TopDirection.computeAttacks(move, record.board);
                record.addMove(node, mergeKey);
                this.markModified();
                return true;
            }
        }

        return false;
    }

    public final DocumentEntry createDocument(GameRecord core) {
        // Side effect: every new document resets revision to 0; the id is a random UUID, and the
        // name is a fixed string.
        this.revision = 0L;
        String id = UUID.randomUUID().toString();
        return new DocumentEntry(id, "本譜", DocumentKind.MAIN, 0L, core, "");
    }

    public final void resetHistory() {
        ArrayDeque undo = this.undoStack;
        undo.clear();
        this.redoStack.clear();
        undo.addLast(this.getBaseModel().copy());
        // The stack was just cleared, so after this add it holds exactly one copy.
        if (undo.size() > 50) {
            undo.removeFirst();
        }

    }

    public final void loadDocument(GameRecord core) {
        List list = ListBuilder.of(this.createDocument(core));
        this.documents.updateState(null, list);
        Integer index = 0;
        this.currentIndex.updateState(null, index);
        this.resetHistory();
        this.markLoaded();
        this.events.tryEmit(GameEvents.RESET);
    }

    public final GameRecord getBaseModel() {
        List documents = (List) this.documents.getValue();
        return ((DocumentEntry) documents.get(0)).record;
    }

    public final void markLoaded() {
        this.status.updateState(null, LoadState.Loaded);
        this.pendingChange.setValue(null);
    }

    public final void markModified() {
        this.status.updateState(null, LoadState.Modified);
        this.pendingChange.setValue(null);
    }

    public final void pushHistory() {
        // History grows only while the base document is current; any new state clears redo, and
        // for example a 51st push drops the oldest copy.
        if (((Number) this.currentIndex.getValue()).intValue() == 0) {
            GameRecord copy = this.getBaseModel().copy();
            ArrayDeque undo = this.undoStack;
            undo.addLast(copy);
            if (undo.size() > 50) {
                undo.removeFirst();
            }

            this.redoStack.clear();
        }

    }

    public final void renameCurrent(String name) {
        MutableState documents = this.documents;
        // Renames document 0, whatever the current index is; the name is trimmed, and a new list
        // is stored so the state receives a new value.
        if (((Collection) documents.getValue()).size() > 0) {
            List list = CollectionsKt.toMutableList((Collection) documents.getValue());
            DocumentEntry first = (DocumentEntry) list.get(0);
            list.set(0, DocumentEntry.withName(first, StringsKt.trim(name).toString()));
            documents.updateState(null, list);
        }

    }
}
