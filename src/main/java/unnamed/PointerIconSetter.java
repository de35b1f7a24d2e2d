/*
 * Stateless singleton that sets a view's pointer icon from an icon description.
 */
package unnamed;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;

public final class PointerIconSetter {
    public static final PointerIconSetter INSTANCE = new PointerIconSetter();

    public final void applyPointerIcon(View view, DefaultSettings icon) {
        PointerIcon systemIcon;
        Context context = view.getContext();
        if (icon instanceof SystemIconType) {
            systemIcon = PointerIcon.getSystemIcon(context, ((SystemIconType) icon).iconId);
        } else {
            // Anything other than a SystemIconType falls back to a fixed system icon id.
            systemIcon = PointerIcon.getSystemIcon(context, 1000);
        }
        // Skips setPointerIcon when the view already shows an equal icon.
        if (!ObjectsUtil.isEqual(view.getPointerIcon(), systemIcon)) {
            view.setPointerIcon(systemIcon);
        }
    }
}
