package norterex;

import java.util.function.Supplier;

import com.miratra.q.gui.DialogSettings;

import org.jetbrains.annotations.NotNull;

/**
 * What the review operations of a window run with: the sizes of its dialogs and its job queue.
 */
public interface ReviewServices {

    @NotNull
    Supplier<DialogSettings> getEnvironment();

    @NotNull
    TaskRunner getRunner();
}
