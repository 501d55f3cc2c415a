package norterex;

/**
 * Given to a {@link PaneConnector}; no caller uses a member of it yet.
 */
public interface HighlightModel {
}
