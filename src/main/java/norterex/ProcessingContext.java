package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the processors registered at it each time {@link #process()} is called.
 */
public final class ProcessingContext {

    private final List<ScheduledProcessor<ProcessingContext>> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(@NotNull ScheduledProcessor<ProcessingContext> processor) {
        processors.add(processor);
    }

    public void process() {
        for (ScheduledProcessor<ProcessingContext> processor : processors) {
            processor.schedule();
        }
    }
}
