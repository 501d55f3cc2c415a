package norterex;

import java.io.IOException;

/**
 * A hosting API answered an error with a message.
 */
public class HostingApiException extends IOException {

    private final int statusCode;

    public HostingApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
