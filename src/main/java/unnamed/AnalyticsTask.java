/*
 * Turns queued items and device details into reports for one target object, with taskType choosing
 * the job. Type 0 snapshots the builder in target.q under the lock on target.n, drains target.r
 * under the lock on target.o, turns each item into an em1 record, and hands reports in batches
 * capped by target.g to target.a. Any other type builds one s7 record from device, locale, package
 * and sampling details and passes it to target.q.a under target.n. Type 0 holds that same lock
 * while snapshotting, so the two never overlap on q.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public final class AnalyticsTask implements Runnable {
    /**
     * Chooses the job in run: 0 drains and reports queued items, and any other value builds the
     * one-off device record.
     */
    public final int taskType;
    public final ads_mobile_sdk.qm1 target;

    public AnalyticsTask(ads_mobile_sdk.qm1 target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts at 3 because a kind number of 2 leaves it unchanged in the switch below.
        int kindCode = 3;
        int type = this.taskType;
        ads_mobile_sdk.qm1 target = this.target;
        switch (type) {
            case 0:
                ads_mobile_sdk.au0 reportBuilder;
                // Only the snapshot is taken under target.n. Building and sending the records
                // happen outside the lock.
                synchronized (target.n) {
                    ads_mobile_sdk.au0 stateBuilder = target.q;
                    // a.a(5, null) yields the au0 whose b is set to q's current b. k() is called
                    // on that b first when j() reports true.
                    ads_mobile_sdk.au0 snapshot = (ads_mobile_sdk.au0) stateBuilder.a.a(5, null);
                    boolean mutable = stateBuilder.b.j();
                    ads_mobile_sdk.cu0 message = stateBuilder.b;
                    if (mutable) {
                        message.k();
                        message = stateBuilder.b;
                    }
                    snapshot.b = message;
                    reportBuilder = (ReportBuilder) snapshot;
                }
                FrozenList pending;
                // Copies and empties target.r and clears target.s in one step under target.o.
                // Items queued after this point are left for a later run.
                synchronized (target.o) {
                    pending = FrozenList.copyOf(target.r);
                    target.r.clear();
                    target.s = false;
                }
                ReadOnlyListIterator entries = pending.listIterator(0);
                // count holds the number of records in the report being built. With target.g = 2
                // and five pending items, reports go out holding 2, then 2, and after the loop 1.
                int count = 0;
                while (entries.hasNext()) {
                    ads_mobile_sdk.pm1 entry = (ads_mobile_sdk.pm1) entries.next();
                    // Send a full batch before adding more entries
                    if (count >= target.g) {
                        // Hands over the report built so far. It then applies s7.p with in2.e to
                        // the builder's message and restarts the count at zero.
                        target.a((ads_mobile_sdk.s7) reportBuilder.a());
                        reportBuilder.b();
                        ads_mobile_sdk.s7 flushed = (ads_mobile_sdk.s7) reportBuilder.b;
                        ads_mobile_sdk.s7.p(flushed, ads_mobile_sdk.in2.e);
                        count = 0;
                    }
                    // Each field set on the record also ORs its own bit into the value read by
                    // em1.b: 1 for entry.a, 2 for entry.b, 32 for entry.e and 4 for the level.
                    ads_mobile_sdk.au0 entryBuilder = ads_mobile_sdk.em1.o();
                    long primaryValue = entry.a;
                    entryBuilder.b();
                    ads_mobile_sdk.em1 withPrimary = (ads_mobile_sdk.em1) entryBuilder.b;
                    ads_mobile_sdk.em1.c(withPrimary, 1 | ads_mobile_sdk.em1.b(withPrimary));
                    ads_mobile_sdk.em1.f(withPrimary, primaryValue);
                    long secondaryValue = entry.b;
                    entryBuilder.b();
                    ads_mobile_sdk.em1 withSecondary = (ads_mobile_sdk.em1) entryBuilder.b;
                    ads_mobile_sdk.em1.c(withSecondary, 2 | ads_mobile_sdk.em1.b(withSecondary));
                    ads_mobile_sdk.em1.g(withSecondary, secondaryValue);
                    long extraValue = entry.e;
                    entryBuilder.b();
                    ads_mobile_sdk.em1 withExtra = (ads_mobile_sdk.em1) entryBuilder.b;
                    ads_mobile_sdk.em1.c(withExtra, 32 | ads_mobile_sdk.em1.b(withExtra));
                    ads_mobile_sdk.em1.d(withExtra, extraValue);
                    String detail = entry.d;
                    // A null entry.d leaves that field unset.
                    if (detail != null) {
                        entryBuilder.b();
                        ((ads_mobile_sdk.em1) entryBuilder.b).b(detail);
                    }
                    Throwable error = entry.c;
                    // The level is 3 when the entry carries a Throwable and 2 otherwise. It goes
                    // through EnumCodes.toNumber before it is stored.
                    int level = error != null ? 3 : 2;
                    entryBuilder.b();
                    ads_mobile_sdk.em1 withLevel = (ads_mobile_sdk.em1) entryBuilder.b;
                    ads_mobile_sdk.em1.h(withLevel, EnumCodes.toNumber(level));
                    ads_mobile_sdk.em1.c(withLevel, 4 | ads_mobile_sdk.em1.b(withLevel));
                    if (error != null) {
                        String errorClass = error.getClass().getName();
                        entryBuilder.b();
                        ((ads_mobile_sdk.em1) entryBuilder.b).c(errorClass);
                        String stackTrace;
                        // The catch is needed because StringWriter.close declares IOException. If
                        // that is ever thrown, an empty stack trace is stored.
                        try (StringWriter stringWriter = new StringWriter();
                             PrintWriter printWriter = new PrintWriter(stringWriter)) {
                            error.printStackTrace(printWriter);
                            stackTrace = stringWriter.toString();
                        } catch (IOException e) {
                            stackTrace = "";
                        }
                        entryBuilder.b();
                        ((ads_mobile_sdk.em1) entryBuilder.b).d(stackTrace);
                    }
                    ads_mobile_sdk.em1 builtEntry = (ads_mobile_sdk.em1) entryBuilder.a();
                    reportBuilder.b();
                    ((ads_mobile_sdk.s7) reportBuilder.b).a(builtEntry);
                    count++;
                }
                // Sends the last partial report. With no pending items, nothing is sent at all.
                if (count > 0) {
                    target.a((ads_mobile_sdk.s7) reportBuilder.a());
                    reportBuilder.b();
                    ads_mobile_sdk.s7 remaining = (ads_mobile_sdk.s7) reportBuilder.b;
                    ads_mobile_sdk.s7.p(remaining, ads_mobile_sdk.in2.e);
                }
                return;
            default:
                // Runs only while target.e is true and target.m.getAndSet(true) returns false.
                // Once m is set, later runs of this branch build nothing.
                if (target.e && !target.m.getAndSet(true)) {
                    Context context = target.a;
                    String sourceName = target.j;
                    int kind = target.k;
                    double sampleRate = target.i;
                    long timeValue = target.l;
                    Locale locale = Locale.getDefault();
                    // Kind numbers 0 to 6 map onto codes 1 to 7, with 2 keeping the starting 3.
                    // Any other number yields 0, which the check below raises to 1. For example, 4
                    // gives 5 and 9 gives 1.
                    switch (LogSourceKind._getNumber(kind)) {
                        case 0:
                            kindCode = 1;
                            break;
                        case 1:
                            kindCode = 2;
                            break;
                        case 2:
                            break;
                        case 3:
                            kindCode = 4;
                            break;
                        case 4:
                            kindCode = 5;
                            break;
                        case 5:
                            kindCode = 6;
                            break;
                        case 6:
                            kindCode = 7;
                            break;
                        default:
                            kindCode = 0;
                            break;
                    }
                    if (kindCode == 0) {
                        kindCode = 1;
                    }
                    ads_mobile_sdk.au0 infoBuilder = ads_mobile_sdk.s7.o();
                    long sdkInt = Build.VERSION.SDK_INT;
                    infoBuilder.b();
                    ads_mobile_sdk.s7 withSdk = (ads_mobile_sdk.s7) infoBuilder.b;
                    // As with entry records, each numeric setter is paired with ORing a bit into
                    // the value from s7.b. The bits here are 1, 2048, 4096, 1024, 512, 64 and 16.
                    ads_mobile_sdk.s7.g(withSdk, 1 | ads_mobile_sdk.s7.b(withSdk));
                    ads_mobile_sdk.s7.d(withSdk, sdkInt);
                    String model = Build.MODEL;
                    infoBuilder.b();
                    ((ads_mobile_sdk.s7) infoBuilder.b).g(model);
                    String language = locale.getLanguage();
                    infoBuilder.b();
                    ((ads_mobile_sdk.s7) infoBuilder.b).f(language);
                    String country = locale.getCountry();
                    infoBuilder.b();
                    ((ads_mobile_sdk.s7) infoBuilder.b).d(country);
                    infoBuilder.b();
                    ((ads_mobile_sdk.s7) infoBuilder.b).e(sourceName);
                    infoBuilder.b();
                    ads_mobile_sdk.s7 withKind = (ads_mobile_sdk.s7) infoBuilder.b;
                    ads_mobile_sdk.s7.o(withKind, StringBuilders._getNumber$2(kindCode));
                    int kindFlags = ads_mobile_sdk.s7.b(withKind);
                    ads_mobile_sdk.s7.g(withKind, kindFlags | 2048);
                    infoBuilder.b();
                    ads_mobile_sdk.s7 withPlatform = (ads_mobile_sdk.s7) infoBuilder.b;
                    ads_mobile_sdk.s7.q(withPlatform, PlatformCodes.forNumber(2));
                    int platformFlags = ads_mobile_sdk.s7.b(withPlatform);
                    ads_mobile_sdk.s7.g(withPlatform, platformFlags | 4096);
                    String packageName = context.getPackageName();
                    infoBuilder.b();
                    ((ads_mobile_sdk.s7) infoBuilder.b).c(packageName);
                    infoBuilder.b();
                    int timeFlags = ads_mobile_sdk.s7.b((ads_mobile_sdk.s7) infoBuilder.b);
                    ads_mobile_sdk.s7.g((ads_mobile_sdk.s7) infoBuilder.b, timeFlags | 1024);
                    ads_mobile_sdk.s7.r((ads_mobile_sdk.s7) infoBuilder.b, timeValue);
                    // Stores the reciprocal of the rate rounded to a whole number, so 0.25 gives 4
                    // and 0.3 gives 3. A rate of zero or below skips the field, which also avoids
                    // dividing by zero.
                    if (sampleRate > 0.0d) {
                        long round = Math.round(1.0d / sampleRate);
                        infoBuilder.b();
                        ads_mobile_sdk.s7 withSampling = (ads_mobile_sdk.s7) infoBuilder.b;
                        int samplingFlags = ads_mobile_sdk.s7.b(withSampling);
                        ads_mobile_sdk.s7.g(withSampling, samplingFlags | 512);
                        ads_mobile_sdk.s7.s(withSampling, round);
                    }
                    PackageManager packageManager = context.getPackageManager();
                    // getPackageInfo can throw for an unknown package name. Any exception leaves
                    // the version field and its 64 bit unset.
                    try {
                        long versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
                        infoBuilder.b();
                        ads_mobile_sdk.s7 withVersion = (ads_mobile_sdk.s7) infoBuilder.b;
                        int versionFlags = ads_mobile_sdk.s7.b(withVersion);
                        ads_mobile_sdk.s7.g(withVersion, versionFlags | 64);
                        ads_mobile_sdk.s7.f(withVersion, versionCode);
                    } catch (Exception ignored) {
                    }
                    // A RuntimeException from the feature or UI mode queries leaves the device
                    // field unset without losing the rest of the record.
                    try {
                        int deviceType;
                        // The first match wins: automotive 5, watch 4, pc 7. Otherwise the value
                        // is 6 when the UI mode type is 4 (television) and 2 when it is not or no
                        // UiModeManager is returned.
                        if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            deviceType = 5;
                        } else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            deviceType = 4;
                        } else if (packageManager.hasSystemFeature("android.hardware.type.pc")) {
                            deviceType = 7;
                        } else {
                            UiModeManager uiModeManager = (UiModeManager) context.getSystemService("uimode");
                            deviceType = (uiModeManager == null || uiModeManager.getCurrentModeType() != 4) ? 2 : 6;
                        }
                        infoBuilder.b();
                        ads_mobile_sdk.s7 withDevice = (ads_mobile_sdk.s7) infoBuilder.b;
                        ads_mobile_sdk.s7.h(withDevice, EnumCodes.toNumber(deviceType));
                        int deviceFlags = ads_mobile_sdk.s7.b(withDevice);
                        ads_mobile_sdk.s7.g(withDevice, deviceFlags | 16);
                    } catch (RuntimeException ignored) {
                    }
                    ads_mobile_sdk.s7 info = (ads_mobile_sdk.s7) infoBuilder.a();
                    synchronized (target.n) {
                        target.q.a(info);
                    }
                    return;
                }
                return;
        }
    }
}
