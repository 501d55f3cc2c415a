/*
 * An on/off switch whose shared default instance is a DefaultFlag.
 */
package norterex;

public interface Flag {
    public static final Flag DEFAULT = new DefaultFlag();

    boolean isEnabled();
}
