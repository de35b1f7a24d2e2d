/*
 * Applies one boolean to an object chosen by selector. Selector 0 shows or hides a ViewWrapper.
 * Every other selector returns a copy of an AppSettings in which one slot holds flag, or a Player
 * derived from it. Both fields are final, so one instance can be invoked repeatedly and each call
 * depends only on its argument. The argument must have the type its branch casts to, or invoke
 * throws ClassCastException.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class FieldSetter implements ActionFunction2 {
    /**
     * Picks the branch in invoke. 0 through 11 have explicit cases, and any other value, negatives
     * included, falls to the default branch.
     */
    public final int selector;
    /**
     * The value every branch writes. In the player cases, true becomes Player.Computer and false
     * becomes Player.Human.
     */
    public final boolean flag;
    /**
     * Takes flag first and selector second, the reverse of the field order, so callers must pass
     * them in this order.
     */
    public FieldSetter(boolean flag, int selector) {
        this.selector = selector;
        this.flag = flag;
    }
    @Override
    public final Object invoke(Object o) {
        switch (selector) {
            case 0:
                ViewWrapper v = (ViewWrapper) o;
                // getClass() dereferences the argument, so a null input fails here with
                // NullPointerException before anything is changed; each branch repeats this check.
                v.getClass();
                // false gives INVISIBLE rather than GONE, so a hidden view keeps its space in the
                // layout.
                v.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                // This branch changes the view in place and returns the constant kz3.a instead of
                // a new object.
                return kz3.a;
            case 1:
                AppSettings settings1 = (AppSettings) o;
                settings1.getClass();
                // Only one slot carries flag; the other slots get null, zero or false
                // placeholders. The last two ints are all-ones masks with exactly one bit cleared
                // in total, and that bit moves with the slot used. Here -32769 is every bit except
                // bit 15, and 262143 is 2^18 - 1 with none cleared.
                return AppSettings.copy(settings1,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,flag,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-32769,262143);
            case 2:
                AppSettings settings2 = (AppSettings) o;
                settings2.getClass();
                return AppSettings.copy(settings2,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,flag,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-4194305,262143);
            case 3:
                AppSettings settings3 = (AppSettings) o;
                settings3.getClass();
                return AppSettings.copy(settings3,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,flag,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-268435457,262143);
            case 4:
                AppSettings settings4 = (AppSettings) o;
                settings4.getClass();
                // Here the first mask is -1, with nothing cleared. The second, 261887, is 262143
                // minus 256, so bit 8 of the second mask is the cleared one.
                return AppSettings.copy(settings4,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,flag,null,
                        null,null,null,null,null,null,
                        null,-1,261887);
            case 5:
                AppSettings settings5 = (AppSettings) o;
                settings5.getClass();
                // Cases 5 and 6 put flag in adjacent slots, and their masks match: 262141 clears
                // bit 1 and 262142 clears bit 0.
                return AppSettings.copy(settings5,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,flag,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-1,262141);
            case 6:
                AppSettings settings6 = (AppSettings) o;
                settings6.getClass();
                return AppSettings.copy(settings6,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,flag,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-1,262142);
            case 7:
                AppSettings settings7 = (AppSettings) o;
                settings7.getClass();
                return AppSettings.copy(settings7,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        flag,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-1048577,262143);
            case 8:
                AppSettings settings8 = (AppSettings) o;
                settings8.getClass();
                return AppSettings.copy(settings8,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,flag,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-2097153,262143);
            case 9:
                AppSettings settings9 = (AppSettings) o;
                settings9.getClass();
                return AppSettings.copy(settings9,null,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,flag,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-67108865,262143);
            case 10:
                AppSettings settings10 = (AppSettings) o;
                List pOrder10 = Constants.playerOrder;
                settings10.getClass();
                // Passes a Player in the second slot, true giving Computer and false giving Human,
                // with mask -3 clearing bit 1.
                return AppSettings.copy(settings10,null,flag ? Player.Computer : Player.Human,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-3,262143);
            case 11:
                AppSettings settings11 = (AppSettings) o;
                List pOrder11 = Constants.playerOrder;
                settings11.getClass();
                // Same conversion as case 10, but in the first slot, with mask -2 clearing bit 0.
                return AppSettings.copy(settings11,flag ? Player.Computer : Player.Human,null,null,null,0,0,0,false,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-2,262143);
            // Reached for any selector outside 0 to 11, so an unexpected selector still edits an
            // AppSettings rather than failing.
            default:
                AppSettings settings12 = (AppSettings) o;
                List pOrder12 = Constants.playerOrder;
                settings12.getClass();
                // flag goes in the eighth slot, with mask -513 clearing bit 9.
                return AppSettings.copy(settings12,null,null,null,null,0,0,0,flag,
                        null,null,null,0,0,false,0,null,0,
                        false,false,false,null,
                        null,0,false,null,false,
                        0f,false,null,false,false,
                        null,null,false,false,null,
                        null,null,null,null,null,null,
                        null,-513,262143);
        }
    }
}
