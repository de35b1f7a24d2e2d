/*
 * Runs one of several actions chosen by kind, each casting the two captured objects, first and
 * second, to the types that action needs. Kinds 0 and 1 forward key and motion events to
 * InputHandler, 2 refreshes accessibility bounds after anchored values move, 3 computes bounds
 * stats, 4 to 9 drive callbacks, state reads, node-chain walks and layer updates, 10 to 12 create
 * or call objects of short-named library types, and any other kind parses a JSON response holding
 * ad_configs and actions. Every throwable, checked or not, leaves invoke undeclared through
 * sneakyThrow.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CancellationException;

public final class DispatchLambda extends BaseSettingsItem implements ActionFunction {
    /**
     * Selects the branch of invoke; values outside 0 to 12 reach the default branch.
     */
    public final int kind;
    /**
     * Operands whose meaning depends on kind; each branch casts them, so a mismatched pair fails
     * with ClassCastException only when invoke runs.
     */
    public final Object first;
    public final Object second;

    public DispatchLambda(int kind, Object f, Object s) {
        super(0);
        this.kind = kind;
        this.first = f;
        this.second = s;
    }

    @Override
    public final Object invoke() {
        try {
            return switch (kind) {
            case 0 -> InputHandler.onKeyEvent((InputHandler) first, (KeyEvent) second);
            case 1 -> InputHandler.onMotionEvent((InputHandler) first, (MotionEvent) second);
            case 2 -> {
                TouchHelper th = (TouchHelper) second;
                DragState st = (DragState) first;
                Anchor aa = st.firstAnchor;
                Anchor ab = st.secondAnchor;
                Float fa = st.firstValue;
                Float fb = st.secondValue;
                // Movement since the last call is the anchor's reader value minus the stored
                // value, or 0 when either is missing. Example: stored 10.0 and current 14.5 give
                // 4.5; on the first call the stored value is null, so nothing is refreshed and
                // only the values are recorded below.
                float da = (aa != null && fa != null) ? ((Number) aa.reader.invoke()).floatValue() - fa : 0.0f;
                float db = (ab != null && fb != null) ? ((Number) ab.reader.invoke()).floatValue() - fb : 0.0f;

                if (da != 0.0f || db != 0.0f) {
                    int si = th.toVirtualId(st.id);

                    // Screen bounds of both tracked nodes are recomputed; an IllegalStateException
                    // while updating is ignored and the refresh goes on.
                    Slot sb1 = (Slot) th.nodeMap().get(th.firstId);
                    if (sb1 != null) {
                        try {
                            NodeInfoWrapper if_ = th.firstNodeInfo;
                            if (if_ != null) {
                                Rect r = th.boundsOf(sb1);
                                if_.info.setBoundsInScreen(r);
                            }
                        } catch (IllegalStateException e) {}
                    }

                    Slot sb2 = (Slot) th.nodeMap().get(th.secondId);
                    if (sb2 != null) {
                        try {
                            NodeInfoWrapper if_2 = th.secondNodeInfo;
                            if (if_2 != null) {
                                Rect r2 = th.boundsOf(sb2);
                                if_2.info.setBoundsInScreen(r2);
                            }
                        } catch (IllegalStateException e2) {}
                    }

                    th.view.invalidate();

                    // Anchors are recorded under the virtual id, and a change is reported only
                    // when that node has content with a handle.
                    Slot sb = (Slot) th.nodeMap().get(si);
                    if (sb != null) {
                        Content c = sb.content;
                        if (c != null) {
                            Handle handle = c.handle;
                            if (handle != null) {
                                if (aa != null) th.firstAnchors.put(si, aa);
                                if (ab != null) th.secondAnchors.put(si, ab);
                                th.notifyChanged(handle);
                            }
                        }
                    }
                }

                // Stored values are refreshed on every call, moved or not, so the next call
                // measures movement from now.
                if (aa != null) st.firstValue = (Float) aa.reader.invoke();
                if (ab != null) st.secondValue = (Float) ab.reader.invoke();

                yield UnitValue.INSTANCE;
            }
            case 3 -> {
                // A non-null Stats from the optional provider wins; otherwise bounds come from the
                // layer's size starting at offset 0, and only when its state says attached, else
                // null.
                ActionFunction ext = (ActionFunction) first;
                if (ext != null) {
                    Stats provided = (Stats) ext.invoke();
                    if (provided != null) yield provided;
                }

                NodeLayer lnd = (NodeLayer) second;

                NodeStatus status = lnd.nodeState();
                boolean meas = status.attached;
                NodeLayer nod = meas ? lnd : null;

                Stats fb = null;

                if (nod != null) {
                    long rawSize = lnd.size;
                    long intSize = RowLayoutEngine.toIntSize(rawSize);
                    fb = ComposeHelper.rectOf(0L, intSize);
                }

                yield fb;
            }
            case 4 -> {
                ((CallbackHolder) first).callback.invoke((CallbackEvent) second);
                yield UnitValue.INSTANCE;
            }
            case 5 -> {
                ((CoroutineSession) first).value = StateHelpers.resolve((ValueProducer) second, DefaultPolicy.INSTANCE);
                yield UnitValue.INSTANCE;
            }
            case 6 -> {
                ((CoroutineSession) first).value = ((ValueHolder) second).currentValue();
                yield UnitValue.INSTANCE;
            }
            case 7 -> {
                ((NodeObserver) first).attach((ChainNode) second);
                yield UnitValue.INSTANCE;
            }
            case 8 -> {
                Handle h = (Handle) first;
                ElementChain mf = h.chain;
                ChainNode mr = (ChainNode) mf.tail;
                CoroutineSession se = (CoroutineSession) second;

                // The tail's aggregateKindSet bit 8 gates the whole walk; each node reached
                // through child links with kind bit 8 then starts its own depth-first walk.
                if ((mr.aggregateKindSet & 8) != 0) {
                    for (ChainNode mra = (HeadNode) mf.head; mra != null; mra = mra.child) {
                        if ((mra.kindSet & 8) != 0) {
                            ChainNode madp = mra;
                            NodeList dl = null;
                            while (madp != null) {
                                // A ConfigurableNode applies itself to the session's registry; a
                                // merging root first replaces the session value with a fresh
                                // ConfigEntry marked merging, and a clearing node marks the
                                // current entry clearing.
                                if (madp instanceof ConfigurableNode) {
                                    ConfigurableNode sa = (ConfigurableNode) madp;
                                    if (sa.isMergingRoot()) {
                                        se.value = new ConfigEntry();
                                        ((ConfigEntry) se.value).merging = true;
                                    }
                                    if (sa.isClearing()) {
                                        ((ConfigEntry) se.value).clearing = true;
                                    }
                                    sa.applyTo((Registry) se.value);
                                } else if ((madp.kindSet & 8) != 0 && (madp instanceof DelegateHolder)) {
                                    ChainNode delegate = ((DelegateHolder) madp).delegate;
                                    int gi = 0;
                                    while (delegate != null) {
                                        if ((delegate.kindSet & 8) != 0) {
                                            gi++;
                                            if (gi != 1) {
                                                if (dl == null) dl = new NodeList(new ChainNode[16]);
                                                if (madp != null) {
                                                    dl.add(madp);
                                                    madp = null;
                                                }
                                                dl.add(delegate);
                                            } else {
                                                madp = delegate;
                                            }
                                        }
                                        delegate = delegate.next;
                                    }
                                    if (gi == 1) continue;
                                }
                                // The next node comes from the pending list dl through
                                // ModuleRegistry.pop.
                                madp = ModuleRegistry.pop(dl);
                            }
                        }
                    }
                }

                yield UnitValue.INSTANCE;
            }
            case 9 -> {
                ActionFunction2 gop = (ActionFunction2) first;
                NodeLayer layer = (NodeLayer) (second);

                // gop fills the shared scope, whose factory and clip are then copied into the
                // layer.
                LayerScope s = NodeLayer.SHARED_SCOPE;
                gop.invoke(s);

                ScopeFactory ff = layer.factory;
                ScopeFactory ff2 = s.factory;
                boolean zq = ff != ff2;
                layer.factory = ff2;

                boolean la = layer.clip;
                boolean lb = s.clip;
                boolean clipChanged = la != lb;
                layer.clip = lb;

                // The owner's layer is invalidated only for a layer already initialized, when clip
                // flipped or clip is on and the factory changed; the first call just records the
                // values. Example: clip true both times with a new factory invalidates, clip false
                // with a new factory does not.
                if (layer.initialized && (clipChanged || lb && zq)) {
                    layer.owner.invalidateLayer();
                }

                layer.initialized = true;

                ScopeFactory yc = s.factory;
                // The outline is rebuilt from the scope's factory with its size, layout direction
                // and density on every call.
                s.outline = yc.create(s.size, s.layoutDirection, s.density);

                yield UnitValue.INSTANCE;
            }
            case 10 -> {
                ads_mobile_sdk.hb1 sdkState = SdkState.current;
                // The context is held through a WeakReference, so db0 does not keep it reachable;
                // the application is passed in twice.
                WeakReference wf = new WeakReference((Context) first);
                Application application = (Application) second;
                yield new ads_mobile_sdk.db0(application, application, wf);
            }
            case 11 -> {
                ads_mobile_sdk.dj1 module = (ads_mobile_sdk.dj1) first;
                AppEnvironment appContext = (AppEnvironment) second;

                // a() is called on each value of module.e before a one-shot task is scheduled 1000
                // ms later on a new Timer, which is handed to the task.
                for (ads_mobile_sdk.m6 ad : (Collection<ads_mobile_sdk.m6>) module.e.values()) {
                    ad.a();
                }

                Timer timer = new Timer();

                timer.schedule(new ads_mobile_sdk.bj1(module, appContext, timer), 1000L);

                yield UnitValue.INSTANCE;
            }
            case 12 -> {
                ((ads_mobile_sdk.m6) first).a((View) second);
                yield UnitValue.INSTANCE;
            }
            default -> {
                JsonObjectValue d = (JsonObjectValue) first;
                RequestContext j = (RequestContext) second;

                ads_mobile_sdk.th3 a = ads_mobile_sdk.ji3.a(ads_mobile_sdk.wv0.CUI_NAME_ADREQUEST_PARSERESPONSE, EmptyAttributes.INSTANCE, true);
                ads_mobile_sdk.z23 fa;
                try {
                    JsonArrayValue responses = d.getArray("responses");
                    // An empty responses array leaves firstResponse null, so no ad_configs are
                    // parsed and CommonConfigParser.parse receives null.
                    JsonObjectValue firstResponse = !responses.items.isEmpty() ? ((JsonItem) responses.items.get(0)).asObject() : null;
                    JsonArrayValue ams = firstResponse != null ? firstResponse.getArray("ad_configs") : null;
                    ArrayList l = new ArrayList();
                    if (ams != null) {
                        int p = 0;
                        ArrayList lo = ams.items;
                        int m = lo.size();
                        for (int n = 0; n < m; n = n + 1) {
                            int p2 = p + 1;
                            // p counts up alongside n; the p >= 0 test guards against int overflow
                            // of the index passed to AdConfigParser.parse, and null results are
                            // dropped.
                            if (p >= 0) {
                                JsonItem ol = (JsonItem) lo.get(n);
                                List adConfigs = ads_mobile_sdk.z1.D0;
                                ads_mobile_sdk.z1 b = AdConfigParser.parse(ol.asObject(), p, j);

                                if (b != null) {
                                    l.add(b);
                                }
                            } else {
                                CollectionChecks.throwIndexOverflow();
                                throw null;
                            }
                            p = p2;
                        }
                    }
                    JsonObjectValue tak = firstResponse != null ? firstResponse.getObject("common") : null;
                    ads_mobile_sdk.hv hp = CommonConfigParser.parse(tak);

                    ArrayList jlk = new ArrayList();
                    // actions is read from the top-level object, not from the first response, and
                    // each entry goes through ActionParser.parse with nulls dropped.
                    JsonItem juy = d.get("actions");
                    JsonArrayValue actionArray = juy != null ? juy.asArray() : null;
                    if (actionArray != null) {
                        int hm = 0;

                        ArrayList akj = actionArray.items;
                        int kd = akj.size();
                        for (int kil = 0; kil < kd; kil = kil + 1) {
                            int p2 = hm + 1;
                            if (hm >= 0) {
                                JsonItem jgf = (JsonItem) akj.get(kil);
                                ads_mobile_sdk.x23 e = ActionParser.parse(jgf.asObject());
                                if (e != null) {
                                    jlk.add(e);
                                }
                            } else {
                                CollectionChecks.throwIndexOverflow();
                                throw null;
                            }
                            hm = p2;
                        }
                    }
                    fa = new ads_mobile_sdk.z23(l, hp, jlk);
                } catch (Throwable p) {
                    // The failure is passed to a.b, and also to a.a unless it is an
                    // InternalFailure or CancellationException. PassThroughError and dv0 are
                    // rethrown unchanged, InternalFailure is wrapped in lw0, CancellationException
                    // in du0, and anything else in iu0.
                    try {
                        a.b(p);
                        if (p instanceof PassThroughError) {
                            throw p;
                        }
                        if (!(p instanceof InternalFailure)) {
                            if (!(p instanceof CancellationException)) {
                                a.a(p);
                            }
                        }
                        if (p instanceof InternalFailure) {
                            throw new ads_mobile_sdk.lw0((InternalFailure) p);
                        }
                        if (p instanceof CancellationException) {
                            throw new ads_mobile_sdk.du0((CancellationException) p);
                        }
                        if (p instanceof ads_mobile_sdk.dv0) {
                            throw p;
                        }
                        throw new ads_mobile_sdk.iu0(p);
                    } catch (Throwable rethrown) {
                        // Every rethrow above lands here, so TraceCloser.closeFinally runs with
                        // the outgoing throwable before it propagates; the success path closes a
                        // directly.
                        try {
                            throw rethrown;
                        } finally {
                            TraceCloser.closeFinally(a, rethrown);
                        }
                    }
                }
                a.close();

                yield fa;
            }
            };
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
