package com.miratra.q.gui;

import norterex.ProgressMonitor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The GUI thread: the thread that created the display and runs its event loop. Work for it from other
 * threads goes through {@link #asyncExec(Runnable)} / {@link #syncExec(Runnable)}.
 */
public final class GuiThread {

    private static final GuiThread INSTANCE = new GuiThread();

    private static volatile Display display;
    private static volatile Thread thread;
    private static volatile Thread.UncaughtExceptionHandler errorHandler;

    private final ProgressMonitor parentWindow = this::getActiveShell;

    private GuiThread() {
    }

    /**
     * The window to show dialogs over when the caller has none (e.g. during start-up): the active shell.
     */
    @NotNull
    public ProgressMonitor getParentWindow() {
        return parentWindow;
    }

    private Shell getActiveShell() {
        Shell[] shell = new Shell[1];
        if (!getDisplay().isDisposed()) {
            syncExec(() -> shell[0] = getDisplay().getActiveShell());
        }
        return shell[0];
    }

    @NotNull
    public static GuiThread getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the GUI thread to the given display; without it, the display created first is used.
     */
    public static void setDisplay(@NotNull Display guiDisplay) {
        thread = guiDisplay.getThread();
        display = guiDisplay;
    }

    @NotNull
    public static Display getDisplay() {
        Display result = display;
        if (result == null) {
            setDisplay(result = Display.getDefault());
        }
        return result;
    }

    /**
     * Handles what a runnable or listener throws in the event loop (else the thread's uncaught exception handler).
     */
    public static void setErrorHandler(@NotNull Thread.UncaughtExceptionHandler handler) {
        errorHandler = handler;
    }

    /**
     * Dispatches events until the display is disposed.
     */
    public static void runEventLoop() {
        Display guiDisplay = getDisplay();
        while (!guiDisplay.isDisposed()) {
            try {
                if (!guiDisplay.readAndDispatch()) {
                    guiDisplay.sleep();
                }
            } catch (RuntimeException | Error e) {
                Thread.UncaughtExceptionHandler handler = errorHandler != null ? errorHandler : Thread.currentThread().getUncaughtExceptionHandler();
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
    }

    /**
     * Ends the event loop by disposing the display (from any thread).
     */
    public static void dispose() {
        Display guiDisplay = getDisplay();
        if (isCurrent()) {
            guiDisplay.dispose();
        } else if (!guiDisplay.isDisposed()) {
            guiDisplay.asyncExec(() -> {
                if (!guiDisplay.isDisposed()) {
                    guiDisplay.dispose();
                }
            });
        }
    }

    public static boolean isCurrent() {
        getDisplay();
        return thread == Thread.currentThread();
    }

    public static void assertCurrent() {
        if (!isCurrent()) {
            throw new IllegalStateException("not called in the GUI thread but in " + Thread.currentThread().getName());
        }
    }

    public static void checkNotGuiThread() {
        if (isCurrent()) {
            throw new IllegalStateException("must not be called in the GUI thread");
        }
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        getDisplay().asyncExec(runnable);
    }

    /**
     * Runs the runnable in the GUI thread and waits for it; in the GUI thread it runs at once.
     */
    public static void syncExec(@NotNull Runnable runnable) {
        if (isCurrent()) {
            runnable.run();
        } else {
            getDisplay().syncExec(runnable);
        }
    }

    public static void timerExec(int milliseconds, @NotNull Runnable runnable) {
        syncExec(() -> getDisplay().timerExec(milliseconds, runnable));
    }
}
