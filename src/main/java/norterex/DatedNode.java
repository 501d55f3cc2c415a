package norterex;

/**
 * An entry of a branches view with a date: milliseconds since 1970.
 */
public interface DatedNode {

    long getTime();
}
