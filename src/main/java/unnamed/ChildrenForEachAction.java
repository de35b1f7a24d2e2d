/*
 * Placement callback that puts every measured child of a list at offset (0, 0), in list order,
 * using one of three placement calls chosen by kind.
 */
package unnamed;

import java.util.ArrayList;

public final class ChildrenForEachAction extends BaseSettingsItem implements ActionFunction2 {
    /**
     * Kinds 0 and 1 use placeChild, kind 2 uses placeChildDirect, and any other value uses
     * placeChildLayered.
     */
    public final int kind;
    public final ArrayList children;

    public ChildrenForEachAction(int i, ArrayList arrayList) {
        super(1);
        this.kind = i;
        this.children = arrayList;
    }

    @Override // unnamed.ActionFunction2
    public final Object invoke(Object obj) {
        // Each branch casts the argument to PlaceScope. An empty list places nothing and the call
        // still returns kz3.a.
        switch (this.kind) {
            case 0:
                PlaceScope placeScope = (PlaceScope) obj;
                int size = this.children.size();
                for (int i = 0; i < size; i++) {
                    PlaceScope.placeChild(placeScope, (VirtualPlaceable) this.children.get(i), 0, 0);
                }
                break;
            case 1:
                PlaceScope placeScope2 = (PlaceScope) obj;
                // Kind 1 walks indices 0 to size − 1 inclusive; the size2 >= 0 check keeps an
                // empty list from reading index 0.
                int size2 = this.children.size() - 1;
                if (size2 >= 0) {
                    int i2 = 0;
                    while (true) {
                        PlaceScope.placeChild(placeScope2, (VirtualPlaceable) this.children.get(i2), 0, 0);
                        if (i2 == size2) {
                            break;
                        }
                        i2++;
                    }
                }
                break;
            case 2:
                PlaceScope placeScope3 = (PlaceScope) obj;
                int size3 = this.children.size();
                for (int i3 = 0; i3 < size3; i3++) {
                    PlaceScope.placeChildDirect(placeScope3, (VirtualPlaceable) this.children.get(i3), 0, 0);
                }
                break;
            default:
                PlaceScope placeScope4 = (PlaceScope) obj;
                int size4 = this.children.size();
                for (int i4 = 0; i4 < size4; i4++) {
                    PlaceScope.placeChildLayered(placeScope4, (VirtualPlaceable) this.children.get(i4), 0, 0);
                }
                break;
        }
        return kz3.a;
    }
}
