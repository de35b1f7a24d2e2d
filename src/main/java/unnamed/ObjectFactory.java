/*
 * Supplies one object per get() call, chosen by the type code fixed at construction. Most codes
 * build a new instance on each call. Codes 15 and 28 and the default return static fields of
 * ads_mobile_sdk.bo0, and the default covers every code above 27.
 */
package unnamed;

import android.os.Build;

import java.util.UUID;

public final class ObjectFactory implements InstanceProvider {
    public final int type;

    public ObjectFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                // Returns the build host string and fails fast if it is null.
                String str = Build.HOST;
                ValueChecks.checkNotNull(str);
                return str;
            case 1:
                return new DefaultSettingsStore();
            case 2:
                return new ads_mobile_sdk.ym2();
            case 3:
                return new ads_mobile_sdk.a33();
            case 4:
                // A fresh random UUID string is produced on each call, so two calls never share an
                // id.
                String uuid = UUID.randomUUID().toString();
                uuid.getClass();
                return uuid;
            case 5:
                return new ads_mobile_sdk.ax2();
            case 6:
                return new ads_mobile_sdk.b41();
            case 7:
                return new RequestTracker();
            case 8:
                return new ComponentSlot(28, (byte) 0);
            case 9:
                return new SignalCollector();
            case 10:
                return new EventRecorder();
            case 11:
                return new CacheRegistry();
            case 12:
                return new SessionMonitor();
            case 13:
                return new ConfigLoader();
            case 14:
                return new ads_mobile_sdk.gg2();
            case 15:
                return ads_mobile_sdk.bo0.a;
            case 16:
                // Autoboxed to an Integer.
                return 1;
            case 17:
                return new ads_mobile_sdk.g9();
            case 18:
                return new ads_mobile_sdk.kh0();
            case 19:
                return new ads_mobile_sdk.uo3();
            case 20:
                return new MetricsBuffer();
            case 21:
                return new ListenerRegistry();
            case 22:
                return new StateTracker();
            case 23:
                return new TaskScheduler();
            case 24:
                // Unlike most cases, this one delegates creation to FlowFactory rather than
                // calling a constructor.
                return FlowFactory.create(0, 7, null);
            case 25:
                return new ads_mobile_sdk.pb3();
            case 26:
                return new ads_mobile_sdk.q61();
            case 27:
                return new ads_mobile_sdk.z93();
            case 28:
                return ads_mobile_sdk.bo0.a$1;
            default:
                return ads_mobile_sdk.bo0.a$2;
        }
    }
}
