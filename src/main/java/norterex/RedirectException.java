package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A request has to be repeated elsewhere: at {@link #location}, or (null) over plain http.
 */
final class RedirectException extends RuntimeException {

    @Nullable
    final String location;

    RedirectException(@Nullable String location) {
        super(location != null ? "Redirected to " + location : "Retry over http");
        this.location = location;
    }
}
