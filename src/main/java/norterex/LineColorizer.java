package norterex;

/**
 * Colours the lines of a text view (its members are those of the text renderer, which is not built yet).
 */
public interface LineColorizer {
}
