package norterex;

/**
 * Gives an element the key it is sorted or searched by.
 */
public interface KeyFunction {
    Object apply(Object element);
}
