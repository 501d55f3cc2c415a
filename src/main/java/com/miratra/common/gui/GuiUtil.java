package com.miratra.common.gui;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * GUI helpers; the thread work is {@link GuiThread}'s.
 */
public final class GuiUtil {

    private static final ResourceRegistry RESOURCE_REGISTRY = new ResourceRegistry();

    private GuiUtil() {
    }

    public static void runEventLoop() {
        GuiThread.runEventLoop();
    }

    /**
     * @param ignoreDisposed skip the runnable silently when the display is already disposed (at shutdown)
     */
    public static void asyncExec(@NotNull Runnable runnable, boolean ignoreDisposed) {
        Display display = GuiThread.getDisplay();
        if (ignoreDisposed && display.isDisposed()) {
            return;
        }
        GuiThread.asyncExec(runnable);
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        GuiThread.timerExec(milliseconds, runnable);
    }

    /**
     * A composite without margins whose children are laid out in one column.
     */
    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    @NotNull
    public static ResourceRegistry getResourceRegistry() {
        return RESOURCE_REGISTRY;
    }

    /**
     * Disposes the registered resources together with the display.
     */
    public static final class ResourceRegistry {

        private ResourceRegistry() {
        }

        public void register(@NotNull Resource resource) {
            GuiThread.syncExec(() -> GuiThread.getDisplay().disposeExec(resource::dispose));
        }
    }
}
