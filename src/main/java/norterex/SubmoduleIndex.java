package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules of a working tree, each with its state.
 */
final class SubmoduleIndex {

    private final Map<FilePath, SubmoduleStatus> statuses = new LinkedHashMap<>();

    private SubmoduleIndex() {
    }

    /**
     * The submodules the index holds (gitlinks), their states from their repositories and the superproject's
     * configuration.
     *
     * @param rules    the ignore rules of the working tree (their root is the working tree's directory)
     * @param settings the settings the repository is read with
     * @throws RepositoryException if the index or the configuration can't be read
     */
    @NotNull
    static SubmoduleIndex load(@NotNull IgnoreRules rules, @NotNull ReferenceSource settings) {
        RepositoryContext context = RepositoryContext.find(rules.getRoot());
        if (context == null) {
            throw new RepositoryException("No Git repository at " + rules.getRoot() + ".");
        }
        SubmoduleIndex index = new SubmoduleIndex();
        try (SubmoduleWalk walk = SubmoduleWalk.forIndex(context.getRepository())) {
            while (walk.next()) {
                FilePath path = FilePath.of(walk.getPath());
                index.statuses.put(path, new SubmoduleStatus(path, path, null, stateOf(walk)));
            }
        } catch (IOException | ConfigInvalidException e) {
            throw new RepositoryException(e);
        } finally {
            context.release();
        }
        return index;
    }

    /** The submodules {@code .gitmodules} in {@code root} lists, their states from their directories alone. */
    @NotNull
    static SubmoduleIndex loadFromFile(@NotNull File root) {
        SubmoduleIndex index = new SubmoduleIndex();
        FileBasedConfig modules = new FileBasedConfig(new File(root, Constants.DOT_GIT_MODULES), FS.DETECTED);
        try {
            modules.load();
        } catch (IOException | ConfigInvalidException e) {
            return index;
        }
        for (String name : modules.getSubsections("submodule")) {
            String modulePath = modules.getString("submodule", name, "path");
            if (modulePath == null) {
                continue;
            }
            FilePath path = FilePath.of(modulePath);
            RepositoryContext context = RepositoryContext.find(new File(root, modulePath));
            SubmoduleState state = SubmoduleState.NOT_INITIALIZED;
            if (context != null) {
                try {
                    state = context.getHeadCommit() == null ? SubmoduleState.NO_HEAD : SubmoduleState.UNKNOWN;
                } catch (RepositoryException e) {
                    state = SubmoduleState.UNKNOWN;
                } finally {
                    context.release();
                }
            }
            index.statuses.put(path, new SubmoduleStatus(path, path, null, state));
        }
        return index;
    }

    @NotNull
    Set<FilePath> getPaths() {
        return statuses.keySet();
    }

    @Nullable
    SubmoduleStatus getStatusOf(@NotNull FilePath path) {
        return statuses.get(path);
    }

    @NotNull
    private static SubmoduleState stateOf(@NotNull SubmoduleWalk walk) throws IOException, ConfigInvalidException {
        String configUrl = walk.getConfigUrl();
        try (Repository repository = walk.getRepository()) {
            if (repository == null) {
                return configUrl != null ? SubmoduleState.NO_HEAD : SubmoduleState.NOT_INITIALIZED;
            }
            ObjectId head = repository.resolve(Constants.HEAD);
            if (head == null) {
                return SubmoduleState.NO_HEAD;
            }
            String origin = repository.getConfig().getString("remote", Constants.DEFAULT_REMOTE_NAME, "url");
            if (configUrl != null && origin != null && !configUrl.equals(origin)) {
                return SubmoduleState.URL_MISMATCH;
            }
            return head.equals(walk.getObjectId()) ? SubmoduleState.OK : SubmoduleState.SWITCHED;
        }
    }
}
