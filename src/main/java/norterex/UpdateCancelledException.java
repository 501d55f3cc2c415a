package norterex;

/**
 * The user cancelled the update (e.g. refused the elevation).
 */
public class UpdateCancelledException extends InstallationException {
    public UpdateCancelledException() {
        super("The update has been cancelled.");
    }
}
