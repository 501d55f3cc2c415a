package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A prompt that is built when it is shown.
 */
abstract class PromptFactory {
    @NotNull
    protected abstract Prompt createPrompt();

    /** @return whether the user confirmed the prompt */
    public boolean show() {
        return createPrompt().show();
    }
}
