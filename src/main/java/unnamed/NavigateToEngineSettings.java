/*
 * Navigation command naming the engine slot whose settings should open; equality and hash depend
 * only on that slot.
 */
package unnamed;

import com.zalrezo.sdroid2.engine.EngineSlot;

public final class NavigateToEngineSettings implements NavigationCommand {

    public final EngineSlot slot;

    public NavigateToEngineSettings(EngineSlot engineSlot) {
        this.slot = engineSlot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Slots are compared with ==, so two commands are equal only when they hold the same
            // slot reference.
            return (obj instanceof NavigateToEngineSettings) && this.slot == ((NavigateToEngineSettings) obj).slot;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.slot.hashCode();
    }

    @Override
    public final String toString() {
        return "NavigateToEngineSettings(slot=" + this.slot + ")";
    }
}
