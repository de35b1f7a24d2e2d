/*
 * Packs fifteen separate coroutine bodies into one two-argument suspend lambda, chosen by kind: 0
 * to 13, plus a default branch that create builds as 14. Each body reads its inputs from receiver,
 * contextArg and slotArg, whose types depend on the kind. invoke clones the instance through
 * create, binding the new continuation and, for some kinds, the incoming argument. It then runs
 * invokeSuspend on the clone with Unit. The bodies cover session cleanup, engine start, SFEN
 * loading, message-builder updates, a database update, request dispatch, mute-reason parsing and
 * URL prefetch, and several of them start child coroutines through StateUtils.launch or async.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.webkit.Profile;

import com.zalrezo.sdroid2.engine.EngineSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskCoroutine extends SuspendLambda implements Function2 {
    // Selects which of the coroutine bodies below this instance runs.
    public final int kind;
    /**
     * Not final because create assigns it after construction for kinds 3, 6, 7, 8, 9, 11 and 13.
     * For those kinds it holds the argument passed to invoke: a scope, a message or a database.
     */
    public Object receiver;
    /**
     * First per-kind input, cast to whatever that kind expects: a view model for 5, a Context for
     * 1 and 2, a key string for 6 and 7, a JSON array for 8 and 13.
     */
    public final Object contextArg;
    /**
     * Second per-kind input, such as an EngineSlot for kinds 1 and 2, the Session for 5, or the
     * query id string for 9.
     */
    public final Object slotArg;

    /**
     * Fixes kind to 12. The argument order matters: state goes to slotArg, the ad context to
     * receiver and the JSON to contextArg, which is exactly how case 12 reads them back.
     */
    public TaskCoroutine(ads_mobile_sdk.it1 state, ads_mobile_sdk.wt1 adContext, JsonObject json, ContinuationParam continuation) {
        super(2, continuation);
        this.kind = 12;
        this.receiver = adContext;
        this.contextArg = json;
        this.slotArg = state;
    }

    /**
     * Fixes kind to 5 with the view model, the session whose data holds the edited SFEN, and the
     * flow that carries the pending SFEN text.
     */
    public TaskCoroutine(ShogiViewModel viewModel, Session session, SessionFlow flow, ContinuationParam continuation) {
        super(2, continuation);
        this.kind = 5;
        this.contextArg = viewModel;
        this.slotArg = session;
        this.receiver = flow;
    }

    public TaskCoroutine(Object receiverValue, Object contextValue, Object slotValue, ContinuationParam continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.receiver = receiverValue;
        this.contextArg = contextValue;
        this.slotArg = slotValue;
    }

    /**
     * Leaves receiver null; create fills it in right after construction with the value handed to
     * invoke.
     */
    public TaskCoroutine(Object contextValue, Object slotValue, ContinuationParam continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.contextArg = contextValue;
        this.slotArg = slotValue;
    }

    /**
     * Stores the same fields as the four-argument form but takes kind first and slot before
     * context. Kinds 7 and 8 are built through it, and create again sets receiver afterwards.
     */
    public TaskCoroutine(int kind, ContinuationParam continuation, Object slotValue, Object contextValue, boolean overloadMarker) {
        super(2, continuation);
        this.kind = kind;
        this.contextArg = contextValue;
        this.slotArg = slotValue;
    }

    @Override
    public final ContinuationParam create(ContinuationParam continuation, Object value) {
        int kind = this.kind;
        Object slotArg = this.slotArg;
        Object contextArg = this.contextArg;
        switch (kind) {
            case 0: {
                // Kinds 0, 1, 2, 4, 5, 10, 12 and 14 copy receiver from this instance, so the
                // argument given to invoke is dropped for them.
                TaskCoroutine task = new TaskCoroutine((SessionFlow) receiver, (SessionHost) contextArg, (SessionSet) slotArg, continuation, 0);
                return task;
            }
            case 1: {
                TaskCoroutine task = new TaskCoroutine((EngineLauncher) receiver, (Context) contextArg, (EngineSlot) slotArg, continuation, 1);
                return task;
            }
            case 2: {
                TaskCoroutine task = new TaskCoroutine((EngineSessionStarter) receiver, (Context) contextArg, (EngineSlot) slotArg, continuation, 2);
                return task;
            }
            case 3: {
                TaskCoroutine task = new TaskCoroutine((RecordSessionHandle) contextArg, (RecordOptions) slotArg, continuation, 3);
                // Here, and in the other branches that assign receiver, the first argument of
                // invoke replaces the stored receiver in the clone.
                task.receiver = value;
                return task;
            }
            case 4: {
                TaskCoroutine task = new TaskCoroutine((Session) receiver, (ShogiViewModel) contextArg, (ActionPayload) slotArg, continuation, 4);
                return task;
            }
            case 5: {
                TaskCoroutine task = new TaskCoroutine((ShogiViewModel) contextArg, (Session) slotArg, (SessionFlow) receiver, continuation);
                return task;
            }
            case 6: {
                TaskCoroutine task = new TaskCoroutine((String) contextArg, (ads_mobile_sdk.kv0) slotArg, continuation, 6);
                task.receiver = value;
                return task;
            }
            case 7: {
                String key = (String) contextArg;
                TaskCoroutine task = new TaskCoroutine(7, continuation, (ads_mobile_sdk.e23) slotArg, key, false);
                task.receiver = value;
                return task;
            }
            case 8: {
                JsonArray array = (JsonArray) contextArg;
                TaskCoroutine task = new TaskCoroutine(8, continuation, (ads_mobile_sdk.jx1) slotArg, array, false);
                task.receiver = value;
                return task;
            }
            case 9: {
                TaskCoroutine task = new TaskCoroutine((ads_mobile_sdk.n42) contextArg, (String) slotArg, continuation, 9);
                task.receiver = value;
                return task;
            }
            case 10: {
                TaskCoroutine task = new TaskCoroutine((RequestJob) receiver, (ads_mobile_sdk.qe3) contextArg, (ResultSink) slotArg, continuation, 10);
                return task;
            }
            case 11: {
                TaskCoroutine task = new TaskCoroutine((String) contextArg, (String) slotArg, continuation, 11);
                task.receiver = value;
                return task;
            }
            case 12: {
                ads_mobile_sdk.wt1 adContext = (ads_mobile_sdk.wt1) receiver;
                JsonObject json = (JsonObject) contextArg;
                TaskCoroutine task = new TaskCoroutine((ads_mobile_sdk.it1) slotArg, adContext, json, continuation);
                return task;
            }
            case 13: {
                TaskCoroutine task = new TaskCoroutine((JsonArray) contextArg, (ads_mobile_sdk.w8) slotArg, continuation, 13);
                task.receiver = value;
                return task;
            }
            default: {
                TaskCoroutine task = new TaskCoroutine((Profile) receiver, (String) contextArg, (ads_mobile_sdk.bs3) slotArg, continuation, 14);
                return task;
            }
        }
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 3: {
                CoroutineScope scope = (CoroutineScope) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
            }
            case 4: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 5: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 6: {
                // Kinds 6, 7 and 11 receive a message rather than a scope, and their bodies return
                // a rebuilt message derived from it.
                ads_mobile_sdk.ze message = (ads_mobile_sdk.ze) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, message)).invokeSuspend(unit);
            }
            case 7: {
                ads_mobile_sdk.y13 message = (ads_mobile_sdk.y13) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, message)).invokeSuspend(unit);
            }
            case 8: {
                CoroutineScope scope = (CoroutineScope) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
            }
            case 9: {
                // Kind 9 receives the open database handle, which its body updates directly.
                SQLiteDatabase database = (SQLiteDatabase) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, database)).invokeSuspend(unit);
                return unit;
            }
            case 10: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 11: {
                ads_mobile_sdk.cq0 message = (ads_mobile_sdk.cq0) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, message)).invokeSuspend(unit);
            }
            case 12: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
            case 13: {
                CoroutineScope scope = (CoroutineScope) value;
                return ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
            }
            default: {
                CoroutineScope scope = (CoroutineScope) value;
                ((TaskCoroutine) create((ContinuationParam) continuation, scope)).invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int kind = this.kind;
        int index = 0;
        ads_mobile_sdk.tf1 defaultMute = null;
        Object suspended = null;
        Unit unit = Unit.INSTANCE;
        // Used only by case 5. It stays true when preset detection reports OTHER, meaning the rule
        // type must be inferred from the position.
        boolean inferRule = true;
        Object slotArg = this.slotArg;
        Object contextArg = this.contextArg;
        switch (kind) {
            case 0: {
                ResultUtils.throwOnFailure(result);
                Iterable value = (Iterable) ((Set) ((SessionFlow) receiver).getValue());
                SessionHostApi host = (SessionHost) contextArg;
                SessionSet sessionSet = (SessionSet) slotArg;
                // Removes from the host model each session in the flow's set that appears neither
                // in the model's current sessions list nor in sessionSet. For example, set {A, B},
                // list [A] and an empty sessionSet remove B only.
                for (Object obj : value) {
                    Session sessionItem = (Session) obj;
                    if (!((List<?>) host.getModel().sessions.state.getValue()).contains(sessionItem) && !sessionSet.contains(sessionItem)) {
                        host.getModel().removeSession(sessionItem);
                    }
                }
                return unit;
            }
            case 1: {
                ResultUtils.throwOnFailure(result);
                EngineLauncher launcher = (EngineLauncher) receiver;
                Context context = (Context) contextArg;
                EngineSlot slot = (EngineSlot) slotArg;
                // These getClass calls serve only as null checks: a null launcher, context or slot
                // throws NullPointerException before anything is stored.
                launcher.getClass();
                context.getClass();
                slot.getClass();
                launcher.slot = slot;
                // start comes last, after the slot field and the shared services have both been
                // set up from this context.
                AppServices.INSTANCE.initialize(context);
                launcher.start(context);
                return unit;
            }
            case 2: {
                ResultUtils.throwOnFailure(result);
                EngineSessionStarter starter = (EngineSessionStarter) receiver;
                Context context = (Context) contextArg;
                EngineSlot slot = (EngineSlot) slotArg;
                context.getClass();
                slot.getClass();
                starter.slot = slot;
                AppServices services = AppServices.INSTANCE;
                AppSettings settings = AppServices.getSettings();
                EngineSlot engineSlot = starter.slot;
                String engineId;
                // Takes the mate engine id when the enum switch map gives 1 for this slot, and the
                // main engine id for any other slot. The chosen id is saved on the starter and
                // passed on to the launched coroutine.
                if (EngineSlotSwitchMap.$SwitchMap$com$zalrezo$sdroid2$engine$EngineSlot[engineSlot.ordinal()] == 1) {
                    engineId = settings.mateEngineId;
                } else {
                    engineId = settings.engineId;
                }
                starter.engineId = engineId;
                CoroutineScope scope = ScopeProvider.scopeOf(starter);
                // Launched in the starter's own scope, so this body returns Unit at once instead
                // of waiting for that work.
                StateUtils.launch(scope, null, new MultiTaskCoroutine(engineId, context, starter, null, 3), 3);
                return unit;
            }
            case 3: {
                ResultUtils.throwOnFailure(result);
                CoroutineScope scope = (CoroutineScope) receiver;
                RecordSessionHandle handle = (RecordSessionHandle) contextArg;
                RecordOptions options = (RecordOptions) slotArg;
                // Starts two PairCoroutine jobs, kinds 1 and 2, on the same handle and options in
                // the scope taken from invoke. Only the second job is returned.
                StateUtils.launch(scope, null, new PairCoroutine(handle, options, null, 1), 1);
                return StateUtils.launch(scope, null, new PairCoroutine(handle, options, null, 2), 1);
            }
            case 4: {
                ResultUtils.throwOnFailure(result);
                Session session = (Session) receiver;
                // The startActionConsumed flag makes the start action run at most once per
                // session's data. The flag is written before onAction, so any repeat call finds
                // TRUE and skips.
                Object existing = session.getData().get("startActionConsumed");
                Boolean trueValue = Boolean.TRUE;
                if (!ObjectsUtil.equal(existing, trueValue)) {
                    session.getData().put(trueValue, "startActionConsumed");
                    ShogiViewModel viewModel = (ShogiViewModel) contextArg;
                    ActionPayload payload = (ActionPayload) slotArg;
                    viewModel.onAction(payload.action);
                }
                return unit;
            }
            case 5: {
                ResultUtils.throwOnFailure(result);
                String value = (String) ((SessionFlow) receiver).getValue();
                // A null pending value returns Unit and leaves the edited-SFEN entries untouched.
                // A blank value skips parsing but still clears those entries below.
                if (value != null) {
                    ShogiViewModel viewModel = (ShogiViewModel) contextArg;
                    viewModel.getClass();
                    String trimmed = StringExt.trim(value).toString();
                    if (!StringExt.isBlank(trimmed)) {
                        GameController controller = viewModel.gameController;
                        controller.getClass();
                        // Engines are stopped before the validity checks, so even input later
                        // reported as Invalid SFEN halts them.
                        controller.stopEngines();
                        GameSession store = controller.store;
                        store.getClass();
                        // Removes an optional leading sfen keyword and the surrounding spaces,
                        // then splits on runs of whitespace for the shape check.
                        String sfen = StringExt.trim(StringExt.removePrefix(StringExt.trim(trimmed).toString(), "sfen")).toString();
                        List parts = new KifPattern("\\s+").split(sfen, 0);
                        // Shape check before parsing: at least four fields, nine slash-separated
                        // ranks in the board field, and b or w as the side to move. For example,
                        // lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1 passes,
                        // while the same text with x as the side fails.
                        if (parts.size() >= 4 && StringExt.split((CharSequence) parts.get(0), new char[]{'/'}).size() == 9 && (ObjectsUtil.equal(parts.get(1), "b") || ObjectsUtil.equal(parts.get(1), "w"))) {
                            Object parsed;
                            // Any exception from the parser is captured in a FailureWrapper and
                            // then turned into a null board. The error is reported as Invalid SFEN
                            // instead of propagating.
                            try {
                                ShogiBoard board = new ShogiBoard();
                                parsed = board;
                                SfenCodec.INSTANCE.parseSfen(board, trimmed);
                            } catch (Throwable e) {
                                parsed = new FailureWrapper(e);
                            }
                            ShogiBoard board = (ShogiBoard) (parsed instanceof FailureWrapper ? null : parsed);
                            if (board != null) {
                                GameRecord record = new GameRecord();
                                RuleType ruleType = board.detectPreset();
                                // A board that matches a known preset keeps that rule type, and
                                // inferRule becomes false. Only OTHER triggers inference from the
                                // layout, and the flag tells initialize which path produced the
                                // type.
                                if (ruleType != RuleType.OTHER) {
                                    inferRule = false;
                                }
                                if (inferRule) {
                                    int[] squares = MoveValidator.squares;
                                    ruleType = RowLayoutEngine.inferRuleType(board);
                                }
                                GameRecord.initialize(record, board, ruleType, inferRule);
                                // Replaces the whole document list with the single new document
                                // and points the current index at 0, so earlier documents are
                                // dropped, not appended to.
                                MutableState documents = store.documents;
                                List list = Lists.toList(store.createDocument(record));
                                documents.getClass();
                                documents.set(null, list);
                                MutableState indexState = store.currentIndex;
                                Integer integer = 0;
                                indexState.getClass();
                                indexState.set(null, integer);
                                // Runs the loading steps in a fixed order: reset history, mark
                                // loaded, emit the session event, mark modified, then publish the
                                // cleared error and push the UI state.
                                store.resetHistory();
                                store.markLoaded();
                                store.events.emit(SessionEvent.INSTANCE);
                                store.markModified();
                                controller.setErrorMessage(null);
                                controller.publishState();
                                viewModel.pushUiState();
                            } else {
                                controller.setErrorMessage("Invalid SFEN");
                                controller.publishState();
                            }
                        } else {
                            controller.setErrorMessage("Invalid SFEN");
                            controller.publishState();
                        }
                    }
                    // Whenever a non-null value arrived, the editedSfen key is removed from all
                    // three cache maps and from the values map, whether or not it parsed.
                    SessionData data = ((Session) slotArg).getData();
                    SearchCache cache = data.cache;
                    ((LinkedHashMap) cache.primary).remove("editedSfen");
                    ((LinkedHashMap) cache.secondary).remove("editedSfen");
                    ((LinkedHashMap) cache.tertiary).remove("editedSfen");
                    // Only when values actually held the key does the body call Check.verify and
                    // return the still-null suspended variable; otherwise it returns Unit.
                    if (data.values.remove("editedSfen") != null) {
                        Check.verify();
                        return suspended;
                    }
                }
                suspended = unit;
                return suspended;
            }
            case 6: {
                ResultUtils.throwOnFailure(result);
                ads_mobile_sdk.cu0 message = (ads_mobile_sdk.ze) receiver;
                String key = (String) contextArg;
                ads_mobile_sdk.kv0 value = (ads_mobile_sdk.kv0) slotArg;
                // The entry is written on the builder's instance, and the method returns the
                // message the builder produces afterwards.
                ads_mobile_sdk.au0 builder = (ConfigBuilder) message.n();
                Collections.unmodifiableMap(Collections.unmodifiableMap(ads_mobile_sdk.ze.b((ads_mobile_sdk.ze) builder.b))).getClass();
                builder.b();
                ads_mobile_sdk.ze instance = (ads_mobile_sdk.ze) builder.b;
                ads_mobile_sdk.gn1 map = ads_mobile_sdk.ze.b(instance);
                // The map is re-read after the conditional replacement, so the put lands on
                // whichever map the instance holds at that point.
                if (!map.a) {
                    ads_mobile_sdk.ze.c(instance, map.b());
                }
                ads_mobile_sdk.ze.b(instance).put(key, value);
                return (ads_mobile_sdk.ze) builder.a();
            }
            case 7: {
                ResultUtils.throwOnFailure(result);
                ads_mobile_sdk.cu0 message = (ads_mobile_sdk.y13) receiver;
                String key = (String) contextArg;
                ads_mobile_sdk.e23 timing = (ads_mobile_sdk.e23) slotArg;
                ads_mobile_sdk.au0 builder = (TimingBuilder) message.n();
                // A null key throws here before the builder is touched.
                key.getClass();
                builder.b();
                ((ads_mobile_sdk.y13) builder.b).b(key);
                timing.c.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                builder.b();
                ads_mobile_sdk.y13 instance = (ads_mobile_sdk.y13) builder.b;
                // ORs bit 2 into the instance's flag field without clearing the other bits, so 1
                // becomes 3. It then stores the current wall-clock time in milliseconds.
                ads_mobile_sdk.y13.c(instance, 2 | ads_mobile_sdk.y13.b(instance));
                ads_mobile_sdk.y13.d(instance, currentTimeMillis);
                return (ads_mobile_sdk.y13) builder.a();
            }
            case 8: {
                ResultUtils.throwOnFailure(result);
                CoroutineScope scope = (CoroutineScope) receiver;
                JsonArray array = (JsonArray) contextArg;
                ads_mobile_sdk.jx1 source = (ads_mobile_sdk.jx1) slotArg;
                // Starts one async ReplyCoroutine per array element at once in the scope from
                // invoke. The returned list keeps array order and is empty for an empty array. Its
                // initial capacity comes from the array size, with 10 as the fallback.
                ArrayList result2 = new ArrayList<>(CollectionExt.collectionSizeOrDefault(array, 10));
                ArrayList elements = array.elements;
                int size = elements.size();
                while (index < size) {
                    Object item = elements.get(index);
                    index++;
                    JsonElement element = (JsonElement) item;
                    result2.add(StateUtils.async(scope, null, new ReplyCoroutine(source, element, null, 21), 3));
                }
                return result2;
            }
            case 9: {
                ResultUtils.throwOnFailure(result);
                SQLiteDatabase db = (SQLiteDatabase) receiver;
                ads_mobile_sdk.n42 store = (ads_mobile_sdk.n42) contextArg;
                String queryId = (String) slotArg;
                // The query id is passed as a bound selection argument instead of being spliced
                // into the where clause.
                String[] args = {queryId};
                String table = ads_mobile_sdk.n42.f;
                store.getClass();
                ContentValues values = new ContentValues();
                values.put("event_state", Integer.valueOf(1));
                // Sets event_state to 1 on every buffered ping row whose gws_query_id equals
                // queryId, then calls n42.a with the store and the same database.
                db.update("offline_buffered_pings", values, "gws_query_id = ?", args);
                ads_mobile_sdk.n42.a(store, db);
                return unit;
            }
            case 10: {
                RequestJob job = (RequestJob) receiver;
                ResultSink sink = (ResultSink) slotArg;
                ads_mobile_sdk.qe3 router = (ads_mobile_sdk.qe3) contextArg;
                ads_mobile_sdk.z1 params = router.f;
                ads_mobile_sdk.d33 request = router.h;
                ResultUtils.throwOnFailure(result);
                // Shared between the callback wrappers and the catch block. The catch resumes the
                // sink only if the flag was still false, and it sets the flag in the same step.
                AtomicBoolean completed = new AtomicBoolean(false);
                try {
                    // The job's type selects one of three clients. A job of any other type matches
                    // no branch, and this body then never resumes the sink.
                    if (job instanceof ads_mobile_sdk.ko1) {
                        router.l.a(request, params, job, new ads_mobile_sdk.f01(completed, sink));
                    } else if (job instanceof ads_mobile_sdk.b03) {
                        router.m.a(request, params, job, new ads_mobile_sdk.f01(completed, sink));
                    } else if (job instanceof ads_mobile_sdk.e52) {
                        ((RequestClient) router.n.get()).request(request, params, job, new ads_mobile_sdk.f01(completed, sink));
                    }
                } catch (Throwable e) {
                    if (!completed.getAndSet(true)) {
                        String msg = e.getMessage();
                        // An exception without a message falls back to its toString, so the error
                        // info always carries text.
                        if (msg == null) {
                            msg = e.toString();
                        }
                        // Reports the failure through the sink using the code from
                        // ErrorCodes.of(1), the message and a fixed domain string.
                        sink.resumeWith(new ads_mobile_sdk.su0(new AdErrorInfo(ErrorCodes.of(1).code, msg, "com.google.android.libraries.ads.mobile.sdk")));
                    }
                }
                return unit;
            }
            case 11: {
                ResultUtils.throwOnFailure(result);
                ads_mobile_sdk.cu0 message = (ads_mobile_sdk.cq0) receiver;
                String key = (String) contextArg;
                String value = (String) slotArg;
                ads_mobile_sdk.au0 builder = (StringMapBuilder) message.n();
                // A non-empty key calls put with value first and key second. A null or empty key
                // removes the entry for value instead, so key "" with value v deletes v.
                if (key != null && key.length() != 0) {
                    Collections.unmodifiableMap(Collections.unmodifiableMap(ads_mobile_sdk.cq0.d((ads_mobile_sdk.cq0) builder.b))).getClass();
                    // A null value throws here in both branches, before the builder is touched.
                    value.getClass();
                    builder.b();
                    ads_mobile_sdk.cq0 instance = (ads_mobile_sdk.cq0) builder.b;
                    ads_mobile_sdk.gn1 map = ads_mobile_sdk.cq0.d(instance);
                    if (!map.a) {
                        ads_mobile_sdk.cq0.m(instance, map.b());
                    }
                    ads_mobile_sdk.cq0.d(instance).put(value, key);
                } else {
                    Collections.unmodifiableMap(Collections.unmodifiableMap(ads_mobile_sdk.cq0.d((ads_mobile_sdk.cq0) builder.b))).getClass();
                    value.getClass();
                    builder.b();
                    ads_mobile_sdk.cq0 instance = (ads_mobile_sdk.cq0) builder.b;
                    ads_mobile_sdk.gn1 map = ads_mobile_sdk.cq0.d(instance);
                    if (!map.a) {
                        ads_mobile_sdk.cq0.m(instance, map.b());
                    }
                    ads_mobile_sdk.cq0.d(instance).remove(value);
                }
                // Both branches return a freshly built message.
                return (ads_mobile_sdk.cq0) builder.a();
            }
            case 12: {
                ads_mobile_sdk.it1 state = (ads_mobile_sdk.it1) slotArg;
                ResultUtils.throwOnFailure(result);
                ads_mobile_sdk.w8 config = ((ads_mobile_sdk.wt1) receiver).d;
                JsonObject json = (JsonObject) contextArg;
                config.getClass();
                json.getClass();
                // A missing or unreadable mute member is swallowed and leaves muteJson null, which
                // yields no reasons and no default.
                JsonObject muteJson = null;
                try {
                    muteJson = json.getAsJsonObject("mute");
                } catch (Exception ignored) {
                }
                List reasons;
                if (muteJson != null) {
                    JsonArray array = ads_mobile_sdk.d62.e(muteJson, "reasons");
                    if (array != null) {
                        ArrayList result2 = new ArrayList();
                        ArrayList elements = array.elements;
                        int size = elements.size();
                        while (index < size) {
                            Object item = elements.get(index);
                            index++;
                            JsonElement element = (JsonElement) item;
                            ads_mobile_sdk.tf1 reason;
                            try {
                                // Each reason must be an object with non-blank reason and ping_url
                                // strings. Anything else, including elements that throw because
                                // they are not objects, is dropped silently. For example,
                                // [{reason:a,ping_url:b},{reason:c,ping_url:""}] keeps only the
                                // first.
                                JsonObject reasonJson = element.getAsJsonObject();
                                String reasonText = ads_mobile_sdk.d62.a(reasonJson, "reason", "");
                                String pingUrl = ads_mobile_sdk.d62.a(reasonJson, "ping_url", "");
                                if (!StringExt.isBlank(reasonText) && !StringExt.isBlank(pingUrl)) {
                                    reason = new ads_mobile_sdk.tf1(reasonText, pingUrl);
                                } else {
                                    reason = null;
                                }
                            } catch (Exception ignored) {
                                reason = null;
                            }
                            if (reason != null) {
                                result2.add(reason);
                            }
                        }
                        reasons = result2;
                    } else {
                        reasons = Empties.EMPTY;
                    }
                } else {
                    reasons = Empties.EMPTY;
                }
                // Parsed reasons are appended to state.p; nothing already in it is removed.
                for (ads_mobile_sdk.tf1 reason : (List<ads_mobile_sdk.tf1>) reasons) {
                    state.p.add(reason);
                }
                config.getClass();
                // The mute object is read a second time for default_reason under the same rules,
                // so a default with a blank field is ignored.
                JsonObject muteJson2 = null;
                try {
                    muteJson2 = json.getAsJsonObject("mute");
                } catch (Exception ignored) {
                }
                if (muteJson2 != null) {
                    JsonObject defaultReasonJson = null;
                    try {
                        defaultReasonJson = muteJson2.getAsJsonObject("default_reason");
                    } catch (Exception ignored) {
                    }
                    if (defaultReasonJson != null) {
                        String reasonText = ads_mobile_sdk.d62.a(defaultReasonJson, "reason", "");
                        String pingUrl = ads_mobile_sdk.d62.a(defaultReasonJson, "ping_url", "");
                        if (!StringExt.isBlank(reasonText) && !StringExt.isBlank(pingUrl)) {
                            defaultMute = new ads_mobile_sdk.tf1(reasonText, pingUrl);
                            suspended = defaultMute;
                        }
                    }
                }
                // Always overwritten: with the parsed default when both fields are present,
                // otherwise with null, which clears any earlier default.
                state.q = defaultMute;
                return unit;
            }
            case 13: {
                ResultUtils.throwOnFailure(result);
                CoroutineScope scope = (CoroutineScope) receiver;
                JsonArray array = (JsonArray) contextArg;
                ads_mobile_sdk.w8 pingConfig = (ads_mobile_sdk.w8) slotArg;
                ArrayList result2 = new ArrayList<>(CollectionExt.collectionSizeOrDefault(array, 10));
                ArrayList elements = array.elements;
                int size = elements.size();
                while (index < size) {
                    Object item = elements.get(index);
                    index++;
                    JsonElement element = (JsonElement) item;
                    // Same fan-out as kind 8, except that each element goes with pingConfig to a
                    // new sj instance started through async. The deferreds come back in element
                    // order.
                    result2.add(StateUtils.async(scope, null, new ads_mobile_sdk.sj(element, pingConfig, null, 6), 3));
                }
                return result2;
            }
            default: {
                ResultUtils.throwOnFailure(result);
                AtomicBoolean initialized = ads_mobile_sdk.lp3.a;
                Profile profile = (Profile) receiver;
                String url = (String) contextArg;
                PrefetchExecutor executor = ((ads_mobile_sdk.bs3) slotArg).g.d;
                // A null url or executor throws here, before the flag is checked.
                url.getClass();
                executor.getClass();
                // Prefetch runs only while the shared lp3.d flag is set. Any exception from the
                // call clears the flag, which turns later calls into no-ops.
                if (ads_mobile_sdk.lp3.d.get()) {
                    try {
                        profile.prefetchUrlAsync(url, null, executor, new CallbackImpl(1));
                    } catch (Throwable e) {
                        ads_mobile_sdk.lp3.d.set(false);
                    }
                }
                return unit;
            }
        }
    }
}
