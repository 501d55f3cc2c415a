package norterex;

/**
 * The name the command classes use for {@link HgEventHandler}.
 */
public interface OutputHandler extends HgEventHandler {
}
