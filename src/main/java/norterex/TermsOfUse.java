package norterex;

import com.miratra.q.gui.GuiThread;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The terms of use, accepted once per version of the terms.
 */
final class TermsOfUse {

    static final String VERSION = "1";

    private TermsOfUse() {
    }

    /**
     * Asks the user to accept the terms unless they are accepted already.
     *
     * @return the terms are accepted
     */
    static boolean check(@NotNull SessionSettings prefs) {
        if (VERSION.equals(prefs.getAcceptedTerms())) {
            return true;
        }
        boolean[] accepted = new boolean[1];
        GuiThread.syncExec(() -> {
            Shell shell = new Shell(GuiThread.getDisplay());
            try {
                MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.APPLICATION_MODAL);
                box.setText(AppInfo.getName() + " Terms of Use");
                box.setMessage("You may use " + AppInfo.getName() + " only as your license permits: a non-commercial license is for non-commercial use only, "
                               + "a commercial license for the licensed users. The software is provided \"as is\", without warranty of any kind.\n\nDo you accept these terms?");
                box.setButtonLabels(Map.of(SWT.YES, "Accept", SWT.NO, "Decline"));
                accepted[0] = box.open() == SWT.YES;
            } finally {
                shell.dispose();
            }
        });
        if (accepted[0]) {
            prefs.setAcceptedTerms(VERSION);
        }
        return accepted[0];
    }
}
