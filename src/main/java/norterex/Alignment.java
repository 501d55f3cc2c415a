package norterex;

/**
 * How a section of a branches view places its entries: {@link #AS_IS} in the order the section gives them.
 */
public enum Alignment {
    /**
     * The only constant, so every Alignment is AS_IS.
     */
    AS_IS
}
