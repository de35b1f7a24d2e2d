/*
 * UI callback that either renders a localized close label in colorValue or, when the composer
 * reports nothing to draw, calls R() on it. mode changes only one numeric argument passed to
 * Label.render.
 */
package unnamed;

import com.zalrezo.sdroid2.R;

public final class CloseActionHandler implements TripleFunction {
    public final int mode;
    public final long colorValue;

    public CloseActionHandler(int mode, long colorValue) {
        this.mode = mode;
        this.colorValue = colorValue;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1, Object obj2) {
        int handle = mode;
        ContentScope scope = (ContentScope) obj0;
        c60 composer = (c60) obj1;
        int changed = (Integer) obj2;
        // getClass() makes a null scope throw a NullPointerException before anything is drawn.
        scope.getClass();

        // With changed = 16, (16 & 17) == 16, so O gets 0 and false. With changed = 17 it gets 1
        // and true.
        if (composer.O(changed & 1, (changed & 17) != 16)) {
            // Mode 0 passes 24576 in the third-from-last argument of Label.render. Every other
            // mode passes 0 there, and all other arguments match.
            switch (handle) {
                case 0 -> {
                    String label = KeyMapping.localizedString(R.string.action_close, composer);
                    Label.render(label, null, 0L, colorValue, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262126);
                }
                default -> {
                    String label = KeyMapping.localizedString(R.string.action_close, composer);
                    Label.render(label, null, 0L, colorValue, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262126);
                }
            }
        } else {
            composer.R();
        }

        return kz3.a;
    }
}
