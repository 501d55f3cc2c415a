package norterex;

/**
 * How a {@link ThreePaneView} places its three panes: DEFAULT side by side.
 */
public enum PaneLayout {
    DEFAULT
}
