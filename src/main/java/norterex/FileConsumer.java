/*
 * Callback that receives one comment model per call, marked not-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface FileConsumer {
    void accept(@NotNull CommentModel file);
}
