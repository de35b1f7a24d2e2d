/*
 * Turns each entry of the inherited events map into a keyed event and launches one coroutine per
 * entry on the default dispatcher in the inherited scope. send, flush and sendOnClose walk the map
 * the same way and differ only in the last integer passed to the event constructor (12, 8 or 9).
 * None of them waits for the launched work: each returns once the loop has queued every entry.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class AdEventMapSender extends BaseSender implements EventSender {

    public AdEventMapSender(CoroutineScope scope, Map events) {
        super(scope, events);
    }

    @Override
    public Object send(ContinuationParam completion) {
        // Entries are visited in the map's own iteration order; an empty map launches nothing and
        // still returns Unit.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) events).entrySet()) {
            String key = (String) entry.getKey();

            ads_mobile_sdk.ha e = new ads_mobile_sdk.ha(key, entry.getValue(), null, 12);
            CoroutineScope cs = (CoroutineScope) scope;
            // getClass throws NullPointerException on a null scope, so a missing scope fails
            // before any coroutine is launched.
            cs.getClass();
            StateUtils.launch(cs,
                    Dispatchers.DEFAULT,
                    new EventAction(e, null, 2), 2);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void flush(ContinuationParam completion) {
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) events).entrySet()) {
            String key = (String) entry.getKey();

            ads_mobile_sdk.ha e = new ads_mobile_sdk.ha(key, entry.getValue(), null, 8);
            CoroutineScope cs = (CoroutineScope) scope;
            cs.getClass();
            StateUtils.launch(cs,
                    Dispatchers.DEFAULT,
                    new EventAction(e, null, 2), 2);
        }
    }

    @Override
    public void sendOnClose(ContinuationParam completion) {
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) events).entrySet()) {
            String key = (String) entry.getKey();

            ads_mobile_sdk.ha e = new ads_mobile_sdk.ha(key, entry.getValue(), null, 9);
            CoroutineScope cs = (CoroutineScope) scope;
            cs.getClass();
            StateUtils.launch(cs,
                    Dispatchers.DEFAULT,
                    new EventAction(e, null, 2), 2);
        }
    }
}
