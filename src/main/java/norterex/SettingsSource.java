package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lends a status scan the opened repository of a {@link ReviewSnapshot} with its settings; other repositories (a
 * submodule's) it opens as {@link RepoProvider} does.
 */
final class SettingsSource implements RepoProvider {

    @NotNull
    private final ReviewSnapshot snapshot;

    SettingsSource(@NotNull ReviewSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @NotNull
    @Override
    public PullRequestNumber<RepositoryContext, ReferenceSource> acquire() {
        return new PullRequestNumber<>(snapshot.getContext(), snapshot.getReferenceSource());
    }
}
