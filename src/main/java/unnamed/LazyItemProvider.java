/*
 * Item provider for a lazy list. The count comes from the factory's spec, and items are looked up
 * first in a buffer window and otherwise asked of the factory. Each item is rendered inside a
 * restartable composer group. Equality and hashing follow the factory only, so providers with
 * different buffers compare equal when their factories do.
 */
package unnamed;

public final class LazyItemProvider implements ItemProvider {
    public final Scope scope;
    public final ChannelFactory provider;
    public final Buffer buffer;

    public LazyItemProvider(final Scope scope, final LazyChannelFactory provider, final Buffer buffer) {
        this.scope = scope;
        this.provider = provider;
        this.buffer = buffer;
    }

    @Override
    public int getItemCount() {
        return this.provider.getSpec().count;
    }

    @Override
    public void renderItem(final int n, final Object o, Composer composer, int n2) {
        composer.startGroup(-1201380429);
        final int n3 = n2 | ((composer.changed(n) ? 4 : 2) | (composer.changedInstance(o) ? 32 : 16) | (composer.changed(this) ? 256 : 128));
        if (composer.shouldExecute(n3 & 0x1, (n3 & 0x93) != 0x92)) {
            // The shifts move o's change bits down to the first slot and n's bits up to the
            // second, which matches the argument order of o then n.
            ItemRenderer.render(o, n, this.scope.padding, ComposableLambdas.create(1142237095, new LazyItemLambda(this, n, 1), composer), composer, (n3 >> 3 & 0xE) | 0xC00 | (n3 << 3 & 0x70));
        }
        else {
            composer.skipToGroupEnd();
        }
        final ScopeUpdate endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RestartBlock(this, n, o, n2, 6);
        }
    }

    @Override
    public Object getItem(final int n) {
        final Buffer buffer = this.buffer;
        final Object[] items = (Object[]) buffer.items;
        // The buffer covers indices from offset onward. For example, with offset 20, index 23
        // reads slot 3, while index 19, an index past the array or a null slot falls back to the
        // factory.
        final int n2 = n - buffer.offset;
        Object item;
        if (n2 >= 0 && n2 < items.length) {
            item = items[n2];
        }
        else {
            item = null;
        }
        if (item == null) {
            return this.provider.getItemValue(n);
        }
        return item;
    }

    @Override
    public int indexOf(final Object o) {
        return this.buffer.indexOf(o);
    }

    public final boolean equals(final Object o) {
        return this == o || (o instanceof LazyItemProvider && ObjectsUtil.equal(this.provider, ((LazyItemProvider)o).provider));
    }

    public final int hashCode() {
        return this.provider.hashCode();
    }
}
