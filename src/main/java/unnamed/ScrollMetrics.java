/*
 * Adapts a LazyListState to ScrollSource: sizes come from the state's layout info, positions are
 * estimated from the scroll index and offset, and scrolling is delegated to the list state.
 */
package unnamed;

public final class ScrollMetrics implements ScrollSource {
	public final LazyValue itemCountLazy;
	public final LazyListState state;

	public final int getMainAxisSize() {
		LazyListState state = this.state;
		if (state.layoutInfo().orientation == Orientation.Vertical) {
			// Vertical lists read the low 32 bits and others the high 32, so packed
			// 0x0000019000000320 gives 800 when vertical and 400 otherwise.
			return (int) (state.layoutInfo().packedSize() & 0xffffffffL);
		}

		return (int) (state.layoutInfo().packedSize() >> 32);
	}

	public final float getAvailableSize() {
		LazyListState state = this.state;
		int index = ((Counter) state.scrollPosition.index).value();
		int offset = ((Counter) state.scrollPosition.offset).value();
		// Index 3 with offset 40 gives 3 times 500 plus 40, which is 1540.
		return index * 500 + offset;
	}

	public final SpanRange getSpanRange() {
		return new SpanRange(((Number) itemCountLazy.getValue()).intValue(), 1);
	}

	public final Object scrollToItem(int index, Continuation $completion) {
		Object result = LazyListState.scrollToItem(state, index, $completion);
		if (result == CoroutineIntrinsics.COROUTINE_SUSPENDED) {
			return result;
		}

		return Unit.INSTANCE;
	}

	public final float getTargetScrollPosition() {
		LazyListState state = this.state;
		int just_index = ((Counter) state.scrollPosition.index).value();
		int offset = ((Counter) state.scrollPosition.offset).value();
		// Same estimate as getAvailableSize, raised by 100 when the state reports spacing.
		if (state.hasSpacing()) {
			return just_index * 500 + offset + 100f;
		}

		return just_index * 500 + offset;
	}

	public final int getMaxScrollOffset() {
		LazyListState state = this.state;
		return state.layoutInfo().startPadding + state.layoutInfo().endPadding;
	}

	public ScrollMetrics(LazyListState lazyListState) {
		state = lazyListState;
		itemCountLazy = WeightUtils.lazy(new ItemCountFactory(15, this.state));
	}
}
