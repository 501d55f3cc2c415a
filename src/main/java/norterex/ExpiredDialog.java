package norterex;

import com.miratra.q.gui.GuiThread;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Tells that this version has expired and offers its download page; with a close button the user may go on.
 */
final class ExpiredDialog {

    @NotNull
    private final String title;
    @NotNull
    private final String header;
    @NotNull
    private final String url;
    private final boolean addCloseButton;
    @NotNull
    private final String message;
    @NotNull
    private final boolean[] clicked;

    /**
     * @param clicked gets true when the user closes the dialog to go on
     */
    ExpiredDialog(@NotNull AppBootstrap owner, @NotNull String title, @NotNull String header, @NotNull String url, boolean addCloseButton, @NotNull String message, @NotNull boolean[] clicked) {
        this.title = title;
        this.header = header;
        this.url = url;
        this.addCloseButton = addCloseButton;
        this.message = message;
        this.clicked = clicked;
    }

    void show() {
        GuiThread.syncExec(() -> {
            Shell shell = new Shell(GuiThread.getDisplay());
            try {
                MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.APPLICATION_MODAL | (addCloseButton ? SWT.YES | SWT.NO : SWT.YES));
                box.setText(title);
                box.setMessage(header + "\n\n" + message);
                Map<Integer, String> labels = new HashMap<>();
                labels.put(SWT.YES, "Download");
                if (addCloseButton) {
                    labels.put(SWT.NO, "Close");
                }
                box.setButtonLabels(labels);
                if (box.open() == SWT.YES) {
                    Program.launch(url);
                } else {
                    clicked[0] = addCloseButton;
                }
            } finally {
                shell.dispose();
            }
        });
    }
}
