package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A top-level window (project window, log window, blame window): a shell with a content area and an optional status bar.
 */
public abstract class AbstractFrame {

    private final Shell shell;

    protected AbstractFrame(@Nullable Shell parent) {
        shell = new Shell(parent != null ? parent.getDisplay() : Display.getDefault(), SWT.SHELL_TRIM);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.addListener(SWT.Activate, event -> activated());
        shell.addListener(SWT.Dispose, event -> disposeFrame());
    }

    @NotNull
    protected abstract Composite createContentArea(@NotNull Composite parent);

    protected void initializeContent(@NotNull Shell shell) {
    }

    protected void fillToolBar(@NotNull Shell shell) {
    }

    @Nullable
    protected Control createStatusBar(@NotNull Shell shell) {
        return null;
    }

    protected void afterOpen(@NotNull Shell shell) {
    }

    protected void activated() {
    }

    protected void disposeFrame() {
    }

    public final void open() {
        Composite content = createContentArea(shell);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        initializeContent(shell);
        fillToolBar(shell);
        Control statusBar = createStatusBar(shell);
        if (statusBar != null) {
            statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        shell.setSize(1000, 700);
        shell.open();
        afterOpen(shell);
    }

    /**
     * Runs the work on the executor while the window keeps handling its events; a failure goes to the handler, which
     * shows it over the window.
     *
     * @return whether the work is done without a failure and the window still open
     */
    protected final boolean runInBackground(@NotNull Executor executor, @NotNull Runnable work, @NotNull Consumer<RuntimeException> onFailure) {
        Display display = shell.getDisplay();
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        executor.execute(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                failure.set(e);
            } finally {
                done.set(true);
                display.wake();
            }
        });
        while (!done.get() && !isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        if (isDisposed()) {
            return false;
        }
        if (failure.get() != null) {
            onFailure.accept(failure.get());
            return false;
        }
        return true;
    }

    public final boolean isDisposed() {
        return shell.isDisposed();
    }

    @NotNull
    public final Shell getShell() {
        return shell;
    }

    public final void setTitle(String title) {
        shell.setText(title);
    }

    public final void setImage(Image image) {
        shell.setImage(image);
    }
}
