package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions asked from a background job: the dialog opens in the GUI thread over the window and the job waits for the
 * answer.
 */
final class Prompts {

    /** {@link #choose}: the first way was chosen. */
    static final int FIRST = 8;
    /** {@link #choose}: the second way was chosen. */
    static final int SECOND = 16;
    /** {@link #choose}: cancelled. */
    static final int CANCELLED = -1;

    private Prompts() {
    }

    /**
     * @param cancelDefault Cancel, not OK, is the default button
     * @return OK was pressed
     */
    static boolean confirm(@NotNull Image icon, @NotNull String question, @Nullable String details, @NotNull String okLabel, boolean cancelDefault,
                           @Nullable ProgressMonitor monitor) {
        boolean[] confirmed = new boolean[1];
        GuiThread.syncExec(() -> confirmed[0] = new ConfirmDialog(DialogStrings.title(), question, details, okLabel, icon, null, true, cancelDefault,
                false, null, monitor).open(DialogMode.MODAL));
        return confirmed[0];
    }

    /**
     * A question with two ways to go.
     *
     * @param cancelable    whether Cancel is offered besides them
     * @param secondDefault the second way, not the first, is the default button
     * @return {@link #FIRST}, {@link #SECOND} or {@link #CANCELLED}
     */
    static int choose(@NotNull Image icon, @NotNull String question, @Nullable String details, @NotNull String first, @NotNull String second,
                      boolean cancelable, boolean secondDefault, @Nullable ProgressMonitor monitor) {
        int[] answer = {CANCELLED};
        GuiThread.syncExec(() -> {
            ConfirmDialog dialog = new ConfirmDialog(DialogStrings.title(), question, details, first, icon, second, cancelable, false, secondDefault, null, monitor);
            answer[0] = dialog.open(DialogMode.MODAL) ? FIRST : dialog.isAlternativeChosen() ? SECOND : CANCELLED;
        });
        return answer[0];
    }
}
