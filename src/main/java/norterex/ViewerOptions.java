package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings for opening files.
 */
public interface ViewerOptions {
    @NotNull
    OpenSettings getOpenSettings();
}
