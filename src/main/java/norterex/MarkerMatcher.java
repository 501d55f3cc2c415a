package norterex;

/**
 * Recognises the lines of a conflict block: its start, the separator between the sides, and its end.
 */
public interface MarkerMatcher {

    boolean isStart(String line);

    boolean isSeparator(String line);

    boolean isEnd(String line);
}
