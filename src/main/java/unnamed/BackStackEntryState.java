/*
 * Holds a per-entry view of a Session: it copies the session's route, arguments, destination and
 * states, and builds its own lifecycle tracker and saved-state controller. updateCurrentState must
 * be called to drive the tracker. On its first call it attaches the state store and restores saved
 * state. On every call it moves the tracker to whichever of currentState and targetState has the
 * lower ordinal.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;

public final class BackStackEntryState {
    public final Session entry;
    public final Owner destination;
    public final Bundle arguments;
    public Listener currentState;
    public final Options savedStateRegistry;
    public final String route;
    public final Bundle savedState;
    public boolean initialized;
    public final ViewModelHolder viewModelStore;
    public final LazyValue defaultFactory;
    public final LifecycleTracker lifecycleRegistry;
    public final TaggedHolder savedStateController;
    public Listener targetState;

    public BackStackEntryState(Session entry) {
        this.entry = entry;
        this.destination = entry.destination;
        this.arguments = entry.arguments;
        this.currentState = entry.currentState;
        this.savedStateRegistry = entry.savedStateRegistry;
        this.route = entry.route;
        this.savedState = entry.savedState;
        // The saved-state store is bound to the session and wrapped in the controller used by
        // updateCurrentState.
        StateStore store = new StateStore(entry, new DeferredCall(27, entry));
        this.savedStateController = new TaggedHolder(store);
        Provider factory = new Provider(10);
        LazyValue defaultFactoryLazy = new LazyValue(factory);
        LifecycleTracker lifecycleRegistry = new LifecycleTracker(entry, true);
        this.lifecycleRegistry = lifecycleRegistry;
        // The target starts at INITIALIZED, so until it is raised, updateCurrentState never moves
        // the tracker past that state.
        this.targetState = Listener.INITIALIZED;
        // The view-model store is resolved immediately from its lazy value, while defaultFactory
        // stays lazy until it is first read.
        this.viewModelStore = (ViewModelHolder) defaultFactoryLazy.getValue();
        Provider savedStateFactory = new Provider(11);
        this.defaultFactory = new LazyValue(savedStateFactory);
    }

    /**
     * Returns null when there are no arguments. Otherwise it returns a fresh Bundle filled with
     * putAll, so a caller that adds or removes keys does not change the stored arguments; the
     * values themselves are shared, not deep-copied.
     */
    public final Bundle copyArguments() {
        Bundle args = this.arguments;
        if (args == null) {
            return null;
        }
        Bundle bundle = RowLayoutEngine.bundleOf(Arrays.copyOf(new PieceEntry[0], 0));
        bundle.putAll(args);
        return bundle;
    }

    public final void updateCurrentState() {
        Listener target;
        // This runs once: attach comes before enabling saved-state handles and before
        // performRestore, and the initialized flag keeps later calls from restoring again.
        if (!initialized) {
            TaggedHolder savedStateController = this.savedStateController;
            ((StateStore) savedStateController.store).attach();
            this.initialized = true;
            if (savedStateRegistry != null) {
                SavedStateHandles.enable(entry);
            }
            savedStateController.performRestore(savedState);
        }
        int currentOrdinal = this.currentState.ordinal();
        int targetOrdinal = this.targetState.ordinal();
        LifecycleTracker lifecycleRegistry = this.lifecycleRegistry;
        // The lower ordinal wins. For example, with current at ordinal 2 and target at ordinal 4,
        // the tracker is set to the current state. With current at 4 and target at 2, it is set to
        // the target.
        if (currentOrdinal < targetOrdinal) {
            Listener current = this.currentState;
            lifecycleRegistry.getClass();
            current.getClass();
            lifecycleRegistry.markOperation("setCurrentState");
            lifecycleRegistry.setState(current);
            return;
        }
        target = this.targetState;
        lifecycleRegistry.getClass();
        target.getClass();
        lifecycleRegistry.markOperation("setCurrentState");
        lifecycleRegistry.setState(target);
    }

    public final String toString() {
        // The label uses Session's simple name, not this class's name.
        String id = ClassNames.of(Session.class).simpleName();
        return id + "(" + route + ") destination=" + destination;
    }
}
