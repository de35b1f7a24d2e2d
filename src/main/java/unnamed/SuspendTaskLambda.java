/*
 * Runs one of 29 small coroutine tasks in a single class, chosen by taskId: 0 to 27, plus 28,
 * which the default branches use. The tasks range from loading a shogi board from an SFEN string,
 * listing files under a URI and starting an external process, to attaching ad views and setting up
 * web views. Each task keeps its captured values in primary and secondary. For tasks that take a
 * receiver, create writes that receiver into primary on a new copy. invoke builds that copy,
 * through create or a constructor, and calls invokeSuspend with the unit value, which switches on
 * taskId. Any Throwable thrown by a task leaves through rethrow without being wrapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.webkit.WebViewCompat;

import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * invoke and create never write the fields of the instance they are called on; they only read them
 * and build a new instance, so that template can be invoked many times.
 */
public final class SuspendTaskLambda extends gl3 implements x31 {
   /**
    * Second captured value, assigned by all three constructors and read back by create and invoke
    * when they rebuild a task.
    */
   public final Object secondary;

   /**
    * Left unassigned by the one-value constructor; for tasks 2, 3, 6, 18, 19, 22, 24 and 27,
    * create or invoke assigns the receiver here after construction, which is why the field is not
    * final.
    */
   public Object primary;

   // selects which of the merged lambda bodies runs
   public final int taskId;

   /**
    * Used by create and invoke for tasks 12, 14, 15 and 25, whose bodies only synchronize on the
    * ih0 stored in primary; the value in secondary is kept but not read by those bodies.
    */
   public SuspendTaskLambda(ContinuationParam completion, ads_mobile_sdk.ih0 lock, Object value, int taskId) {
      super(2, completion);
      this.taskId = taskId;
      this.primary = lock;
      this.secondary = value;
   }

   /**
    * One-value form for tasks that take a receiver; the caller must assign primary before
    * invokeSuspend runs, or the casts in those branches see null.
    */
   public SuspendTaskLambda(Object value, ContinuationParam completion, int taskId) {
      super(2, completion);
      this.taskId = taskId;
      this.secondary = value;
   }

   /**
    * General two-value form used by most tasks, with primary and secondary in the order each
    * branch of invokeSuspend casts them back.
    */
   public SuspendTaskLambda(Object first, Object second, ContinuationParam completion, int taskId) {
      super(2, completion);
      this.taskId = taskId;
      this.primary = first;
      this.secondary = second;
   }

   /**
    * Switches on taskId and runs the body for that task; most branches return kz3.a, but some
    * return a Boolean, a list, null or a built object, and invoke passes those through for some
    * tasks only.
    */
   @Override
   public final Object invokeSuspend(Object result) {
      try {
         // Shared result slot for the Boolean tasks 2 and 21, both of which return false unless
         // they reach the success step.
         boolean flag = false;
         kz3 unit = kz3.a;
         // Returned by task 17 when the web view has no URL, so the caller gets null instead of
         // kz3.a.
         kz3 noValue = null;
         switch (this.taskId) {
            case 0: {
               ResultUtils.A(result);
               GameViewModel model = (GameViewModel) this.primary;
               String sfen = (String) this.secondary;
               ShogiBoard board = model.board;
               // loaded is set before parsing, so a second run leaves the board alone even when
               // the first load failed and fell back to a reset.
               if (!model.loaded) {
                  model.loaded = true;
                  // When StringExt.h0 reports true for the string, parsing is skipped and the
                  // board is reset directly.
                  if (!StringExt.h0(sfen)) {
                     Object parsed;
                     // A failure inside SfenCodec.load is caught and held as a jy2 value instead
                     // of being thrown, so a bad string cannot abort the task before the state
                     // update below.
                     try {
                        SfenCodec.INSTANCE.load(board, sfen);
                        parsed = unit;
                     } catch (Throwable e) {
                        parsed = new jy2(e);
                     }
                     // an unreadable position falls back to the initial one
                     if (ky2.a(parsed) != null) {
                        board.reset();
                     }
                  } else {
                     board.reset();
                  }
                  // Both the parsed path and the reset paths reach this point, so boardState
                  // always gets the board and refresh runs once per first load.
                  model.boardState.c(board);
                  model.refresh();
               }
               return unit;
            }
            case 1:
               ResultUtils.A(result);
               // ef3.a runs only while the state value read from pl3.a.b is anything other than
               // Settled; a settled state makes this task a no-op.
               if ((ql3) ((StateFlowHolder) ((pl3) this.primary).a.b).getValue() != ql3.Settled) {
                  ((ef3) this.secondary).a();
               }
               return unit;
            case 2: {
               ResultUtils.A(result);
               pa0 scope = (pa0) this.primary;
               tb0 holder = (tb0) this.secondary;
               // getAndSet clears the slot first and hands the old job to the new i task, so the
               // job launched below receives its predecessor.
               kk1 previousJob = (kk1) holder.b.getAndSet(null);
               AtomicReference jobRef = holder.b;
               // The new job is launched before it is published, so it may already be running when
               // the compare-and-set below decides whether holder.b keeps it.
               ei3 job = StateUtils.M(scope, null, new i(previousJob, holder, null, 13), 3);
               // Loops only while the slot is still null after a failed compare-and-set; if
               // another job is stored there, the result is false and this job is not stored.
               while (true) {
                  if (jobRef.compareAndSet(null, job)) {
                     flag = true;
                  } else if (jobRef.get() == null) {
                     continue;
                  }
                  return flag;
               }
            }
            case 3: {
               ResultUtils.A(result);
               oi3 it = (oi3) this.primary;
               oi3 other = (oi3) this.secondary;
               // Returns true only when it is a vc0 and its a is at most other's a; for example, a
               // of 3 against 5 gives true, 5 against 3 gives false, and a non-vc0 value gives
               // false without reading other.
               return it instanceof vc0 && ((vc0) it).a <= ((vc0) other).a;
            }
            case 4: {
               ResultUtils.A(result);
               Context context = (Context) this.secondary;
               AppServices.a.d(context);
               return unit;
            }
            case 5: {
               KifuFileActivity activity = (KifuFileActivity) this.secondary;
               // Starts as the empty list Empties.a, which is returned unchanged when the URI has
               // no path or the directory lists nothing.
               List files = Empties.a;
               ResultUtils.A(result);
               Uri uri = (Uri) this.primary;
               oj0 directory;
               // A URI whose scheme ji1.i matches with "file" is wrapped as an ou2 over a plain
               // File; any other scheme goes through oj0.b with the activity.
               if (ji1.i(uri.getScheme(), "file")) {
                  String path = uri.getPath();
                  if (path == null) {
                     return files;
                  }

                  File file = new File(path);
                  directory = new ou2(file);
               } else {
                  directory = oj0.b(activity, uri);
               }

               // g() may return null, which ends the task with the empty list; a zero-length array
               // is mapped to the shared cq0.a sequence instead of a gn over the array.
               oj0[] archives = directory.g();
               if (archives != null) {
                  // The stages are chained lazily: an ay0 filter with ga0(22), an rm3 mapping
                  // through ga0(activity), a second ay0 with the opposite boolean flag and
                  // s33(15), then sorting with the k11 comparator; o83.O collects the result into
                  // the returned list.
                  m83 sequence = archives.length == 0 ? cq0.a : new gn(0, archives);
                  ga0 firstFilter = new ga0(22);
                  ay0 filtered = new ay0(sequence, true, firstFilter);
                  ga0 mapper = new ga0(activity);
                  rm3 mapped = new rm3(filtered, mapper, 1);
                  s33 secondFilter = new s33(15);
                  ay0 filteredMapped = new ay0(mapped, false, secondFilter);
                  k11 comparator = new k11(9);
                  files = o83.O(new sx0(2, filteredMapped, comparator));
               }
               return files;
            }
            case 6: {
               ResultUtils.A(result);
               pa0 scope = (pa0) this.primary;
               lv1 observer = (lv1) this.secondary;
               uv1 lifecycle = observer.a;
               // Adds the observer to the lifecycle when lifecycle.d compares at or above
               // INITIALIZED; otherwise the scope's j() is passed to ji1.l with null and the
               // observer is never added.
               if (lifecycle.d.compareTo(Listener.INITIALIZED) >= 0) {
                  lifecycle.a(observer);
               } else {
                  ji1.l(scope.j(), null);
               }

               return unit;
            }
            case 7: {
               ResultUtils.A(result);
               EngineProcess state = ((pl3) this.primary).a;
               ql3 value = (ql3) ((StateFlowHolder) state.c).getValue();
               ql3 target = ql3.Settled;
               // Once settled, the callback is not called; otherwise the direction is chosen from
               // the sign of e.f(), for example 0.4 gives StartToEnd, -0.2 gives EndToStart, and 0
               // or NaN keeps Settled.
               if (value != target) {
                  j31 callback = (j31) this.secondary;
                  if (((gl2) state.e).f() != 0.0F && !Float.isNaN(((gl2) state.e).f())) {
                     if (((gl2) state.e).f() > 0.0F) {
                        target = ql3.StartToEnd;
                     } else {
                        target = ql3.EndToStart;
                     }
                  }

                  callback.invoke(target);
               }
               return unit;
            }
            case 8: {
               ResultUtils.A(result);
               CoroutineSession session = (CoroutineSession) this.primary;
               EngineProcess spec = (EngineProcess) this.secondary;
               // spec.c must be the command list and spec.b an optional working directory; when
               // the directory is null the process inherits the current one.
               List command = (List) spec.c;
               ProcessBuilder builder = new ProcessBuilder(command);
               File workingDirectory = (File) spec.b;
               if (workingDirectory != null) {
                  builder.directory(workingDirectory);
               }
               // Merging stderr into stdout means a reader of the process input stream sees both
               // outputs and cannot block on an unread error stream.
               builder = builder.redirectErrorStream(true);

               // start may throw IOException; it leaves through the catch below and rethrow, and
               // session.a is not set in that case.
               session.a = builder.start();
               return unit;
            }
            case 9: {
               ResultUtils.A(result);
               ViewWrapper container = (ViewWrapper) this.primary;
               xo ad = (xo) this.secondary;
               int unusedValue = ViewWrapper.d;
               Context context = container.getContext();
               Activity activity = null;
               if (context instanceof Activity) {
                  activity = (Activity) context;
               }

               // The container is cleared and its fields a and b are set, and container.b() runs,
               // before the banner view is attached, so the new ad replaces any view left from an
               // earlier one.
               container.removeAllViews();
               container.a = ad;
               container.b = ((ads_mobile_sdk.od1) ((ads_mobile_sdk.ru2) ad).e.u
                       .a("The backing field has not yet been initialized.")).l();
               container.b();
               View bannerView;
               // Only an Activity context triggers the a$1(activity, 4) call on the object from
               // the gu0 provider; a plain Context skips it, and both paths use the same banner
               // view c.
               if (activity == null) {
                  bannerView = ((ads_mobile_sdk.ru2) ad).c;
               } else {
                  ads_mobile_sdk.ru2 bannerAd = (ads_mobile_sdk.ru2) ad;
                  sf4.a.getClass();
                  ((ads_mobile_sdk.g0) ((ads_mobile_sdk.db0) ads_mobile_sdk.gu0.a()).E.get()).a$1(activity, 4);
                  bannerView = bannerAd.c;
               }

               ViewParent oldParent = bannerView.getParent();
               // Android refuses to add a view that already has a parent, so the banner is
               // detached from any earlier ViewGroup, with a log line, before addView.
               if (oldParent instanceof ViewGroup) {
                  ads_mobile_sdk.xv.c("Banner view provided from "
                          + ((ads_mobile_sdk.yu) ad).a().getResponseInfo().b()
                          + " already has a parent view. Removing its old parent.", null);
                  ((ViewGroup) oldParent).removeView(bannerView);
               }

               container.addView(bannerView);
               return unit;
            }
            case 10: {
               ResultUtils.A(result);
               View validator = (ads_mobile_sdk.tx0) this.primary;
               // 8 is View.GONE, so the validator is hidden before it is removed from any window.
               validator.setVisibility(8);
               ads_mobile_sdk.b01 provider = (ads_mobile_sdk.b01) this.secondary;
               // Two window managers are collected: one from provider.b.a, and one from the
               // Activity behind the ad view's root view, which is null when that view or its
               // Activity is missing.
               ViewManager appWindowManager = (WindowManager) provider.b.a.get();
               qd4 adView = (qd4) ((ads_mobile_sdk.jp0) provider.c.get()).c.get();
               Context context;
               View view;
               if (adView != null && (view = ((ads_mobile_sdk.ew1) adView).c()) != null) {
                  context = view.getContext();
               } else {
                  context = null;
               }

               Context activity;
               if (context instanceof Activity) {
                  activity = (Activity) context;
               } else {
                  activity = null;
               }

               ViewManager activityWindowManager;
               if (activity != null) {
                  activityWindowManager = (WindowManager) activity.getSystemService(WindowManager.class);
               } else {
                  activityWindowManager = null;
               }

               // removeView is attempted only while the validator has a window token; without one,
               // the task just logs at level 6 and keeps the view reference untouched.
               if (validator.getWindowToken() != null) {
                  if (appWindowManager != null) {
                     appWindowManager.removeView(validator);
                  }

                  if (activityWindowManager != null) {
                     activityWindowManager.removeView(validator);
                  }
               } else {
                  ads_mobile_sdk.zi3.a(6, "Failed to remove validator from WindowManager", null);
               }

               return unit;
            }
            case 11: {
               ResultUtils.A(result);
               ads_mobile_sdk.x52 session = ((ads_mobile_sdk.i82) this.primary).f;
               ads_mobile_sdk.m6 adSession = (ads_mobile_sdk.m6) this.secondary;
               ads_mobile_sdk.ci3 errorReporter = session.f;
               // Errors from the m52 finisher are reported to session.f under the
               // "FinishOmidSession" tag and turned into a null result, so a failure does not
               // propagate.
               ads_mobile_sdk.m52 finishTask = new ads_mobile_sdk.m52(adSession, 0);
               kz3 outcome;
               try {
                  finishTask.invoke();
                  outcome = kz3.a;
               } catch (Exception e) {
                  errorReporter.a("FinishOmidSession", (Throwable) e);
                  outcome = null;
               }
               return outcome;
            }
            case 12:
               ResultUtils.A(result);
               // The empty synchronized block waits until no other thread holds the ih0 monitor
               // and then returns at once, so this task only orders itself after the current
               // holder.
               synchronized ((ads_mobile_sdk.ih0) this.primary) {}
               return unit;
            case 13: {
               ResultUtils.A(result);
               // The full-screen ad's view g() is removed from this parent first, then a is called
               // with M.b(), or with the ad's own context a when M.b() is null, and its result is
               // returned.
               ViewGroup parent = (ViewGroup) (ViewParent) this.primary;
               ads_mobile_sdk.c92 fullScreenAd = (ads_mobile_sdk.c92) this.secondary;
               parent.removeView(fullScreenAd.g());
               Context context = fullScreenAd.M.b();
               return fullScreenAd.a(context == null ? fullScreenAd.a : context);
            }
            case 14:
               ResultUtils.A(result);
               synchronized ((ads_mobile_sdk.ih0) this.primary) {}
               return unit;
            case 15:
               ResultUtils.A(result);
               synchronized ((ads_mobile_sdk.ih0) this.primary) {}
               return unit;
            case 16: {
               ResultUtils.A(result);
               ads_mobile_sdk.iw1 renderer = (ads_mobile_sdk.iw1) this.primary;
               ads_mobile_sdk.ew1 nativeAdView = (ads_mobile_sdk.ew1) this.secondary;
               // A missing renderer JSON, a missing "attribution" object or any exception while
               // reading it all give a null attribution, which disables publisher rendering.
               dm1 adJson = renderer.h;
               ads_mobile_sdk.it1 assets = renderer.c;
               dm1 attribution;
               if (adJson != null) {
                  try {
                     attribution = adJson.y("attribution");
                  } catch (Exception e) {
                     attribution = null;
                  }
               } else {
                  attribution = null;
               }

               ViewGroup publisherContainer = null;
               if (attribution != null) {
                  boolean allowPublisherRendering;
                  try {
                     // Publisher rendering needs allow_pub_rendering to read true and the view
                     // registered as "3011" to be a q4; a parse error counts as false.
                     allowPublisherRendering = attribution.w("allow_pub_rendering").b();
                  } catch (Exception e) {
                     allowPublisherRendering = false;
                  }
                  if (allowPublisherRendering) {
                     View view = nativeAdView.b("3011");
                     if (view instanceof q4) {
                        publisherContainer = (q4) view;
                     }
                  }
               }

               boolean publisherRendering = false;
               if (publisherContainer != null) {
                  publisherRendering = true;
               }

               View rootView = nativeAdView.c();
               Context context;
               if (rootView != null) {
                  context = rootView.getContext();
               } else {
                  context = null;
               }

               // Without a root view context no choices view is placed at all, but the media step
               // below still runs.
               if (context != null) {
                  // -2 is WRAP_CONTENT in both directions; the corner rules are added only when
                  // the publisher does not render.
                  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                  View adChoicesView = assets.t;
                  // An existing assets.t view gets these params only when its placement assets.u
                  // is non-null; otherwise its current layout params are kept.
                  if (adChoicesView != null) {
                     if (!publisherRendering) {
                        p4 placement = assets.u;
                        if (placement != null) {
                           // Rules 9 to 12 are ALIGN_PARENT_LEFT, TOP, RIGHT and BOTTOM, so the
                           // four cases give top-left, bottom-left, bottom-right and top-right;
                           // other placements add no rule.
                           switch (af4.$SwitchMap$unnamed$p4[placement.ordinal()]) {
                              case 1:
                                 params.addRule(10);
                                 params.addRule(9);
                                 break;
                              case 2:
                                 params.addRule(12);
                                 params.addRule(9);
                                 break;
                              case 3:
                                 params.addRule(12);
                                 params.addRule(11);
                                 break;
                              case 4:
                                 params.addRule(10);
                                 params.addRule(11);
                                 break;
                              default:
                                 break;
                           }
                           adChoicesView.setLayoutParams(params);
                        }
                     }
                  } else {
                     // With no ready view, one is built from the icon assets.h as an l61; with no
                     // icon either, nothing is placed.
                     ads_mobile_sdk.md1 icon = assets.h;
                     if (icon == null) {
                        adChoicesView = null;
                     } else {
                        if (!publisherRendering) {
                           p4 placement = icon.g;
                           switch (af4.$SwitchMap$unnamed$p4[placement.ordinal()]) {
                              case 1:
                                 params.addRule(10);
                                 params.addRule(9);
                                 break;
                              case 2:
                                 params.addRule(12);
                                 params.addRule(9);
                                 break;
                              case 3:
                                 params.addRule(12);
                                 params.addRule(11);
                                 break;
                              case 4:
                                 params.addRule(10);
                                 params.addRule(11);
                                 break;
                              default:
                                 break;
                           }
                        }

                        adChoicesView = new ads_mobile_sdk.l61(context, icon, params);
                        ads_mobile_sdk.yu flags = renderer.d;
                        // The content description comes from the flag
                        // "gads:ad_choices_content_description", with "Ad Choices Icon" as its
                        // default.
                        adChoicesView.setContentDescription((String) flags.a("gads:ad_choices_content_description",
                                "Ad Choices Icon", ads_mobile_sdk.ao.a$6));
                     }
                  }

                  if (adChoicesView != null) {
                     // The view may still sit in a container from an earlier render, so it is
                     // detached before being added again.
                     ViewGroup oldParent = (ViewGroup) adChoicesView.getParent();
                     if (oldParent != null) {
                        oldParent.removeView(adChoicesView);
                     }

                     // In publisher mode the q4 container is emptied and gets the view; otherwise
                     // a full-size q4 overlay (-1 is MATCH_PARENT) holds it and is added to
                     // nativeAdView.d() when that is non-null.
                     if (publisherRendering) {
                        if (publisherContainer != null) {
                           publisherContainer.removeAllViews();
                        }

                        if (publisherContainer != null) {
                           publisherContainer.addView(adChoicesView);
                        }
                     } else {
                        q4 overlay = new q4(context);
                        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        overlay.addView(adChoicesView);
                        ViewGroup adRoot = nativeAdView.d();
                        if (adRoot != null) {
                           adRoot.addView(overlay);
                        }
                     }

                     // The placed view is registered on the native ad view under "3012" in both
                     // modes.
                     nativeAdView.a(adChoicesView, "3012");
                  }
               }

               View mediaView = nativeAdView.b("3010");
               ViewGroup mediaContainer;
               if (mediaView instanceof ViewGroup) {
                  mediaContainer = (ViewGroup) mediaView;
               } else {
                  mediaContainer = null;
               }

               // The vq2 job is launched on renderer.b even when no "3010" ViewGroup exists, so it
               // receives a null container in that case.
               StateUtils.M(renderer.b, null, new vq2(renderer, mediaContainer, null, 23), 3);
               if (mediaContainer != null) {
                  // When renderer.a accepts the container, the web view assets.j, if present, gets
                  // a d80 callback bound to this ad view; otherwise the container is cleared and
                  // filled with a full-size ImageView of the main image.
                  if (renderer.a(mediaContainer)) {
                     ads_mobile_sdk.tx0 webView = assets.j;
                     if (webView != null) {
                        webView.t = new d80(7, nativeAdView);
                     }
                  } else {
                     mediaContainer.removeAllViews();
                     View contentView = nativeAdView.c();
                     if (contentView != null) {
                        Context viewContext = contentView.getContext();
                        ads_mobile_sdk.te1 images = renderer.e;
                        ads_mobile_sdk.wf1 mainImage = images.a.f;
                        Drawable drawable = mainImage != null ? mainImage.a : null;
                        if (drawable != null) {
                           ImageView imageView = new ImageView(viewContext);
                           imageView.setImageDrawable(drawable);
                           ImageView.ScaleType scaleType = nativeAdView.e();
                           // The ad view's scale type e() is used when set; a null falls back to
                           // iw1.i.
                           imageView.setScaleType(scaleType == null ? ads_mobile_sdk.iw1.i : scaleType);
                           imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                           mediaContainer.addView(imageView);
                        }
                     }
                  }
               }

               return unit;
            }
            case 17: {
               ResultUtils.A(result);
               String url = ((ads_mobile_sdk.tx0) this.primary).getUrl();
               // The subtitle is set only for a non-null URL, and only then does the task return
               // kz3.a instead of null.
               if (url != null) {
                  // toolbar
                  ((Toolbar) this.secondary).setSubtitle(url);
                  noValue = kz3.a;
               }

               return noValue;
            }
            case 18: {
               ResultUtils.A(result);
               SQLiteDatabase database = (SQLiteDatabase) this.primary;
               // The n42 captured in secondary and the database receiver are both handed to n42.a.
               ads_mobile_sdk.n42.a((ads_mobile_sdk.n42) this.secondary, database);
               return unit;
            }
            case 19:
               ResultUtils.A(result);
               ((ads_mobile_sdk.tx0) this.primary).b().q = (ads_mobile_sdk.hr1) this.secondary;
               return unit;
            case 20: {
               ResultUtils.A(result);
               ads_mobile_sdk.et0 initializer = (ads_mobile_sdk.pk3) this.primary;
               Context context = (Context) this.secondary;
               int unusedValue = ads_mobile_sdk.pk3.Y;
               initializer.a(context);
               return unit;
            }
            case 21: {
               ResultUtils.A(result);
               AtomicBoolean unusedFlag = ads_mobile_sdk.lp3.a;
               ads_mobile_sdk.tx0 webView = (ads_mobile_sdk.tx0) this.primary;
               Executor executor = (Executor) this.secondary;
               // Prerendering is tried only while lp3.e is true; one exception clears the flag, so
               // later runs skip the call and return false.
               if (ads_mobile_sdk.lp3.e.get()) {
                  try {
                     // A true result only means the call to prerenderUrlAsync did not throw; the
                     // outcome of the prerender is passed to the ke4(2) callback.
                     WebViewCompat.prerenderUrlAsync(webView, "https://googlemobileads.com/warmup", null, executor,
                             new ke4(2));
                     flag = true;
                  } catch (Exception e) {
                     ads_mobile_sdk.lp3.e.set(false);
                  }
               }
               return flag;
            }
            case 22:
               ResultUtils.A(result);
               ((ads_mobile_sdk.tx0) this.primary).p = (ri4) this.secondary;
               return unit;
            case 23: {
               ResultUtils.A(result);
               dm1 json = (dm1) this.primary;
               // Falls back to the empty string when the JSON is null, the key read throws, or p()
               // returns null, so it1.v is always assigned.
               String watermark = "";
               if (json != null) {
                  try {
                     String value = json.w("watermark_overlay_png_base64").p();
                     if (value != null) {
                        watermark = value;
                     }
                  } catch (Exception e) {
                  }
               }

               ((ads_mobile_sdk.it1) this.secondary).v = watermark;
               return unit;
            }
            case 24:
               ResultUtils.A(result);
               ((ads_mobile_sdk.tx0) this.primary).b().r = (ads_mobile_sdk.zs3) this.secondary;
               return unit;
            case 25:
               ResultUtils.A(result);
               synchronized ((ads_mobile_sdk.ih0) this.primary) {}
               return unit;
            case 26: {
               ResultUtils.A(result);
               ads_mobile_sdk.x43 loadAdError = (ads_mobile_sdk.x43) this.primary;
               // Sets the h flag of loadAdError.c to true, discarding its previous value, before
               // making the web view visible (0 is View.VISIBLE).
               loadAdError.c.h.getAndSet(true);
               ((ads_mobile_sdk.tx0) this.secondary).setVisibility(0);
               return unit;
            }
            case 27: {
               ResultUtils.A(result);
               ads_mobile_sdk.od1 adFrameId = (ads_mobile_sdk.od1) this.primary;
               hd2 inlineAd = (hd2) this.secondary;
               // The dq2 is read from inlineAd.k twice, once for its z frame and once as the ad;
               // when z is null, ji1.Z gets the field name and throw null stops the task, so no
               // ru2 is built.
               ads_mobile_sdk.vw2 adFrame = ((ads_mobile_sdk.dq2) ((eh4) inlineAd.k).get()).z;
               if (adFrame == null) {
                  ji1.Z("_adFrame");
                  throw null;
               }

               ads_mobile_sdk.dq2 ad = (ads_mobile_sdk.dq2) ((eh4) inlineAd.k).get();
               return new ads_mobile_sdk.ru2(adFrameId, adFrame, ad);
            }
            default: {
               b71 firstExcludedKey = b71.M;
               b71 secondExcludedKey = b71.z;
               ke4 thirdExcludedKey = ads_mobile_sdk.ti3.b;
               ResultUtils.A(result);
               ads_mobile_sdk.dq2 loadAdError = (ads_mobile_sdk.dq2) this.primary;
               // A pending y is handed to two launched jobs, sj with the cd4 listener and lo2, and
               // then cleared, so it is passed on only once; with no pending value, a single np2
               // job gets the dq2 instead.
               ads_mobile_sdk.ii pending = loadAdError.y;
               if (pending != null) {
                  ke4 unusedKey = ads_mobile_sdk.rw0.f;
                  cd4 listener = (cd4) this.secondary;
                  ud2 dispatcher = ud2.b;
                  fa0 context = getContext();
                  // Each launch uses a context built from ud2.b and this task's context, with the
                  // ti3.b, b71.z and b71.M keys removed by minusKey before fb4.b wraps it.
                  StateUtils.M(fb4.b(qn1.N(dispatcher, context).minusKey(thirdExcludedKey).minusKey(secondExcludedKey)
                          .minusKey(firstExcludedKey)), null, new ads_mobile_sdk.sj(null, pending, listener), 3);
                  StateUtils.M(fb4.b(qn1.N(dispatcher, getContext()).minusKey(thirdExcludedKey).minusKey(secondExcludedKey)
                          .minusKey(firstExcludedKey)), null, new ads_mobile_sdk.lo2(pending, null, 2), 3);
                  loadAdError.y = null;
               } else {
                  ke4 unusedKey = ads_mobile_sdk.rw0.f;
                  ud2 dispatcher = ud2.b;
                  fa0 context = getContext();
                  StateUtils.M(fb4.b(qn1.N(dispatcher, context).minusKey(thirdExcludedKey).minusKey(secondExcludedKey)
                          .minusKey(firstExcludedKey)), null, new ads_mobile_sdk.np2(loadAdError, null, 1), 3);
               }

               return unit;
            }
         }
      } catch (Throwable t) {
         // rethrow never returns normally; the throw keyword only lets this path end the method
         // without a return value.
         throw rethrow(t);
      }
   }

   /**
    * Builds a new task with this task's captured values and the given completion; for receiver
    * tasks the value is stored in the copy's primary, so runs never share a receiver, and any
    * taskId above 27 becomes 28.
    */
   @Override
   public final ContinuationParam create(ContinuationParam completion, Object value) {
      int taskId = this.taskId;
      Object secondaryTask = this.secondary;
      switch (taskId) {
         case 0:
            return new SuspendTaskLambda((GameViewModel) this.primary, (String) secondaryTask, completion, 0);
         case 1:
            return new SuspendTaskLambda((pl3) this.primary, (ef3) secondaryTask, completion, 1);
         case 2: {
            SuspendTaskLambda task = new SuspendTaskLambda((tb0) secondaryTask, completion, 2);
            task.primary = value;
            return task;
         }
         case 3: {
            SuspendTaskLambda task = new SuspendTaskLambda((oi3) secondaryTask, completion, 3);
            task.primary = value;
            return task;
         }
         case 4:
            return new SuspendTaskLambda((qt0) this.primary, (Context) secondaryTask, completion, 4);
         case 5:
            return new SuspendTaskLambda((Uri) this.primary, (KifuFileActivity) secondaryTask, completion, 5);
         case 6: {
            SuspendTaskLambda task = new SuspendTaskLambda((lv1) secondaryTask, completion, 6);
            task.primary = value;
            return task;
         }
         case 7:
            return new SuspendTaskLambda((pl3) this.primary, (j31) secondaryTask, completion, 7);
         case 8:
            return new SuspendTaskLambda((CoroutineSession) this.primary, (EngineProcess) secondaryTask, completion, 8);
         case 9:
            return new SuspendTaskLambda((ViewWrapper) this.primary, (xo) secondaryTask, completion, 9);
         case 10:
            return new SuspendTaskLambda((ads_mobile_sdk.tx0) this.primary, (ads_mobile_sdk.b01) secondaryTask, completion, 10);
         case 11:
            return new SuspendTaskLambda((ads_mobile_sdk.i82) this.primary, (ads_mobile_sdk.m6) secondaryTask, completion, 11);
         case 12:
            return new SuspendTaskLambda(completion, (ads_mobile_sdk.ih0) this.primary, (b5) secondaryTask, 12);
         case 13:
            return new SuspendTaskLambda((ViewParent) this.primary, (ads_mobile_sdk.c92) secondaryTask, completion, 13);
         case 14:
            return new SuspendTaskLambda(completion, (ads_mobile_sdk.ih0) this.primary, (String) secondaryTask, 14);
         case 15:
            return new SuspendTaskLambda(completion, (ads_mobile_sdk.ih0) this.primary, (qy2) secondaryTask, 15);
         case 16:
            return new SuspendTaskLambda((ads_mobile_sdk.iw1) this.primary, (ads_mobile_sdk.ew1) secondaryTask, completion, 16);
         case 17:
            return new SuspendTaskLambda((ads_mobile_sdk.tx0) this.primary, (Toolbar) secondaryTask, completion, 17);
         case 18: {
            SuspendTaskLambda task = new SuspendTaskLambda((ads_mobile_sdk.n42) secondaryTask, completion, 18);
            task.primary = value;
            return task;
         }
         case 19: {
            SuspendTaskLambda task = new SuspendTaskLambda((ads_mobile_sdk.hr1) secondaryTask, completion, 19);
            task.primary = value;
            return task;
         }
         case 20:
            return new SuspendTaskLambda((ads_mobile_sdk.pk3) this.primary, (Context) secondaryTask, completion, 20);
         case 21:
            return new SuspendTaskLambda((ads_mobile_sdk.tx0) this.primary, (Executor) secondaryTask, completion, 21);
         case 22: {
            SuspendTaskLambda task = new SuspendTaskLambda((ri4) secondaryTask, completion, 22);
            task.primary = value;
            return task;
         }
         case 23:
            return new SuspendTaskLambda((dm1) this.primary, (ads_mobile_sdk.it1) secondaryTask, completion, 23);
         case 24: {
            SuspendTaskLambda task = new SuspendTaskLambda((ads_mobile_sdk.zs3) secondaryTask, completion, 24);
            task.primary = value;
            return task;
         }
         case 25:
            return new SuspendTaskLambda(completion, (ads_mobile_sdk.ih0) this.primary, (f31) secondaryTask, 25);
         case 26:
            return new SuspendTaskLambda((ads_mobile_sdk.x43) this.primary, (ads_mobile_sdk.tx0) secondaryTask, completion, 26);
         case 27: {
            SuspendTaskLambda task = new SuspendTaskLambda((hd2) secondaryTask, completion, 27);
            task.primary = value;
            return task;
         }
         default:
            return new SuspendTaskLambda((ads_mobile_sdk.dq2) this.primary, (cd4) secondaryTask, completion, 28);
      }
   }

   /**
    * Entry point taking a receiver and a completion: builds a task, runs invokeSuspend with kz3.a,
    * and returns its result for tasks 2, 3, 5, 11, 13, 17, 21 and 27; all other tasks return kz3.a
    * whatever the body returned.
    */
   @Override
   public final Object invoke(Object receiver, Object completion) {
      int taskId = this.taskId;
      Object secondaryTask = this.secondary;
      kz3 unit = kz3.a;

      switch (taskId) {
         case 0: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 1: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 2: {
            pa0 scope = (pa0) receiver;
            // The scope becomes the new task's primary, which task 2 uses to launch the
            // replacement job.
            return ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
         }
         case 3: {
            oi3 state = (oi3) receiver;
            // The oi3 receiver becomes it in the comparison, with the captured secondary as other.
            return ((SuspendTaskLambda) this.create((ContinuationParam) completion, state)).invokeSuspend(unit);
         }
         case 4: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 5: {
            pa0 scope = (pa0) receiver;
            return ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
         }
         case 6: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 7: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 8: {
            pa0 scope = (pa0) receiver;
            ((SuspendTaskLambda) this.create((ContinuationParam) completion, scope)).invokeSuspend(unit);
            return unit;
         }
         case 9: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            // The task is built directly, which matches what create gives for this id; the scope
            // receiver is unused.
            new SuspendTaskLambda((ViewWrapper) this.primary, (xo) secondaryTask, continuation, 9).invokeSuspend(unit);
            return unit;
         }
         case 10: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda((ads_mobile_sdk.tx0) this.primary, (ads_mobile_sdk.b01) secondaryTask, continuation, 10).invokeSuspend(unit);
            return unit;
         }
         case 11: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            return new SuspendTaskLambda((ads_mobile_sdk.i82) this.primary, (ads_mobile_sdk.m6) secondaryTask, continuation, 11).invokeSuspend(unit);
         }
         case 12: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda(continuation, (ads_mobile_sdk.ih0) this.primary, (b5) secondaryTask, 12).invokeSuspend(unit);
            return unit;
         }
         case 13: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            return new SuspendTaskLambda((ViewParent) this.primary, (ads_mobile_sdk.c92) secondaryTask, continuation, 13).invokeSuspend(unit);
         }
         case 14: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda(continuation, (ads_mobile_sdk.ih0) this.primary, (String) secondaryTask, 14).invokeSuspend(unit);
            return unit;
         }
         case 15: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda(continuation, (ads_mobile_sdk.ih0) this.primary, (qy2) secondaryTask, 15).invokeSuspend(unit);
            return unit;
         }
         case 16: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda((ads_mobile_sdk.iw1) this.primary, (ads_mobile_sdk.ew1) secondaryTask, continuation, 16).invokeSuspend(unit);
            return unit;
         }
         case 17: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            return new SuspendTaskLambda((ads_mobile_sdk.tx0) this.primary, (Toolbar) secondaryTask, continuation, 17).invokeSuspend(unit);
         }
         case 18: {
            // The database receiver is written into the new task's primary here, the same way
            // create would write it.
            SQLiteDatabase database = (SQLiteDatabase) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            SuspendTaskLambda task = new SuspendTaskLambda((ads_mobile_sdk.n42) secondaryTask, continuation, 18);
            task.primary = database;
            task.invokeSuspend(unit);
            return unit;
         }
         case 19: {
            ads_mobile_sdk.tx0 webView = (ads_mobile_sdk.tx0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            ((SuspendTaskLambda) this.create(continuation, webView)).invokeSuspend(unit);
            return unit;
         }
         case 20: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda((ads_mobile_sdk.pk3) this.primary, (Context) secondaryTask, continuation, 20).invokeSuspend(unit);
            return unit;
         }
         case 21: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            // create ignores the scope for task 21, since the web view and executor are already
            // captured.
            return ((SuspendTaskLambda) this.create(continuation, scope)).invokeSuspend(unit);
         }
         case 22: {
            ads_mobile_sdk.tx0 webView = (ads_mobile_sdk.tx0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            SuspendTaskLambda task = new SuspendTaskLambda((ri4) secondaryTask, continuation, 22);
            task.primary = webView;
            task.invokeSuspend(unit);
            return unit;
         }
         case 23: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda((dm1) this.primary, (ads_mobile_sdk.it1) secondaryTask, continuation, 23).invokeSuspend(unit);
            return unit;
         }
         case 24: {
            ads_mobile_sdk.tx0 webView = (ads_mobile_sdk.tx0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            ((SuspendTaskLambda) this.create(continuation, webView)).invokeSuspend(unit);
            return unit;
         }
         case 25: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda(continuation, (ads_mobile_sdk.ih0) this.primary, (f31) secondaryTask, 25).invokeSuspend(unit);
            return unit;
         }
         case 26: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            new SuspendTaskLambda((ads_mobile_sdk.x43) this.primary, (ads_mobile_sdk.tx0) secondaryTask, continuation, 26).invokeSuspend(unit);
            return unit;
         }
         case 27: {
            ads_mobile_sdk.od1 adFrameId = (ads_mobile_sdk.od1) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            // The od1 receiver becomes the frame id of the returned ru2.
            return ((SuspendTaskLambda) this.create(continuation, adFrameId)).invokeSuspend(unit);
         }
         default: {
            pa0 scope = (pa0) receiver;
            ContinuationParam continuation = (ContinuationParam) completion;
            // Any taskId above 27 runs as task 28, the default branch of invokeSuspend.
            new SuspendTaskLambda((ads_mobile_sdk.dq2) this.primary, (cd4) secondaryTask, continuation, 28).invokeSuspend(unit);
            return unit;
         }
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable, checked or not, propagates
      // unchanged; the RuntimeException return type only lets callers write throw rethrow(t).
      throw (T) thrown;
   }
}
