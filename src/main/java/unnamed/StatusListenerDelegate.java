/*
 * Forwards each status callback of a Cronet URL request to a wrapped StatusListener, adding no
 * behavior of its own.
 */
package unnamed;

import org.chromium.net.UrlRequest;

public final class StatusListenerDelegate extends UrlRequest.StatusListener {
    public final UrlRequest.StatusListener listener;

    public StatusListenerDelegate(final UrlRequest.StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStatus(final int i) {
        this.listener.onStatus(i);
    }
}
