package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A user operation (menu or toolbar action, or a step started by one) with a name, title, description and
 * enabled state. {@link #execute()} runs it. Subclasses override one hook; the hook names lead from
 * {@link #execute()} through {@link #run()}, {@link #perform()}, {@link #runTask()}, {@link #runOperation()}
 * and {@link #startWork()} to {@link #tick()}, so whichever one a subclass overrides is the one that runs.
 */
public abstract class AbstractOperation {

    private static volatile Charset outputFormat = Charset.defaultCharset();

    private String name;
    private String title;
    private String description;
    private volatile boolean enabled = true;

    protected AbstractOperation() {
    }

    protected AbstractOperation(@Nullable String name) {
        this.name = name;
        this.title = name;
    }

    /**
     * Sets the encoding that operations write their output (command output, logs) in.
     */
    public static void setOutputFormat(@NotNull Charset charset) {
        outputFormat = charset;
    }

    @NotNull
    public static Charset getOutputFormat() {
        return outputFormat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (title == null) {
            title = name;
        }
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canRun() {
        return enabled;
    }

    protected void execute() {
        run();
    }

    protected void run() {
        perform();
    }

    protected void perform() {
        runTask();
    }

    protected void runTask() {
        runOperation();
    }

    protected void runOperation() {
        startWork();
    }

    protected void startWork() {
        tick();
    }

    /**
     * The last hook: a subclass that runs through none of the others overrides this one.
     */
    protected void tick() {
        throw new IllegalStateException(getClass().getName() + " overrides no operation hook");
    }
}
