package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a text split into plain parts and links.
 */
public interface LinkSink {
    void appendText(@NotNull String text);

    void appendLink(@NotNull String text, @NotNull String url);
}
