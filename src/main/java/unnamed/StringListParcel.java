/*
 * Parcelable carrying an optional string list and a label. writeToParcel wraps both in one
 * enclosing section, writing the list as field 1 and the label as field 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcel extends ParcelableBase {

    public static final Parcelable.Creator<StringListParcel> CREATOR = new ParcelCreator(14);
    public final List items;
    public final String label;

    public StringListParcel(ArrayList items, String label) {
        this.items = items;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = Helpers.beginSection(parcel, 20293);
        List list = this.items;
        // A null list writes no field 1 at all, rather than an empty list.
        if (list != null) {
            int listHeader = Helpers.beginSection(parcel, 1);
            parcel.writeStringList(list);
            Helpers.endSection(parcel, listHeader);
        }
        Helpers.writeString(parcel, 2, this.label);
        Helpers.endSection(parcel, header);
    }
}
