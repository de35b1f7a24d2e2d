/*
 * Client-side binder proxy that marshals a request into a Parcel and sends it with transaction
 * code 2 through the BinderProxy base class.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class ServiceProxy extends BinderProxy implements ServiceApi {
	public ServiceProxy(IBinder binder, String descriptor, int version) {
		super(binder, descriptor, version);
	}

	public final void transactWithBundle(String packageName, String action, String category, Bundle args, ServiceListener listener) {
		Parcel data = obtainParcel();
		data.writeString(packageName);
		data.writeString(action);
		data.writeString(category);
		int VERSION = TransactionCodes.VERSION;
		// The 1 marks a present Bundle ahead of its contents, so args must be non-null.
		data.writeInt(1);
		args.writeToParcel(data, 0);

		if (listener == null) {
			data.writeStrongBinder(null);
		} else {
			IBinder asBinder = listener;
			data.writeStrongBinder(asBinder);
		}

		transact(data, 2);
	}
}
