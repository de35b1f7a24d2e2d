/*
 * Builds a modifier that passes key events to a pp3 processor inside a composition. A pr3 and an
 * ae0 are remembered across recompositions, while a fresh pp3 bundling them with the constructor's
 * fields is made on every call. The key filter built on its process method is stored and reused
 * until the composer reports the pp3 as changed. The filter is then attached to e52.a through
 * t22.S and returned.
 */
package unnamed;

public final class KeyEventComposable implements y31 {

  public final cv1 stateHolder;
  public final eq3 inputSession;
  public final oq3 keyHandler;
  public final boolean readOnly;
  public final boolean singleLine;
  public final of2 imeOptions;
  public final fz3 visualTransform;
  public final j31 onEvent;
  public final int maxLines;

  public KeyEventComposable(cv1 stateHolder,
                            eq3 inputSession,
                            oq3 keyHandler,
                            boolean readOnly,
                            boolean singleLine,
                            of2 imeOptions,
                            fz3 visualTransform,
                            j31 onEvent,
                            int maxLines) {
    this.stateHolder = stateHolder;
    this.inputSession = inputSession;
    this.keyHandler = keyHandler;
    this.readOnly = readOnly;
    this.singleLine = singleLine;
    this.imeOptions = imeOptions;
    this.visualTransform = visualTransform;
    this.onEvent = onEvent;
    this.maxLines = maxLines;
  }

  @Override
  public final Object invoke(Object object, Object p2, Object p3) {
    h52 $this$composed = (h52) object;
    c60 $composer = (c60) p2;

    // The group opened here is closed by p(false) just before returning, so both calls must stay
    // paired on the single path through this method.
    $composer.W(851809892);

    // Remembered values are created once, while the slot still holds the empty marker
    Object rememberedState = $composer.L();
    in empty = t50.a;
    if (rememberedState == empty) {
      rememberedState = new pr3();
      $composer.g0(rememberedState);
    }
    pr3 lastContentState = (pr3) rememberedState;

    Object rememberedSession = $composer.L();
    if (rememberedSession == empty) {
      rememberedSession = new ae0();
      $composer.g0(rememberedSession);
    }
    ae0 keyEventSession = (ae0) rememberedSession;

    pp3 interaction = new pp3(
      stateHolder,
      inputSession,
      keyHandler,
      readOnly,
      singleLine,
      lastContentState,
      imeOptions,
      visualTransform,
      keyEventSession,
      onEvent,
      maxLines
    );

    // When h reports a change, or the slot is still empty, a new filter bound to this pp3 replaces
    // the stored one. Otherwise the earlier filter is reused, still bound to the pp3 it was built
    // with.
    boolean changed = $composer.h(interaction);
    Object rememberedFilter = $composer.L();
    if (changed || rememberedFilter == empty) {
      kc3 filter = new kc3(
        1,
        interaction,
        pp3.class,
        "process",
        "process-ZmokQxo(Landroid/view/KeyEvent;)Z",
        0,
        0,
        23
      );
      $composer.g0(filter);
      rememberedFilter = filter;
    }
    j31 keyFilter = (j31) (i41) rememberedFilter;

    h52 then = t22.S(e52.a, keyFilter);

    $composer.p(false);
    return then;
  }

}
