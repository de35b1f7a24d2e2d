/*
 * Adds nothing to PresenterBase beyond passing its host and engine discoverer up.
 */
package unnamed;

public final class PopupPresenter extends PresenterBase {
    public PopupPresenter(PresenterHost host, EngineDiscoverer engineDiscoverer) {
        super(host, engineDiscoverer);
    }
}
