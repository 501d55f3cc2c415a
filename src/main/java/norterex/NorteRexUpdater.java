package norterex;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The updater process (J9), started by {@link InstallationUpdater} with the arguments
 * "&lt;installDir&gt;" &lt;build&gt; "&lt;handleFile&gt;" "&lt;baseDir&gt;": it has the running instance exit, then
 * {@link InstallationUpdater2} replaces the installation with the fetched build and starts it.
 */
public final class NorteRexUpdater extends AbstractUpdater {

    private NorteRexUpdater() {
        super(new InstallationInfo(BuildInfo.getInstance().getShortVersion(), BuildInfo.getInstance().getBuildNumber()));
    }

    public static void main(String[] args) {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        new NorteRexUpdater().runUpdater(args);
    }

    @Override
    public Image getIcon() {
        AppWindows.initialize();
        Image icon = null;
        for (Image image : AppWindows.getTrayImage()) {
            icon = image;
        }
        return icon;
    }

    @Override
    protected File getLockFile(@NotNull AppPaths appPaths) {
        return CommandServer.getLockFile(appPaths);
    }

    @Override
    protected void stopInstance(@NotNull AppPaths appPaths) {
        CommandServer.exitRunningInstance(appPaths);
    }

    @Override
    protected void prepareEnvironment() {
        Logger2 log = LoggerFactory.getLogger("updater");
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> log.error("Uncaught in " + thread.getName() + ": " + e.getMessage(), e));
    }
}
