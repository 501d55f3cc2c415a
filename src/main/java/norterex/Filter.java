package norterex;

/**
 * Which rows a {@link ListControl} shows.
 */
public interface Filter {

    boolean accept(ListNode node);
}
