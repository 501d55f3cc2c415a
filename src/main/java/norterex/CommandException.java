package norterex;

import java.io.IOException;

/**
 * An external process could not be started or its streams failed.
 */
public class CommandException extends IOException {

    public CommandException(String message) {
        super(message);
    }
}
