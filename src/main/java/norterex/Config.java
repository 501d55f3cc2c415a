package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * A project's display configuration (see {@link ProjectServices#getConfig()}).
 */
public interface Config {
    /** How dates are shown, e.g. of pull request comments. */
    @NotNull
    DateFormat getDateFormat();
}
