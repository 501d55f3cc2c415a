package norterex;

/**
 * Tells whether two elements of a list stand for the same thing.
 */
interface ElementMatcher {
    boolean matches(Object o1, Object o2);
}
