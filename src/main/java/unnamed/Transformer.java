/*
 * One-argument function whose action is picked by kind and parameterised by an int value. Kinds 0
 * to 4 return a copy of AppSettings with one argument set from value, and kind 5 runs a Repeater
 * over consecutive indices starting at value. Any other kind tests whether a Square has that
 * index.
 */
package unnamed;

import java.util.List;

public final class Transformer implements ActionFunction2 {
    public final int kind;
    public final int value;

    /**
     * The source is not kept, and this constructor fixes the kind at 5.
     */
    public Transformer(ConfigSource configSource, int i) {
        this.value = i;
        this.kind = 5;
    }

    /**
     * The arguments come value first, then kind.
     */
    public Transformer(int i, int i2) {
        this.kind = i2;
        this.value = i;
    }

    @Override 
    public final Object invoke(Object obj) {
        int i = this.kind;
        int i2 = this.value;
        boolean z = false;
        switch (i) {
            case 0:
                AppSettings appSettings = (AppSettings) obj;
                appSettings.getClass();
                Theme.Companion.getClass();
                // Only the mapped theme argument and the two trailing ints differ from the zero,
                // null and false placeholders passed for every other field. Kinds 1 and 2 follow
                // the same shape with the shortcut and display-mode mappers.
                return AppSettings.copy$default(appSettings, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false, 0.0f, false, null, false, false, null, null, false, false, null, null, null, null, null, null, null, ThemeMapper.map(i2), -1, 131071);
            case 1:
                AppSettings appSettings2 = (AppSettings) obj;
                appSettings2.getClass();
                ShortcutAction.Companion.getClass();
                return AppSettings.copy$default(appSettings2, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false, 0.0f, false, null, false, false, null, null, false, false, ShortcutMapper.map(i2), null, null, null, null, null, null, null, -1, 261631);
            case 2:
                AppSettings appSettings3 = (AppSettings) obj;
                appSettings3.getClass();
                PvDisplayMode.Companion.getClass();
                return AppSettings.copy$default(appSettings3, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, PvDisplayMapper.map(i2), false, 0.0f, false, null, false, false, null, null, false, false, null, null, null, null, null, null, null, null, -134217729, 262143);
            case 3:
                AppSettings appSettings4 = (AppSettings) obj;
                List defaultList = SettingsDefaults.LIST;
                appSettings4.getClass();
                // Kinds 3 and 4 pass value unmapped, as the fifth and sixth arguments after the
                // settings respectively.
                return AppSettings.copy$default(appSettings4, null, null, null, null, i2, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false, 0.0f, false, null, false, false, null, null, false, false, null, null, null, null, null, null, null, null, -33, 262143);
            case 4:
                AppSettings appSettings5 = (AppSettings) obj;
                List defaultList2 = SettingsDefaults.LIST;
                appSettings5.getClass();
                return AppSettings.copy$default(appSettings5, null, null, null, null, 0, i2, 0, false, null, null, null, 0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false, 0.0f, false, null, false, false, null, null, false, false, null, null, null, null, null, null, null, null, -65, 262143);
            case 5:
                Repeater repeater = (Repeater) obj;
                SnapshotState snapshot = CoroutineSuspender.current();
                ActionFunction2 readObserver = snapshot != null ? snapshot.getReadObserver() : null;
                // Saves and at once restores the current snapshot together with its read observer
                // before running; when there is no current snapshot, the observer passed is null.
                CoroutineSuspender.restore(snapshot, CoroutineSuspender.save(snapshot), readObserver);
                int i4 = repeater.count;
                // A count of -1 means two runs. For example, value 10 with count -1 runs indices
                // 10 and 11, and count 0 runs nothing.
                if (i4 == -1) {
                    i4 = 2;
                }
                for (int i5 = 0; i5 < i4; i5++) {
                    repeater.run(i2 + i5);
                }
                return Unit.INSTANCE;
            default:
                Square square = (Square) obj;
                // A null square gives false instead of throwing.
                if (square != null && square.index == i2) {
                    z = true;
                }
                return Boolean.valueOf(z);
        }
    }
}
