package norterex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The standard streams a process run by {@link HgExecutor} writes to and reads from.
 */
public interface ProcessStreams {

    OutputStream getStdout();

    OutputStream getStderr();

    InputStream getStdin();
}
