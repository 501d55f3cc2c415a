package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Streams that hand hg's stdout and stderr to an {@link HgEventHandler} line by line (UTF-8); empty stdin.
 */
public class EventHandlerStreams implements ProcessStreams {

    private final OutputStream stdout;
    private final OutputStream stderr;

    public EventHandlerStreams(@NotNull HgEventHandler handler) {
        this.stdout = new LineStream(handler::onOutput);
        this.stderr = new LineStream(handler::onMessage);
    }

    @Override
    public OutputStream getStdout() {
        return stdout;
    }

    @Override
    public OutputStream getStderr() {
        return stderr;
    }

    @Override
    public InputStream getStdin() {
        return InputStream.nullInputStream();
    }

    private static final class LineStream extends OutputStream {
        private final Consumer<String> sink;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineStream(Consumer<String> sink) {
            this.sink = sink;
        }

        @Override
        public void write(int b) {
            if (b == '\n') {
                emit();
            } else {
                line.write(b);
            }
        }

        @Override
        public void flush() {
            if (line.size() > 0) {
                emit();
            }
        }

        private void emit() {
            String text = line.toString(StandardCharsets.UTF_8);
            line.reset();
            sink.accept(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
        }
    }
}
