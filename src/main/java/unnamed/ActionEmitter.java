/*
 * Dispatches each emitted value to a callback in EventCallbacks, with the route fixed by the kind
 * given at construction. Kind 0 calls the signal callback, kind 1 passes a pair event's two fields
 * to a callback chosen by the event's class, and any other kind passes the whole payload on; each
 * handled route returns kz3.a.
 */
package unnamed;

public final class ActionEmitter implements hz0 {
  public final int kind;
  public final EventCallbacks callbacks;

  public ActionEmitter(EventCallbacks delegate, int which) {
    this.kind = which;
    this.callbacks = delegate;
  }

  @Override
  public final Object emit(Object object, d90 continuation) {
    int switchingField = this.kind;

    switch (switchingField) {
    case 0: {
      SignalEvent event = (SignalEvent) object;
      ((h31) callbacks.onSignal).invoke();
      return kz3.a;
    }
    case 1: {
      PairEvent event = (PairEvent) object;
      EventCallbacks handlers = callbacks;
      // For example, a TextPairEvent reaching an emitter of kind 1 calls onTextPair with its text,
      // then its number.
      if (event instanceof TextPairEvent) {
        x31 functionCallback = (x31) handlers.onTextPair;
        TextPairEvent trackedEvent = (TextPairEvent) event;
        functionCallback.invoke(trackedEvent.text, trackedEvent.number);
      } else if (event instanceof ItemPairEvent) {
        x31 functionCallback = (x31) handlers.onItemPair;
        ItemPairEvent trackedEvent = (ItemPairEvent) event;
        functionCallback.invoke(trackedEvent.item, trackedEvent.number);
      } else {
        Check.noWhenBranchMatched();
        return null;
      }

      return kz3.a;
    }
    default: {
      PayloadEvent event = (PayloadEvent) object;
      ((j31) callbacks.onPayload).invoke(event);
      return kz3.a;
    }
    }
  }
}
