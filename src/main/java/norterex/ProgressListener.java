package norterex;

/**
 * A window that shows the progress of downloads and update steps; dialogs about them open over it.
 */
public interface ProgressListener extends ProgressMonitor {
}
