package norterex;

import java.io.IOException;

/**
 * A hosting answered a request with an HTTP error status.
 */
public class HttpStatusException extends IOException {

    private final int statusCode;

    public HttpStatusException(IOException cause, int statusCode) {
        super("HTTP " + statusCode + ": " + cause.getMessage(), cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
