/*
 * Runs one of seven coroutine tasks, selected by stateIndex. The default branch handles index 6
 * and any other value. create copies the three arguments into a fresh worker with the same index.
 * Most tasks store the coroutine scope as receiver, but tasks 4 and 5 keep the view model there
 * instead. invoke builds that worker and runs invokeSuspend right away. The tasks are: launch
 * record save and kifu load children (0), read record metadata (1), consume a pending start action
 * (2), save to a remembered folder (3), load kifu text (4), load from a URI (5), and save to a
 * folder URI (6). Failures of file work are held as FailureWrapper values rather than thrown, and
 * the outcome is reported as a user message or a posted event.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.zalrezo.sdroid2.MyApp;
import com.zalrezo.sdroid2.R;
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Objects;

public final class SuspendWorker extends SuspendLambda implements Function2 {
    /**
     * Selects the task body in create, invoke and invokeSuspend. The three argument fields hold
     * that task's inputs.
     */
    public final int stateIndex;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * For tasks 0 to 3 and 6, receiver holds the coroutine scope set by create. For tasks 4 and 5,
     * it holds the ShogiViewModel.
     */
    public Object receiver;

    /**
     * Constructor for tasks 4 and 5. The view model is stored as receiver here, because create
     * does not overwrite it for those tasks.
     */
    public SuspendWorker(ShogiViewModel viewModel, Comparable comparable, String s, Callback callback, ContinuationParam continuation, int stateIndex) {
        super(2, continuation);
        this.stateIndex = stateIndex;
        receiver = viewModel;
        firstArg = comparable;
        secondArg = s;
        thirdArg = callback;
    }

    @Override
    public final ContinuationParam create(ContinuationParam continuation, Object value) {
        // Each case casts the arguments to the types its task expects and stores value, which is
        // the scope passed in by invoke, as receiver.
        int state = this.stateIndex;
        Object third = this.thirdArg;
        Object second = this.secondArg;
        Object first = this.firstArg;
        switch (state) {
            case 0: {
                SuspendWorker worker = new SuspendWorker((RecordSessionHandle) first, (RecordInput) second, (RecordOptions) third, continuation, 0);
                worker.receiver = value;
                return worker;
            }
            case 1: {
                SuspendWorker worker = new SuspendWorker((KifuFileActivity) first, (Uri) second, (String) third, continuation, 1);
                worker.receiver = value;
                return worker;
            }
            case 2: {
                SuspendWorker worker = new SuspendWorker((Session) first, (ShogiViewModel) second, (PendingActionHolder) third, continuation, 2);
                worker.receiver = value;
                return worker;
            }
            case 3: {
                SuspendWorker worker = new SuspendWorker((ShogiViewModel) first, (AppSettings) second, (String) third, continuation, 3);
                worker.receiver = value;
                return worker;
            }
            case 4:
                // Tasks 4 and 5 carry over this worker's view model receiver, and the scope in
                // value is dropped.
                return new SuspendWorker((ShogiViewModel) this.receiver, (String) first, (String) second, (Callback) third, continuation, 4);
            case 5:
                return new SuspendWorker((ShogiViewModel) this.receiver, (Uri) first, (String) second, (Callback) third, continuation, 5);
            default: {
                SuspendWorker worker = new SuspendWorker((ShogiViewModel) first, (Uri) second, (String) third, continuation, 6);
                worker.receiver = value;
                return worker;
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new worker is created for every call, so this instance's fields are never changed by
        // running a task. Only task 1 returns the body's result; the others return Unit.
        int state = this.stateIndex;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ContinuationParam cont = (ContinuationParam) continuation;
        switch (state) {
            case 0: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
            case 1:
                return ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
            case 2: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
            case 3: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
            case 4: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
            case 5: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
            default: {
                ((SuspendWorker) create(cont, coroutineScope)).invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int state = this.stateIndex;
        Unit unit = Unit.INSTANCE;
        Object second = this.secondArg;
        Object first = this.firstArg;
        Object third = this.thirdArg;
        switch (state) {
            case 0: {
                // Each task first rethrows if the resumed result is a failure, before doing any
                // work.
                ResultUtils.throwIfFailure(result);
                CoroutineScope scope = (CoroutineScope) this.receiver;
                RecordSessionHandle session;
                // Two child coroutines are launched in the receiver scope and share one session
                // handle. This body returns Unit without waiting for either of them.
                StateUtils.launchIn(scope, null, new SaveRecordWorker(session = (RecordSessionHandle) first, (RecordInput) second, null, 0), 1);
                StateUtils.launchIn(scope, null, new LoadKifuCoroutine(session, (RecordOptions) third, null, 12), 1);
                return unit;
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) this.receiver;
                ResultUtils.throwIfFailure(result);
                KifuFileActivity activity = (KifuFileActivity) first;
                Uri uri = (Uri) second;
                String fileName = (String) third;
                Object opened;
                try {
                    // Any exception from opening the record is captured as a FailureWrapper, and
                    // the record then becomes null below.
                    opened = ((RecordFileReader) activity.lazyProvider.getValue()).openRecord(new UriSource(uri), fileName);
                } catch (Throwable e) {
                    opened = new FailureWrapper(e);
                }
                GameRecord record = (GameRecord) (!(opened instanceof FailureWrapper) ? opened : null);
                RecordInfo info;
                // An unreadable record yields an empty RecordInfo instead of an exception. A
                // failed read and an empty result therefore look alike to the caller.
                if (record == null) {
                    info = new RecordInfo();
                } else {
                    String blackName = record.blackName;
                    String whiteName = record.whiteName;
                    String title = record.getHeaders().get("\u68cb\u6226");
                    int moveCount = record.moveCount;
                    Side startSide = record.startSide;
                    Constants2 kind = record.kind;
                    info = new RecordInfo(blackName, whiteName, title, moveCount, kind, startSide);
                }
                return info;
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) this.receiver;
                ResultUtils.throwIfFailure(result);
                // A null pending value means there is nothing to start, and the task returns Unit
                // at once.
                String value = (String) ((PendingActionHolder) third).getValue();
                Object decoded = null;
                if (value != null) {
                    SessionState sessionState = ((Session) first).getState();
                    // The start action key is removed from all three cache maps before decoding,
                    // so the stored action is consumed even if decoding later fails.
                    SearchCache cache = sessionState.cache;
                    ((LinkedHashMap) cache.primaryMap).remove("pendingStartAction");
                    ((LinkedHashMap) cache.secondaryMap).remove("pendingStartAction");
                    ((LinkedHashMap) cache.tertiaryMap).remove("pendingStartAction");
                    // If pendingActions still held the key, Check.handleDuplicate runs and the
                    // task returns null instead of Unit. The decode is skipped in that case.
                    if (sessionState.pendingActions.remove("pendingStartAction") != null) {
                        Check.handleDuplicate();
                        return null;
                    }
                    Object action;
                    try {
                        JsonFormat json = JsonFormat.instance;
                        json.getClass();
                        // A decode failure becomes a FailureWrapper. decoded then stays null, so
                        // no action reaches the view model.
                        action = (StartAction) json.decode((Serializer) StartAction.Companion.serializer(), value);
                    } catch (Throwable e) {
                        action = new FailureWrapper(e);
                    }
                    if (!(action instanceof FailureWrapper)) {
                        decoded = action;
                    }
                    StartAction start = (StartAction) decoded;
                    if (start != null) {
                        ((ShogiViewModel) second).onAction(start);
                    }
                }
                decoded = unit;
                return decoded;
            }
            case 3: {
                String fileName = (String) third;
                CoroutineScope scope = (CoroutineScope) this.receiver;
                ResultUtils.throwIfFailure(result);
                ShogiViewModel vm = (ShogiViewModel) first;
                Application application = vm.application;
                application.getClass();
                MyApp app = (MyApp) application;
                // A non-blank remembered folder URI is tried first. A blank URI, or one that fails
                // to parse, falls back to ShogiViewModel.createKifuFile.
                String url = ((AppSettings) second).lastKifuFolderUri;
                Object saved;
                if (!StringExt.isBlank(url)) {
                    Object parsed;
                    try {
                        parsed = Uri.parse(url);
                    } catch (Throwable e) {
                        parsed = new FailureWrapper(e);
                    }
                    Uri uri = (Uri) (parsed instanceof FailureWrapper ? null : parsed);
                    if (uri != null) {
                        DocumentTree tree = DocumentFile.fromTreeUri(app, uri);
                        DocumentFile dir = tree.findFile(fileName);
                        DocumentTree createdTree = null;
                        Object resultHolder = null;
                        if (dir == null) {
                            Context ctx = tree.context;
                            Uri treeUri = tree.treeUri;
                            Uri created = null;
                            try {
                                created = DocumentsContract.createDocument(ctx.getContentResolver(), treeUri, "*/*", fileName);
                            } catch (Exception e) {}
                            if (created != null) {
                                createdTree = new DocumentTree(ctx, created);
                                resultHolder = createdTree;
                            }
                            dir = createdTree;
                        }
                        // If neither the lookup nor the creation produced a document, a
                        // FailureWrapper is stored, so the error message is shown below.
                        if (dir != null) {
                            saved = vm.gameController.saveKifuToStorage(new UriSource(Objects.requireNonNull(dir.getUri())), fileName);
                        } else {
                            Exception e = new Exception("Cannot create file");
                            saved = new FailureWrapper(e);
                        }
                    } else {
                        saved = ShogiViewModel.createKifuFile(vm, app, fileName);
                    }
                } else {
                    saved = ShogiViewModel.createKifuFile(vm, app, fileName);
                }
                // Success shows the saved message; a failure shows the save error message.
                if (!(saved instanceof FailureWrapper)) {
                    vm.messageChannel.send(new UserMessage(R.string.Saved_Text));
                } else {
                    vm.messageChannel.send(new UserMessage(R.string.snackbar_kifu_save_error));
                }
                return unit;
            }
            case 4: {
                ResultUtils.throwIfFailure(result);
                ShogiViewModel vm = (ShogiViewModel) this.receiver;
                GameController controller = vm.gameController;
                String text = (String) first;
                String name = (String) second;
                // loadKifuText yields Unit or a FailureWrapper. Only on success is an Event with
                // code 6, the callback and the name posted.
                Object loaded = controller.loadKifuText(text, name);
                Callback callback = (Callback) third;
                if (!(loaded instanceof FailureWrapper)) {
                    Unit ignored = (Unit) loaded;
                    AppServices.post(new Event(6, callback, name));
                }
                Throwable error = ResultBox.exceptionOrNull(loaded);
                if (error != null) {
                    error.getMessage();
                }
                // The UI state is pushed whether loading succeeded or failed.
                vm.pushUiState();
                return unit;
            }
            case 5: {
                ResultUtils.throwIfFailure(result);
                ShogiViewModel vm = (ShogiViewModel) this.receiver;
                GameController controller = vm.gameController;
                UriSource uriSource = new UriSource((Uri) first);
                String name = (String) second;
                controller.getClass();
                RecordFileReader reader = (RecordFileReader) controller.tempStore.getValue();
                Object loaded;
                // Without a RecordFileReader, the load fails with IllegalStateException. The
                // controller's error message and command channel are then left untouched.
                if (reader == null) {
                    IllegalStateException e = new IllegalStateException("No storage accessor configured");
                    loaded = new FailureWrapper(e);
                } else {
                    try {
                        // loadGame, remember and publishState run in that order. A throw in any of
                        // them skips the rest and is captured, so the name may not be remembered.
                        controller.loadGame(reader.openRecord(uriSource, name));
                        controller.store.remember(name);
                        controller.publishState();
                        loaded = unit;
                    } catch (Throwable e) {
                        loaded = new FailureWrapper(e);
                    }
                    Throwable error = ResultBox.exceptionOrNull(loaded);
                    if (error != null) {
                        String message = error.getMessage();
                        // A failure whose exception has a null message falls back to the fixed
                        // text.
                        controller.setErrorMessage(message == null ? "Failed to load kifu" : message);
                        controller.publishState();
                    }
                    ResultChannel commands = controller.commandChannel;
                    Object outcome;
                    if (!(loaded instanceof FailureWrapper)) {
                        Unit ignored = (Unit) loaded;
                        // The command channel receives the file name on success, or the
                        // FailureWrapper itself on failure, wrapped in a ResultBox.
                        outcome = name;
                    } else {
                        outcome = loaded;
                    }
                    commands.send(new ResultBox(outcome));
                }
                Callback callback = (Callback) third;
                if (!(loaded instanceof FailureWrapper)) {
                    Unit ignored = (Unit) loaded;
                    AppServices.post(new Event(6, callback, name));
                }
                Throwable error = ResultBox.exceptionOrNull(loaded);
                if (error != null) {
                    error.getMessage();
                }
                vm.pushUiState();
                return unit;
            }
            default: {
                String name = (String) third;
                CoroutineScope scope = (CoroutineScope) this.receiver;
                ResultUtils.throwIfFailure(result);
                ShogiViewModel vm = (ShogiViewModel) first;
                Application application = vm.application;
                GameController controller = vm.gameController;
                MessageSink messageSink = vm.messageChannel;
                application.getClass();
                MyApp app = (MyApp) application;
                Uri uri = (Uri) second;
                Object saved;
                // A file-scheme URI is saved directly as the file name inside the URI's path. Any
                // other URI is resolved through a document tree, as in task 3.
                if (ObjectsUtil.equal(uri.getScheme(), "file")) {
                    String path = uri.getPath();
                    // A file URI without a path shows the save error message and returns without
                    // saving.
                    if (path == null) {
                        messageSink.send(new UserMessage(R.string.snackbar_kifu_save_error));
                        return unit;
                    }
                    File file = new File(path, name);
                    saved = controller.saveKifuToStorage(new FileSource(Objects.requireNonNull(file.getAbsolutePath())), name);
                } else {
                    DocumentTree tree = DocumentFile.fromTreeUri(app, uri);
                    DocumentFile dir = tree.findFile(name);
                    DocumentTree createdTree = null;
                    Object resultHolder = null;
                    if (dir == null) {
                        Context ctx = tree.context;
                        Uri treeUri = tree.treeUri;
                        Uri created = null;
                        try {
                            created = DocumentsContract.createDocument(ctx.getContentResolver(), treeUri, "*/*", name);
                        } catch (Exception e) {}
                        if (created != null) {
                            createdTree = new DocumentTree(ctx, created);
                            resultHolder = createdTree;
                        }
                        // Unlike task 3, a failed document creation sends the error message and
                        // returns here, and no save is attempted.
                        if (resultHolder == null) {
                            messageSink.send(new UserMessage(R.string.snackbar_kifu_save_error));
                            return unit;
                        }
                        dir = createdTree;
                    }
                    saved = controller.saveKifuToStorage(new UriSource(Objects.requireNonNull(dir.getUri())), name);
                }
                if (saved instanceof FailureWrapper) {
                    messageSink.send(new UserMessage(R.string.snackbar_kifu_save_error));
                } else {
                    AppServices services = AppServices.instance;
                    // On success, a KifuStateUpdater carrying the name is posted first, then the
                    // saved message is sent.
                    AppServices.post(new KifuStateUpdater(name, 13));
                    messageSink.send(new UserMessage(R.string.Saved_Text));
                }
                return unit;
            }
        }
    }

    /**
     * General constructor that create uses for tasks 0 to 3 and 6. receiver stays null until
     * create assigns it.
     */
    public SuspendWorker(Object first, Object second, Object third, ContinuationParam continuation, int stateIndex) {
        super(2, continuation);
        this.stateIndex = stateIndex;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }
}
