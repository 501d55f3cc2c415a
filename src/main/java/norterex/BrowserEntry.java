package norterex;

/**
 * An entry a {@link ViewPlugin} builds for the branches tree of a Git repository (a ref of its own).
 */
public interface BrowserEntry extends TreeElement {
}
