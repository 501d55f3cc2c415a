package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Starts an external merge tool on a conflict, then offers to mark the file resolved. The tool's command line is
 * given with Mercurial's merge-tool placeholders: $local, $base, $other, $output, $labellocal, $labelother,
 * $labelbase (e.g. {@code meld $local $output $other}).
 */
public final class ConflictSolver {

    @NotNull
    private final List<String> command;
    @NotNull
    private final OperationQueue queue;

    /** @param queue runs the job that marks the file resolved */
    public ConflictSolver(@NotNull List<String> command, @NotNull OperationQueue queue) {
        this.command = command;
        this.queue = queue;
    }

    /** Starts the tool on the conflict of the file (in the background); the result asks to mark the file resolved. */
    @NotNull
    public OperationResult solve(@NotNull RequestInfo file, @NotNull MergeConflict conflict, @NotNull OperationOptions options,
                                 @NotNull ProgressMonitor monitor) throws IOException {
        File base = conflict.getBase() != null ? conflict.getBase() : Diagnostics.createTempFile("base", "-" + conflict.getName(), null);
        List<String> arguments = new ArrayList<>();
        for (String argument : command) {
            arguments.add(argument
                    .replace("$labellocal", conflict.getLocalLabel())
                    .replace("$labelother", conflict.getOtherLabel())
                    .replace("$labelbase", "Base")
                    .replace("$local", conflict.getLocal().getPath())
                    .replace("$other", conflict.getOther().getPath())
                    .replace("$base", base.getPath())
                    .replace("$output", conflict.getOutput().getPath()));
        }
        new ProcessBuilder(arguments).directory(file.getRootDirectory()).inheritIO().start();
        ResolveHandler resolver = new ConflictResolver(file, queue);
        return new OperationResult() {
            @Override
            public void apply(@NotNull ProgressMonitor window) {
                resolver.askResolveExternal(window);
            }
        };
    }
}
