package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RemoteConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's remotes and what its local branches track ({@code branch.<name>.remote} and {@code .merge}), as
 * its configuration says.
 */
public final class RemoteRefs {

    @NotNull
    private final RepositoryContext context;
    @NotNull
    private final List<Remote> remotes = new ArrayList<>();

    private RemoteRefs(@NotNull RepositoryContext context) {
        this.context = context;
        try {
            for (RemoteConfig config : RemoteConfig.getAllRemoteConfigs(context.getConfig())) {
                remotes.add(new Remote(config.getName(), config.getURIs().isEmpty() ? null : EntryPath.of(config.getURIs().get(0))));
            }
        } catch (Exception e) {
            throw RepositoryContext.toRuntime(e);
        }
    }

    /** The remotes and tracking branches of {@code context}, read with {@code source}'s settings. */
    @NotNull
    public static RemoteRefs of(@NotNull RepositoryContext context, @NotNull ReferenceSource source) {
        return new RemoteRefs(context);
    }

    /**
     * Lets the local {@code branch} track {@code upstream} (a remote-tracking or a local branch), as
     * {@code git branch --set-upstream-to} does.
     */
    public static void mergeBranch(@NotNull RefName branch, @NotNull RefName upstream, @NotNull TaskMonitor monitor,
                                   @NotNull ReviewSnapshot snapshot) {
        StoredConfig config = snapshot.getContext().getConfig();
        String name = branch.getName();
        String remote = upstream.isRemote() ? upstream.getRemoteName() : ".";
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_REMOTE, remote);
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_MERGE, Constants.R_HEADS + upstream.getName());
        try {
            config.save();
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        monitor.report("Branch '" + name + "' tracks '" + upstream.getShortName() + "'.");
    }

    /** The remote-tracking branch the local {@code branch} tracks; null if it tracks none on a remote. */
    @Nullable
    public RefEntry lookup(@NotNull RefName branch) {
        StoredConfig config = context.getConfig();
        String remote = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch.getName(), ConfigConstants.CONFIG_KEY_REMOTE);
        String merge = config.getString(ConfigConstants.CONFIG_BRANCH_SECTION, branch.getName(), ConfigConstants.CONFIG_KEY_MERGE);
        if (remote == null || merge == null || !merge.startsWith(Constants.R_HEADS) || getRemote(new Remote(remote)) == null) {
            return null;
        }
        return new RefEntry(RefName.ofRemote(remote, merge.substring(Constants.R_HEADS.length())));
    }

    @NotNull
    public List<Remote> getRemotes() {
        return remotes;
    }

    /** The remotes, as a set. */
    @NotNull
    public Set<Remote> getAll() {
        return new LinkedHashSet<>(remotes);
    }

    /** The remote-tracking branches of {@code context}. */
    @NotNull
    public static List<RefName> collect(@NotNull RepositoryContext context) {
        List<RefName> branches = new ArrayList<>();
        for (Ref ref : context.getReferences()) {
            if (ref.getName().startsWith(Constants.R_REMOTES) && !ref.isSymbolic()) {
                branches.add(RefName.of(ref.getName()));
            }
        }
        return branches;
    }

    /** The remote-tracking branch the local {@code branch} of the snapshot's repository tracks; null if none. */
    @Nullable
    public static RefName find(@NotNull RefName branch, @NotNull ReviewSnapshot snapshot) {
        RefEntry tracked = of(snapshot.getContext(), snapshot.getReferenceSource()).lookup(branch);
        return tracked != null ? tracked.getRef() : null;
    }

    /** {@code remote} if the repository has it; else null. */
    @Nullable
    public Remote getRemote(@NotNull Remote remote) {
        return remotes.contains(remote) ? remote : null;
    }

    /** The remote {@code origin}, else the only remote; null if there is none of these. */
    @Nullable
    public Remote getDefaultRemote() {
        Remote origin = getRemote(new Remote(Constants.DEFAULT_REMOTE_NAME));
        return origin != null ? origin : remotes.size() == 1 ? remotes.get(0) : null;
    }
}
