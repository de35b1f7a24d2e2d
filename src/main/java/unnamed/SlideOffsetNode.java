/*
 * Measures a single child and, while isActive reports true, animates the child's laid-out size and
 * placement offset across a visibility transition. A lookahead pass stores the child's size in
 * cachedSize, and the main pass uses it as the target for the enter and exit animations; reset
 * puts back the sentinel so a stale size is not reused. A slide effect is cached while a
 * transition runs and cleared once current and target visibility agree.
 */
package unnamed;

public final class SlideOffsetNode extends BaseNode {
	public VisibilityState visibilityState;
	public TransitionSpec enterSpec;
	public TransitionSpec exitSpec;
	public SlideData slideData;
	public TransitionData transitionData;
	/**
	 * When this returns false, measure lays the child out at its own size with no animation.
	 */
	public ActionFunction isActive;
	public AnimationSpec animationSpec;
	public final SlideCallback ownerCallback;
	/**
	 * Holds the width in the high 32 bits and the height in the low 32; only the lookahead pass
	 * writes a real size here.
	 */
	public long cachedSize;
	public SlideEffect cachedEffect;

	@Override
	public final void reset() {
		// sentinel: no size recorded yet
		cachedSize = -9223372034707292160L;
	}

	public SlideOffsetNode(VisibilityState visibilityState, TransitionSpec enterSpec, TransitionSpec exitSpec, SlideData slideData, TransitionData transitionData, ActionFunction isLookingAhead, AnimationSpec animationSpec) {
		super(1);
		this.visibilityState = visibilityState;
		this.enterSpec = enterSpec;
		this.exitSpec = exitSpec;
		this.slideData = slideData;
		this.transitionData = transitionData;
		this.isActive = isLookingAhead;
		this.animationSpec = animationSpec;

		this.cachedSize = -9223372034707292160L;

		FixedSizeConstraints.create(0, 0, 15);

		SlideCallback lambda_0 = new SlideCallback(this, 0);

		this.ownerCallback = lambda_0;

		new SlideCallback(this, 1);

	}

	public final SlideEffect findInitialEffect() {
		if (visibilityState.getActiveStates().containsAny(EnterExitState.PreEnter, EnterExitState.Visible)) {
			SlideSpec spec = transitionData.spec;
		} else {
			SlideSpec spec = transitionData.spec;
		}
		return null;
	}

	@Override
	public final MeasureResult measure(MeasureScope measureScope, IntrinsicChild measurable, long l) {

		// A settled transition drops the effect; otherwise the effect is looked up once per
		// transition, and NONE stands in for null so the cached field stays non-null and the
		// lookup is not repeated.
		if (visibilityState.current.get() == visibilityState.target.getValue()) {

			cachedEffect = null;
		} else if (cachedEffect == null) {
			SlideEffect effect = findInitialEffect();
			effect = effect == null ? SlideEffects.NONE : effect;
			cachedEffect = effect;

		}

		EmptyMarker empty = EmptyMarker.INSTANCE;

		if (measureScope.isLookingAhead()) {
			PlaceableChild placeable = measurable.measure(l);
			int width = placeable.width;
			// Masking the height keeps a negative value from sign-extending into the width half; a
			// 200 by 100 child packs to 200 shifted left 32, with 100 in the low bits.
			long packed = ((long) ((int) placeable.height & 0xFFFFFFFFL)) | (((long) width) << 32);

			cachedSize = packed;
			packed = cachedSize;

			int width2 = (int) ((packed >> 32) & 0xFFFFFFFFL);
			int height2 = (int) (((long) ((int) packed & 0xFFFFFFFFL)) & 0xFFFFFFFFL);

			return measureScope.layout(width2, height2, empty, new PlaceLambda(placeable, 3));
		} else {

			// Animation inputs are read from animationSpec, not from this node's slideData and
			// transitionData fields.
			if (((Boolean) isActive.invoke()).booleanValue()) {
				AnimationSpec animationSpec = this.animationSpec;
				TransitionSpec enter = animationSpec.enter;
				TransitionSpec exit = animationSpec.exit;
				VisibilityState visibility = animationSpec.visibility;
				SlideData slide = animationSpec.slide;
				SlideSpec spec_of_slide_data = slide.spec;
				TransitionData transition = animationSpec.transition;
				TransitionSpec size = animationSpec.size;

				AnimatedState enterAnimation = null;
				if (enter != null) {
					TransitionLookup _0 = new TransitionLookup(slide, transition, 0);
					TransitionLookup _1 = new TransitionLookup(slide, transition, 1);
					enterAnimation = enter.animate(_0, _1);
				}

				AnimatedState exitAnimation = null;
				if (exit != null) {
					TransitionLookup _2 = new TransitionLookup(slide, transition, 2);
					TransitionLookup _3 = new TransitionLookup(slide, transition, 3);
					exitAnimation = exit.animate(_2, _3);
				}

				EnterExitState state = visibility.current.get();
				EnterExitState pre_enter = EnterExitState.PreEnter;

				PackedOffset offset = null;
				// Before entering, the slide's offset is preferred and the transition's is the
				// fallback; in other states the order is reversed, and offset stays null if
				// neither is set.
				if (state == pre_enter) {
					OffsetValue spec = spec_of_slide_data.offset;
					if (spec != null) {
						offset = new PackedOffset(spec.packed);
					} else {
						OffsetValue spec2 = transition.spec.offset;
						if (spec2 != null) {
							offset = new PackedOffset(spec2.packed);
						}
					}
				} else {
					OffsetValue spec3 = transition.spec.offset;
					if (spec3 != null) {
						offset = new PackedOffset(spec3.packed);
					} else {
						OffsetValue spec4 = spec_of_slide_data.offset;
						if (spec4 != null) {
							offset = new PackedOffset(spec4.packed);
						}
					}
				}

				AnimatedState sizeAnimation = null;
				if (size != null) {
					SlideArgs slideArgs = new SlideArgs(4, offset, slide, transition);
					sizeAnimation = size.animate(OrientationLookup.SIZE_TRANSITION_SPEC, slideArgs);
				}

				SlideArgs transitionSpecs = new SlideArgs(3, enterAnimation, exitAnimation, sizeAnimation);

				PlaceableChild placeable = measurable.measure(l);
				int width = placeable.width;
				long currentSize = ((long) width) << 32;
				long packed = placeable.height;
				packed &= 0xFFFFFFFFL;

				currentSize |= packed;
				long cached = cachedSize;
				long targetSize = currentSize;
				// A lookahead size of 300 by 150 becomes the target even if the child now measures
				// 200 by 100; while only the sentinel is stored, the fresh size is used.
				if (!PackedDuration.equalsValue(cached, -9223372034707292160L)) {
					targetSize = cachedSize;
				}

				AnimatedState animatedEnter = null;
				if (this.enterSpec != null) {
					SpecLookup a_lambda_5 = new SpecLookup(this, targetSize, 0);
					animatedEnter = this.enterSpec.animate(ownerCallback, a_lambda_5);
				}

				long constrained;
				{
					long enterResult = currentSize;

					if (animatedEnter != null) {
						enterResult = ((PackedDuration) animatedEnter.getValue()).value;
					}

					// The animated size, or the measured size when there is no enter spec, is
					// clamped to the incoming constraints and used for layout.
					constrained = FixedSizeConstraints.constrain(l, enterResult);
				}

				// Without an exit spec the placement offset stays zero.
				long exitResult = 0L;
				if (this.exitSpec != null) {
					AnimatedState exitAnim = this.exitSpec.animate(OrientationLookup.OFFSET_TRANSITION_SPEC, new SpecLookup(this, targetSize, 1));
					long p = ((PackedSize) exitAnim.getValue()).value;
					exitResult = p;
				}

				long onexit = 0L;

				SlideEffect effect = cachedEffect;
				if (effect != null) {
					long apply = effect.apply(targetSize, constrained, LayoutDirection.Ltr);
					onexit = apply;
				}

				// The cached effect's offset is computed from the target and constrained sizes
				// with left-to-right direction, and it is zero when no effect is cached.
				long effectOffset = PackedSize.plus(onexit, 0L);

				int width_1 = (int) ((constrained >> 32) & 0xFFFFFFFFL);
				int height_1 = (int) (constrained & 0xFFFFFFFFL);

				SlideLayer layer = new SlideLayer(placeable, effectOffset, exitResult, transitionSpecs);
				return measureScope.layout(width_1, height_1, empty, layer);
			} else {
				PlaceableChild placeable = measurable.measure(l);
				int width = placeable.width;
				int height = placeable.height;
				PlaceLambda place;
				place = new PlaceLambda(placeable, 4);
				return measureScope.layout(width, height, empty, place);
			}
		}
	}
}
