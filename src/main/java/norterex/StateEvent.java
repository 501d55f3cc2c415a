package norterex;

/**
 * A state changed (see {@link StateListener}).
 */
public final class StateEvent {
}
