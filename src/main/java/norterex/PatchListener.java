/*
 * Receives each patch line with its header-relative number and per-version line numbers.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PatchListener {
    void onPatchLine(@NotNull FilePath path, int lineNumber, int oldLine, int newLine, @NotNull String text);
}
