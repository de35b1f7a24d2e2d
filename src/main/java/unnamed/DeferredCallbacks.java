/*
 * Holds state for deferred frame callbacks: a pending vector presized to 16 slots, two observable
 * flags that begin idle and not expanded, and a last frame time that begins at Long.MIN_VALUE.
 * Content is a restartable composable. While the object is idle or expanded, it launches an effect
 * keyed on this instance that receives a remembered job holder and the instance itself.
 */
package unnamed;

public final class DeferredCallbacks {
    public final MutableVector pending = new MutableVector(new FrameCallback[16]);
    public final ObservableValue isExpanded = StateFactory.createState(Boolean.FALSE);
    public long lastFrameTime = Long.MIN_VALUE;
    public final ObservableValue isIdle = StateFactory.createState(Boolean.TRUE);

    public final void Content(int flags, Composer composer) {
        composer.startRestartGroup(-318043801);
        // Bit value 4 marks this instance as changed since the last composition and 2 marks it as
        // unchanged. The caller's flags are OR'd in before the skip test.
        int changedFlags = (composer.changed(this) ? 4 : 2) | flags;
        if (composer.shouldExecute(changedFlags & 1, (changedFlags & 3) != 2)) {
            Object remembered = composer.rememberedValue();
            ByteStrings byteStrings = CompositionDefaults.EMPTY;
            if (remembered == byteStrings) {
                // The job holder is created once with null and then kept across recompositions, so
                // the effect can record its running job there.
                remembered = StateFactory.createState(null);
                composer.updateRememberedValue(remembered);
            }
            MutableValue jobState = (MutableValue) remembered;
            // Reading both observable flags here lets changes to either one trigger recomposition.
            // When the condition is false the effect leaves composition and is cancelled with it.
            if (((Boolean) this.isIdle.getValue()).booleanValue() || ((Boolean) this.isExpanded.getValue()).booleanValue()) {
                composer.startReplaceGroup(-144841960);
                boolean changed = composer.changed(this);
                Object effect = composer.rememberedValue();
                if (changed || effect == byteStrings) {
                    // The coroutine is rebuilt only when this instance changes or its slot is
                    // empty. launchedEffect is keyed on this, so it restarts only for a new
                    // instance.
                    effect = new MultiTaskCoroutine(jobState, this, null, 7);
                    composer.updateRememberedValue(effect);
                }
                ComposeUtils.launchedEffect(composer, (Function2) effect, this);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-151918981);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // When this scope is invalidated, it reruns Content with the same flags.
            restartScope.restartAction = new RestartLambda(flags, 8, this);
        }
    }
}
