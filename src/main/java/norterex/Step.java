package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A step of a job started from a window ({@link StepFactory}).
 */
public interface Step {

    void run(@NotNull ProgressMonitor monitor);
}
