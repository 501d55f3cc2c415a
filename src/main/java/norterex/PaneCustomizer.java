package norterex;

/**
 * Given to a {@link LinePane}; no caller uses a member of it yet.
 */
public interface PaneCustomizer {
}
