package norterex;

import com.miratra.q.gui.DialogSettings;

import org.jetbrains.annotations.NotNull;

/**
 * The window a dialog is opened from, as the dialog asks it for the size it had there last.
 */
public interface ParentDialog {

    @NotNull
    DialogSettings getDialogSettings();
}
