package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The background part of an operation ({@link TaskRunner#submit(OperationFactory)}): reads what the operation needs
 * from the selection's repository and hands back what is then done over the window (a dialog, say).
 */
public interface OperationFactory<T> {

    /** @return applied in the GUI thread over the window; null: nothing */
    @Nullable
    OperationResult perform(@NotNull T selection, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                            @NotNull ProgressMonitor progressListener) throws RepositoryException;
}
