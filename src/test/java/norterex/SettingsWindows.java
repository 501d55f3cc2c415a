package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The project window as the start opens it after the licence check, over a settings root of the test's own: the
 * licence manager, the settings session and the context are made as the start makes them.
 */
final class SettingsWindows {

    final AppPaths paths;
    final LicenseManager licenseManager;
    final StartupSession session;

    SettingsWindows(File root) {
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        File settingsRoot = new File(root, "settings");
        assertTrue(settingsRoot.mkdirs());
        paths = AppPaths.create(settingsRoot, root);
        Properties build = new Properties();
        build.setProperty("buildDate", "2026-01-01");
        licenseManager = LicenseManager.create(root, new BuildInfo(build));
        licenseManager.setSettingsDirectory(settingsRoot);
        session = readSettings();
    }

    /** The settings as a new start reads them from settings.xml. */
    StartupSession readSettings() {
        return new StartupSession(new HashSet<>(), paths, licenseManager, new VariableMapImpl());
    }

    /** Runs what follows the licence check on the directory and waits for the project window. */
    Shell openProjectWindow(File directory) throws InterruptedException {
        Display display = Display.getDefault();
        GuiThread.setDisplay(display);
        List<Shell> before = Arrays.asList(display.getShells());
        StartupContext context = new StartupContext(null, paths, licenseManager, null, new LicenseSourceImpl(licenseManager), session, null, null, null, null, display);
        new StartupRunner(null, OpenMode.project, directory.getPath(), ProgressCallback.NONE, context, display, new boolean[1], null, null, null, null).run();
        return waitForShell(display, before);
    }

    /** The first visible shell not in before, once there is one. */
    static Shell waitForShell(Display display, List<Shell> before) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            for (Shell shell : display.getShells()) {
                if (!before.contains(shell) && shell.isVisible()) {
                    return shell;
                }
            }
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no window opened");
    }

    /** Selects the item of the window's menu bar. */
    static void runMenuItem(Shell window, String menu, String item) {
        for (MenuItem top : window.getMenuBar().getItems()) {
            if (top.getText().equals(menu)) {
                for (MenuItem entry : top.getMenu().getItems()) {
                    if (entry.getText().equals(item)) {
                        entry.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** The first control of the type (a button: with the text) in the composite. */
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || ((Button) child).getText().equals(text))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
