/*
 * Process streams for status runs that collect stdout and stderr in byte buffers owned by the
 * caller and supply empty input.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class StatusStreams implements ProcessStreams {

    final ByteArrayOutputStream stdout;

    final ByteArrayOutputStream stderr;

    final HgStatusCommand command;

    StatusStreams(HgStatusCommand command, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr) {
        this.command = command;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    @Override
    public OutputStream getStdout()
    {
        return stdout;
    }

    @Override
    public OutputStream getStderr()
    {
        return stderr;
    }

    @Override
    public InputStream getStdin() {
        // A new empty stream is returned on each call, so the process reads end of input at once.
        return new ByteArrayInputStream (new byte[] {});
    }
}
