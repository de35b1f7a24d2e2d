/*
 * Async transform that picks its behaviour from kind. Kind 0 returns the pending value from the
 * km2 target's c.a(). Any other kind submits an IndexedTask over the w53 target's storage, records
 * it under a storage event id, and returns that same task.
 */
package unnamed;

public final class SwitchFunction implements AsyncTransform {
    public final int kind;

    public final Object target;

    public SwitchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final PendingValue apply(Object input) {
        switch (this.kind) {
            case 0:
                ads_mobile_sdk.km2 provider = (ads_mobile_sdk.km2) this.target;
                // The cast makes a non-Integer input fail with ClassCastException.
                Integer value = (Integer) input;
                return provider.c.a();
            default:
                ads_mobile_sdk.w53 owner = (ads_mobile_sdk.w53) this.target;
                // The cast makes a non-Boolean input fail with ClassCastException.
                Boolean flag = (Boolean) input;
                ads_mobile_sdk.oc3 storage = owner.b;
                ads_mobile_sdk.vi3 events = storage.c;
                ads_mobile_sdk.yk0 eventId = ads_mobile_sdk.yk0.EVENT_ID_DG_STORAGE_GET_PROGRAM;
                // The task is recorded with events.a before it is returned, so the caller receives
                // the same task that was logged.
                ScheduledTask task = ComposeUtils.submit(new IndexedTask(storage, 0), storage.b);
                events.a(eventId, (TrackableTask) task);
                return task;
        }
    }
}
