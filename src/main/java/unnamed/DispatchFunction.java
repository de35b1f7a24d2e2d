/*
 * One function object whose behaviour depends on kind. Kind 0 runs a task in a session when a
 * condition holds, optionally inside a horizontally mirrored transform. Any other kind returns a
 * copy of the app settings with one external engine entry removed, and can switch the slot's
 * selection to a fixed engine name. The three Object fields are cast to different types per kind,
 * so the constructor arguments must match the kind.
 */
package unnamed;

import com.zalrezo.sdroid2.engine.EngineSlot;

import java.util.ArrayList;

public final class DispatchFunction implements Function1 {
    public final int kind;
    public final Object primary;
    public final boolean flag;
    public final Object secondary;
    public final Object tertiary;

    public DispatchFunction(int kind, Object primary, Object secondary, Object tertiary, boolean flag) {
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                {
                    ActionFunction condition = (ActionFunction) this.primary;
                    ActionTask task = (ActionTask) this.secondary;
                    Handle handle = (Handle) this.tertiary;
                    ScopeReceiver receiver = (ScopeReceiver) p1;
                    // The receiver is prepared before its session is read.
                    receiver.prepare();
                    Session session = receiver.session;
                    if ((Boolean) condition.invoke()) {
                        if (this.flag) {
                            // run the task flipped horizontally
                            long when = session.currentTime();
                            ActivityLauncher launcher = session.launcher;
                            // The base value from beginFrame is handed to TransformUtils.end in
                            // the finally block, so the transform is always ended, even if the
                            // task throws.
                            long base = launcher.beginFrame();
                            launcher.getTransform().lock();
                            try {
                                ((KeyHandler) launcher.handler).zoomAt(-1.0F, 1.0F, when);
                                session.run(task, handle);
                            } finally {
                                TransformUtils.end(launcher, base);
                            }
                        } else {
                            session.run(task, handle);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    EngineChoice choice = (EngineChoice) this.primary;
                    String id = (String) this.secondary;
                    String path = (String) this.tertiary;
                    AppSettings settings = (AppSettings) p1;
                    Iterable engines = (Iterable) settings.externalEngines;
                    // Keeps every entry except those whose id and path both match, so duplicate
                    // matches are removed as well.
                    ArrayList remaining = new ArrayList<>();
                    for (Object element : engines) {
                        EngineEntry entry = (EngineEntry) element;
                        if (Intrinsics.areEqual(entry.id, id) && Intrinsics.areEqual(entry.path, path)) {
                            continue;
                        }
                        remaining.add(element);
                    }
                    EngineSlot slot = choice.slot;
                    AppSettings result;
                    // Case 1 of the slot mapping fills the selectedEngine0 argument and all other
                    // slots fill selectedEngine1; with flag set, that slot falls back to "engine0"
                    // or "engine1", otherwise it keeps its current selection.
                    switch (EngineSlotMappings.$SwitchMap$com$zalrezo$sdroid2$engine$EngineSlot[slot.ordinal()]) {
                        case 1:
                            result = AppSettings.copy(settings, null, null, null, null, 0, 0, 0, false, null, this.flag ? "engine0" : settings.selectedEngine0, remaining,
                                    0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false,
                                    0.0F, false, null, false, false, null, null, false, false, null, null, null, null,
                                    null, null, null, null, -6145, 262143);
                            break;
                        default:
                            result = AppSettings.copy(settings, null, null, null, null, 0, 0, 0, false, this.flag ? "engine1" : settings.selectedEngine1, null, remaining,
                                    0, 0, false, 0, null, 0, false, false, false, null, null, 0, false, null, false,
                                    0.0F, false, null, false, false, null, null, false, false, null, null, null, null,
                                    null, null, null, null, -5121, 262143);
                            break;
                    }
                    return result;
                }
        }
    }
}
