package norterex;

/**
 * How a grid column sizes: to its widest control.
 */
final class ColumnSpec {
}
