package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the compare and conflict solver tools.
 */
public interface ToolOptions {
    @NotNull
    CompareSettings getCompareSettings();

    @NotNull
    ConflictSolverSettings getConflictSolverSettings();
}
