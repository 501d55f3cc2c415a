package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a running {@link Operation} is watched by: its cancel flag and where hg's output goes.
 */
public final class TaskMonitor {

    @NotNull
    private final CancelFlag cancelFlag;
    @NotNull
    private final OutputHandler output;
    /** Messages added and not yet flushed to the output. */
    private final List<String> messages = new ArrayList<>();

    public TaskMonitor(@NotNull CancelFlag cancelFlag, @NotNull OutputHandler output) {
        this.cancelFlag = cancelFlag;
        this.output = output;
    }

    @NotNull
    public CancelFlag getCancelFlag() {
        return cancelFlag;
    }

    @NotNull
    public OutputHandler getOutput() {
        return output;
    }

    /** Starts a new part of the job's report: flushes the messages added before. */
    public void begin() {
        flushMessages();
    }

    /** Writes {@code message} to the output now. */
    public void report(@NotNull String message) {
        output.onMessage(message);
    }

    /** Adds {@code message} to those written out by the next {@link #flushMessages()}. */
    public synchronized void addMessage(@NotNull String message) {
        messages.add(message);
    }

    /** Writes the messages added so far to the output. */
    public void flushMessages() {
        List<String> pending;
        synchronized (this) {
            pending = new ArrayList<>(messages);
            messages.clear();
        }
        pending.forEach(output::onMessage);
    }
}
