package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells the user that the program was started without its launcher (which sets up the environment);
 * without a display the message on stderr has to do.
 */
final class LauncherError {

    private LauncherError() {
    }

    static void show() {
        Display display;
        try {
            display = Display.getDefault();
        } catch (SWTError e) {
            return;
        }
        Shell shell = new Shell(display);
        try {
            MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            box.setText(AppInfo.getName());
            box.setMessage(AppInfo.getName() + " has been launched incorrectly.\n\nPlease start it with its launcher script.");
            box.open();
        } finally {
            display.dispose();
        }
    }
}
