package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * macOS: a norterex:// (or sourcetree://) URL handed to the running program is opened like a second
 * start's request, through the command server.
 */
final class UrlOpenHandler implements Consumer<String> {

    private final AppPaths paths;

    UrlOpenHandler(@NotNull AbstractApplication application, @NotNull AppPaths paths) {
        this.paths = paths;
    }

    @Override
    public void accept(String url) {
        if (url.startsWith("norterex://") || url.startsWith("sourcetree://")) {
            Thread thread = new Thread(() -> CommandServer.sendToRunningInstance(url, paths, OpenMode.project), "url-open");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
