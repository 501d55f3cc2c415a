package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Registering a licence file (J4) from the project window's Help menu: a self-made file fails the licence check, is
 * refused with the reason, and the installed licence stays as it was.
 */
class LicenseRegistrationTest {

    @TempDir
    File root;

    @Test
    void selfMadeFileIsRefusedAndLicenseUnchanged() throws Exception {
        SettingsWindows windows = new SettingsWindows(root);
        File licenseFile = new File(windows.paths.getSettingsRoot(), "license");
        // The installed licence's exact bytes, compared after the refused registration.
        byte[] installed = "Id=1\nName=Someone\nSignature=AAAA\n".getBytes(StandardCharsets.UTF_8);
        Files.write(licenseFile.toPath(), installed);
        File selfMade = new File(root, "my.license");
        Files.writeString(selfMade.toPath(), "Id=2\nName=Other\nSignature=BBBB\n");

        Shell window = windows.openProjectWindow(root);
        try {
            Display display = window.getDisplay();
            List<Shell> before = Arrays.asList(display.getShells());
            List<String> errors = new ArrayList<>();
            // The menu item blocks in the dialog until it closes, so the dialog is driven from
            // timers, polling every 200 ms for a new visible shell.
            display.timerExec(200, new Runnable() {
                @Override
                public void run() {
                    for (Shell dialog : display.getShells()) {
                        if (!before.contains(dialog) && dialog.isVisible()) {
                            SettingsWindows.find(dialog, Text.class, null).setText(selfMade.getPath());
                            // the refusal opens a native message box, the display's modal dialog: its text is
                            // taken, Escape closes it, then the dialog is cancelled
                            display.timerExec(200, new Runnable() {
                                @Override
                                public void run() {
                                    // The GTK port's display data key for the current modal
                                    // dialog; polls again until the message box is open.
                                    if (display.getData("org.eclipse.swt.internal.gtk.getModalDialog") instanceof MessageBox box) {
                                        errors.add(box.getText() + ": " + box.getMessage());
                                        // Escape as a key down and up dismisses the native message
                                        // box.
                                        display.post(key(SWT.KeyDown));
                                        display.post(key(SWT.KeyUp));
                                    } else {
                                        display.timerExec(200, this);
                                    }
                                }
                            });
                            // Returns only after the message box is dismissed; the dialog must
                            // then still be open.
                            SettingsWindows.find(dialog, Button.class, "Register").notifyListeners(SWT.Selection, new Event());
                            errors.add("dialog " + (dialog.isDisposed() ? "closed" : "still open"));
                            // Cancelling closes the dialog, so runMenuItem below can return.
                            SettingsWindows.find(dialog, Button.class, "Cancel").notifyListeners(SWT.Selection, new Event());
                            return;
                        }
                    }
                    display.timerExec(200, this);
                }
            });
            SettingsWindows.runMenuItem(window, "&Help", "&Register License...");

            // The message box's title and text come first, then the dialog's state.
            assertEquals(List.of("Register NorteRex: License not registered\n\nAn error occurred while registering the license file!\n"
                    + "Details: The selected file is not a valid license.", "dialog still open"), errors);
            assertArrayEquals(installed, Files.readAllBytes(licenseFile.toPath()));
            // The settings keep the new-installation licence type.
            assertTrue(windows.session.getSettings().getLicenseType().isNewInstallation());
        } finally {
            window.dispose();
        }
    }

    private static Event key(int type) {
        Event event = new Event();
        event.type = type;
        event.keyCode = SWT.ESC;
        event.character = SWT.ESC;
        return event;
    }
}
