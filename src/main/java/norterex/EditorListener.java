/*
 * Callback receiving the editor host whose editor changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EditorListener {
    void editorChanged(@NotNull EditorHost editorHost);
}
