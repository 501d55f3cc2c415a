package norterex;

/**
 * Given to a {@link ThreePaneView}; no caller uses a member of it yet.
 */
public interface EngineAware {
}
