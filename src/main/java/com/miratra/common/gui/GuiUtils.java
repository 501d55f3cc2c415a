package com.miratra.common.gui;

import com.miratra.q.gui.GuiThread;

import norterex.ProgressMonitor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TaskBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GUI helpers under the names the notification and update code use; the work is {@link GuiThread}'s and
 * {@link GuiUtil}'s.
 */
public final class GuiUtils {

    /** Where dialogs opened without a window of their own go. */
    public static final class DialogContext {
        private DialogContext() {
        }

        @NotNull
        public ProgressMonitor getProgressMonitor() {
            return GuiThread.getInstance().getParentWindow();
        }
    }

    private static final DialogContext DIALOG_CONTEXT = new DialogContext();

    private GuiUtils() {
    }

    @NotNull
    public static DialogContext getDialogContext() {
        return DIALOG_CONTEXT;
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        GuiThread.timerExec(milliseconds, runnable);
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }

    /** The system's task bar, null where there is none. */
    @Nullable
    public static TaskBar getTaskBar() {
        return GuiThread.getDisplay().getSystemTaskBar();
    }
}
