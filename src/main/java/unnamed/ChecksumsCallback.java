/*
 * Receives the package manager's APK checksum list and reports a string to the result callback. It
 * scans in list order and reports the lower-case hex encoding of the first checksum whose type is
 * 8. A null list, a list without such an entry, or any throwable raised while reading falls back
 * to reporting an empty string.
 */
package unnamed;

import android.content.pm.ApkChecksum;
import android.content.pm.PackageManager;

import java.util.List;

public final class ChecksumsCallback implements PackageManager.OnChecksumsReadyListener {
    public final ResultCallback callback;

    public ChecksumsCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onChecksumsReady(List checksums) {
        ResultCallback callback = this.callback;
        if (checksums == null) {
            callback.onResult("");
            return;
        }
        try {
            int i = 0;
            int size = checksums.size();
            while (i < size) {
                ApkChecksum apkChecksum = (ApkChecksum) checksums.get(i);
                if (apkChecksum.getType() == 8) {
                    callback.onResult(ByteEncoding.HEX.lowerCase().encode(apkChecksum.getValue()));
                    return;
                }
                i++;
            }
        } catch (Throwable unused) {
        }
        callback.onResult("");
    }
}
