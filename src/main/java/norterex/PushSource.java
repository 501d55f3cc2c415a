package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the push action finds what it pushes from: the push context of a repository (the remote chosen last).
 */
public interface PushSource extends OperationHost {

    @NotNull
    PushContext resolve(@NotNull PushSelection selection);
}
