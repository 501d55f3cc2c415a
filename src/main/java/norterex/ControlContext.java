package norterex;

/**
 * The dialog a panel's controls are created in.
 */
public interface ControlContext extends ProgressMonitor {
}
