package norterex;

/**
 * Names a set of grid columns (in any panels) that are laid out as wide as the widest of them; see
 * {@link GridBuilder#groupColumn(int, Object)}.
 */
final class WidthGroup {
}
