package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The display configuration of a project ({@link Config}) as drawing code reads it.
 */
final class ConfigView {

    @NotNull
    private final Config config;

    ConfigView(@NotNull Config config) {
        this.config = config;
    }

    @NotNull
    DateFormat getDateFormat() {
        return config.getDateFormat();
    }
}
