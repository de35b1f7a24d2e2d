/*
 * ScopeFactory whose create ignores size, key and metrics and returns a new SourceHelper over the
 * stored SourceData on each call.
 */
package unnamed;

public final class DelegatingFactory implements ScopeFactory {

    public final SourceData source;

    public DelegatingFactory(SourceData source) {
        this.source = source;
    }

    @Override
    public final ComposeHelper create(long size, ContextKey key, hh0 metrics) {
        return new SourceHelper(this.source);
    }
}
