/*
 * Holds the fixed inputs of one analysis (rules, starting position, options, listener) and keeps a
 * single SearchCache matched to the current ContextKey. The cache is null until refreshCache first
 * runs, and it is rebuilt only when the key or its freshness changes. Callers should call
 * refreshCache before reading the cache field.
 */
package unnamed;

import java.util.List;

public final class AnalysisSession {
    public final Rules rules;
    public final Position position;
    public final int maxPly = Integer.MAX_VALUE;
    public final int workers = 1;
    public final boolean ponder;
    public final int depth = 1;
    public final Density options;
    public final Listener listener;
    public final List history;
    public ContextKey contextKey;
    public SearchCache cache;
    public AnalysisSession(
            Rules rules,
            Position position,
            boolean ponder,
            Density options,
            Listener listener, int flags
    ) {
        this.rules = rules;
        this.position = position;
        this.ponder = ponder;
        this.options = options;
        this.listener = listener;
        this.history = Empties.EMPTY_LIST;
    }

    /**
     * Reuses the existing cache only when the same key instance is passed and the cache is not
     * stale; otherwise it builds a new one for the position adjusted to that key.
     */
    public final void refreshCache(ContextKey nextKey) {
        SearchCache currentCache = this.cache;
        SearchCache next;
        // Rebuild when there is no cache, the key changed or the cache is stale
        if (currentCache == null || nextKey != contextKey || currentCache.isStale()) {
            contextKey = nextKey;
            Position nextPosition = PositionUtil.forContext(position, nextKey);
            next = new SearchCache(rules, nextPosition, history, options, listener);
        } else {
            next = currentCache;
        }
        this.cache = next;
    }
}
