/*
 * Holder with two construction modes: one records a stream source and its entries, the other wraps
 * an Android GestureDetector around a touch callback.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;

import java.io.Serializable;

public final class GestureHandler {
    public final Object detector;
    public boolean enabled;
    public final Serializable listener;
    public int state;

    public GestureHandler(StreamSource streamSource, StreamEntry[] streamEntries, boolean z, int i) {
        this.detector = streamSource;
        this.listener = streamEntries;
        // Enabled only when entries exist and the flag is set.
        this.enabled = streamEntries != null && z;
        this.state = i;
    }

    public GestureHandler(Context context, TouchCallback touchCallback) {
        this.state = 0;
        this.listener = touchCallback;
        // The listener adapter is given this handler itself.
        this.detector = new GestureDetector(context, new GestureListenerAdapter(this));
    }
}
