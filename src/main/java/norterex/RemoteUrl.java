package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

/**
 * What a fetch takes from a repository and where it puts it: a Git ref spec {@code [+]source:destination}.
 */
public final class RemoteUrl {

    @NotNull
    private final RefSpec spec;

    private RemoteUrl(@NotNull RefSpec spec) {
        this.spec = spec;
    }

    /**
     * @param source the remote's branch (a short name is a branch) or ref
     * @param force  whether the destination is set even when the source is not ahead of it
     */
    @NotNull
    public static RemoteUrl of(@NotNull String source, @NotNull String destination, boolean force) {
        return new RemoteUrl(new RefSpec((source.startsWith(Constants.R_REFS) ? source : Constants.R_HEADS + source) + ":" + destination).setForceUpdate(force));
    }

    @NotNull
    public RefSpec getSpec() {
        return spec;
    }

    @Override
    public String toString() {
        return spec.toString();
    }
}
