/*
 * Connects a view to the platform input method. It keeps the current text value, pushes it to each
 * live input connection held by weak reference, and tells the InputMethodManager about selection
 * changes or restarts input when the text changes. Start, stop, show and hide calls become
 * requests that are queued and drained on the main Choreographer through one scheduled flush task.
 * A separate lock-guarded session holds the latest game values from updateState and flushes them
 * when its input has started or a start is pending.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TextInputSessionAdapter implements GameListener {
    public final View view;
    public final ImeHelper imm;
    public final ChoreographerExecutor executor;
    /**
     * Built in NONE mode, which takes no lock, so it must be read from one thread only.
     */
    public final ValueHolder lazyImm;
    /**
     * Weak references let connections be collected; each loop below skips references that are
     * already cleared.
     */
    public final ArrayList sessions;
    public FlushTask pendingFlush;
    public ActionFunction2 onEditorAction;
    public ActionFunction2 onImeAction;
    public GameState value;
    public TimeControl imeOptions;
    public final InputSession inputSession;
    public final RequestQueue requests;
    public boolean inputStarted;
    public Rect lastCursorRect;

    public TextInputSessionAdapter(View view, SessionConfig sessionConfig) {
        ImeHelper imeHelper = new ImeHelper(view);
        Choreographer mainChoreographer = Choreographer.getInstance();
        ChoreographerExecutor choreographerExecutor = new ChoreographerExecutor(0, mainChoreographer);
        this.view = view;
        this.imm = imeHelper;
        this.executor = choreographerExecutor;
        this.onEditorAction = ImeActionDefaults.DEFAULT_EDITOR_ACTION;
        this.onImeAction = ImeActionDefaults.DEFAULT_IME_ACTION;
        this.value = new GameState(4, TextRange.EMPTY, "");
        this.imeOptions = TimeControl.DEFAULT;
        this.sessions = new ArrayList();
        ImmInitializer initializer = new ImmInitializer(16, this);
        this.lazyImm = ComposeUtils.lazy(LazyThreadSafetyMode.NONE, initializer);
        this.inputSession = new InputSession(sessionConfig, imeHelper);
        // The request queue starts with room for 16 entries.
        this.requests = new RequestQueue(new InputRequest[16]);
    }

    @Override
    public void updateState(GameState state, Move2 move, Evaluation evaluation, Score score, Stats stats, Stats stats2) {
        InputSession session = this.inputSession;
        // All six game fields are written together under the session lock. A flush follows only
        // when the session has started or has a start pending.
        synchronized (session.lock) {
            session.state = state;
            session.move = move;
            session.evaluation = evaluation;
            session.score = score;
            session.stats = stats;
            session.stats2 = stats2;
            if (session.pendingStart || session.started) {
                session.flush();
            }
        }
    }

    @Override
    public void onBegin() {
        this.enqueueRequest(InputRequest.StartInput);
    }

    @Override
    public void updateTextState(GameState old, GameState value) {
        // The flag compares against the previously stored value before it is overwritten, so it
        // reflects this update alone.
        boolean selectionChanged = !TextRange.equalsRange(this.value.selection, value.selection)
                || !ObjectsUtil.equal(this.value.composition, value.composition);
        this.value = value;
        int i = 0;
        int len = this.sessions.size();

        while (i < len) {
            InputConnectionRef session = (InputConnectionRef) ((WeakReference) this.sessions.get(i)).get();
            if (session != null) {
                session.state = value;
            }

            ++i;
        }

        // Game values staged by updateState are dropped whenever the text state is updated.
        InputSession session = this.inputSession;
        synchronized (session.lock) {
            session.state = null;
            session.move = null;
            session.evaluation = null;
            session.score = OrientationLookup.FUNC_18;
            session.stats = null;
            session.stats2 = null;
        }

        // When old and new values are equal, only a selection or composition change is reported,
        // with -1 for both composition ends when there is no composition.
        if (ObjectsUtil.equal(old, value)) {
            if (selectionChanged) {
                ImeHelper helper = this.imm;
                int selectionStart = TextRange.minIndex(value.selection);
                int selectionEnd = TextRange.maxIndex(value.selection);
                TextRange composition = this.value.composition;
                int compositionStart = composition != null ? TextRange.minIndex(composition.packed) : -1;
                TextRange composition2 = this.value.composition;
                int compositionEnd = composition2 != null ? TextRange.maxIndex(composition2.packed) : -1;
                InputMethodManager manager = (InputMethodManager) ((ValueHolder) helper.serviceHolder).getValue();
                manager.updateSelection((View) helper.view, selectionStart, selectionEnd, compositionStart, compositionEnd);
            }
        } else if (old != null
                && (!ObjectsUtil.equal(old.text.text, value.text.text) || TextRange.equalsRange(old.selection, value.selection)
                && !ObjectsUtil.equal(old.composition, value.composition))) {
            ImeHelper helper = this.imm;
            InputMethodManager manager = (InputMethodManager) ((ValueHolder) helper.serviceHolder).getValue();
            manager.restartInput((View) helper.view);
        } else {
            // This path, which also covers a null old value, gives each active connection the new
            // value. A connection that monitors also gets extracted text under its token, and
            // every active connection gets the new selection.
            i = 0;

            for (len = this.sessions.size(); i < len; ++i) {
                InputConnectionRef session = (InputConnectionRef) ((WeakReference) this.sessions
                        .get(i))
                        .get();
                if (session != null) {
                    GameState newValue = this.value;
                    ImeHelper helper = this.imm;
                    // Inactive connections keep their old state.
                    if (session.active) {
                        session.state = newValue;
                        if (session.monitor) {
                            int token = session.token;
                            ExtractedText extracted = ResultUtils.toExtractedText(newValue);
                            InputMethodManager extractManager = (InputMethodManager) ((ValueHolder) helper.serviceHolder).getValue();
                            extractManager.updateExtractedText((View) helper.view, token, extracted);
                        }

                        TextRange composition = newValue.composition;
                        long selection = newValue.selection;
                        int compositionStart = composition != null ? TextRange.minIndex(composition.packed) : -1;
                        TextRange composition2 = newValue.composition;
                        int compositionEnd = composition2 != null ? TextRange.maxIndex(composition2.packed) : -1;
                        int selectionStart = TextRange.minIndex(selection);
                        int selectionEnd = TextRange.maxIndex(selection);
                        InputMethodManager selectionManager = (InputMethodManager) ((ValueHolder) helper.serviceHolder).getValue();
                        selectionManager.updateSelection((View) helper.view, selectionStart, selectionEnd, compositionStart, compositionEnd);
                    }
                }
            }
        }
    }

    @Override
    public void onEnd() {
        this.enqueueRequest(InputRequest.ShowKeyboard);
    }

    @Override
    public void onPause() {
        this.enqueueRequest(InputRequest.HideKeyboard);
    }

    @Override
    public void onResume() {
        // Clears the started flag, swaps in the NO_ action handlers and forgets the cursor
        // rectangle before StopInput is queued.
        this.inputStarted = false;
        this.onEditorAction = ImeActionDefaults.NO_EDITOR_ACTION;
        this.onImeAction = ImeActionDefaults.NO_IME_ACTION;
        this.lastCursorRect = null;
        this.enqueueRequest(InputRequest.StopInput);
    }

    @Override
    public void updateCursorRect(Stats rect) {
        // Float bounds are rounded to whole pixels; for example, left 10.4 becomes 10 and right
        // 20.6 becomes 21.
        Rect cursorRect = new Rect(
                ComposeUtils.roundToInt(rect.left),
                ComposeUtils.roundToInt(rect.top),
                ComposeUtils.roundToInt(rect.right),
                ComposeUtils.roundToInt(rect.bottom)
        );
        this.lastCursorRect = cursorRect;
        // The view asks for the rectangle on screen itself only while no connection is registered,
        // and it passes a copy of the stored rectangle.
        if (this.sessions.isEmpty() && this.lastCursorRect != null) {
            Rect r = new Rect(this.lastCursorRect);
            this.view.requestRectangleOnScreen(r);
        }
    }

    @Override
    public void startInputWithParams(GameState value, TimeControl imeOptions, TaskLambda onEditorAction, SearchInfo onImeAction) {
        this.inputStarted = true;
        this.value = value;
        this.imeOptions = imeOptions;
        this.onEditorAction = onEditorAction;
        this.onImeAction = onImeAction;
        this.enqueueRequest(InputRequest.StartInput);
    }

    public void enqueueRequest(InputRequest request) {
        this.requests.add(request);
        // Only the first request after a flush schedules a FlushTask on the Choreographer. While
        // pendingFlush is set, later requests just join the queue, so a burst such as StopInput
        // followed by StartInput is handled in one pass.
        if (this.pendingFlush == null) {
            FlushTask flush = new FlushTask(14, this);
            this.executor.execute(flush);
            this.pendingFlush = flush;
        }
    }
}
