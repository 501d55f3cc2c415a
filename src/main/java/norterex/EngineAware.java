package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Given to a {@link ThreePaneView}: settings that configure the view's compare engine.
 */
public interface EngineAware {
    void configure(@NotNull SettingsEngine engine);
}
