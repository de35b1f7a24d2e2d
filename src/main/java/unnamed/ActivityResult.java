/*
 * Holds an activity's request code, result code and Intent, and writes them to a Parcel as fields
 * numbered 1 to 3.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult extends z1 {
  public static final Parcelable.Creator<ActivityResult> CREATOR = new b4(12);

  public final int requestCode;

  public final int resultCode;

  public final Intent data;

  public ActivityResult(int requestCode, int resultCode, Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The position from gg1.Y is passed to gg1.Z after the last field, so all three fields are
    // written between these two calls.
    int start = gg1.Y(parcel, 20293);
    gg1.X(parcel, 1, 4);
    parcel.writeInt(requestCode);
    gg1.X(parcel, 2, 4);
    parcel.writeInt(resultCode);
    gg1.R(parcel, 3, data, flags);
    gg1.Z(parcel, start);
  }
}
