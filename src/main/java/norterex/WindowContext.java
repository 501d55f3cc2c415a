package norterex;

/**
 * The window that dialogs, file choosers and messages opened from it are shown over (an open dialog is one itself).
 */
public interface WindowContext extends ProgressListener {
}
