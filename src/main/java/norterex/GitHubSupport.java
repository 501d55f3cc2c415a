package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a local Git repository reaches GitHub: the GitHub repositories of its remotes (a remote whose URL is on
 * github.com, or on the host of the account's GitHub Enterprise server), the GitHub account entered in Preferences,
 * and the {@link ReviewService} of one of those repositories.
 */
public final class GitHubSupport {

    private GitHubSupport() {
    }

    /**
     * Opens the review service of the GitHub repository {@code model} for the local repository of {@code repository}.
     *
     * @param required whether a missing GitHub account is an error (else the result is null)
     * @throws RepositoryException no GitHub account is entered and one is required
     */
    @Nullable
    public static OpenResult openReviewService(boolean required, @NotNull ProjectServices context, @NotNull ActionContext repository,
                                               @NotNull CommentModel model, @NotNull ProgressMonitor progress) {
        GitHubAccount account = getAccount();
        if (account == null) {
            if (required) {
                throw new RepositoryException("GitHub is not configured.", "Enter your GitHub account (user, token, API URL) in the Preferences.");
            }
            return null;
        }
        return new OpenResult(openReviewService(account, model, findRepositories(repository.getFile(), account.getWebHost()), progress));
    }

    /** The review service of the GitHub repository; {@code local} is what the local repository reaches. */
    @NotNull
    public static ReviewService openReviewService(@NotNull GitHubAccount account, @NotNull CommentModel model, @NotNull CommentSource local,
                                                  @NotNull ProgressMonitor window) {
        StartupContext startup = StartupContext.getCurrent();
        SessionSettings settings = startup != null ? startup.getSettings() : new SessionSettings(new VariableMapImpl());
        return new ReviewService(account.createApi(settings.getProxySettings(), window), model, local);
    }

    /** The first GitHub repository the repository's remotes reach ({@code origin}'s first); null if none does. */
    @Nullable
    public static CommentModel findGitHubRemote(@NotNull ActionContext repository, @NotNull ProjectServices context) {
        GitHubAccount account = getAccount();
        List<CommentModel> repositories = findRepositories(repository.getFile(), account != null ? account.getWebHost() : "github.com").getRepositories();
        return repositories.isEmpty() ? null : repositories.get(0);
    }

    /** Whether a GitHub account is entered and a remote of the repository reaches a GitHub repository. */
    public static boolean isGitHubRepository(@NotNull ActionContext repository, @NotNull ProjectServices context) {
        return getAccount() != null && findGitHubRemote(repository, context) != null;
    }

    /** The GitHub account entered in Preferences; null if there is none (or no token). */
    @Nullable
    public static GitHubAccount getAccount() {
        StartupContext startup = StartupContext.getCurrent();
        return startup != null ? startup.getHostingProviders().getGitHubAccount() : null;
    }

    /**
     * The GitHub repositories the remotes of the Git repository at {@code directory} reach, {@code origin}'s first:
     * a remote URL on github.com or on {@code webHost}, its path {@code [...]/<owner>/<name>[.git]}.
     */
    @NotNull
    public static CommentSource findRepositories(@NotNull File directory, @NotNull String webHost) {
        List<CommentModel> repositories = new ArrayList<>();
        ReviewSnapshot snapshot;
        try {
            snapshot = new ReviewSnapshot(directory);
        } catch (RepositoryException e) {
            return new CommentSource(repositories);
        }
        try {
            List<RemoteConfig> remotes = RemoteConfig.getAllRemoteConfigs(snapshot.getContext().getConfig());
            remotes.sort((a, b) -> Boolean.compare(!a.getName().equals(Constants.DEFAULT_REMOTE_NAME), !b.getName().equals(Constants.DEFAULT_REMOTE_NAME)));
            for (RemoteConfig remote : remotes) {
                for (URIish uri : remote.getURIs()) {
                    CommentModel repository = toRepository(uri, remote.getName(), webHost);
                    if (repository != null && !repositories.contains(repository)) {
                        repositories.add(repository);
                    }
                }
            }
        } catch (URISyntaxException e) {
            throw new RepositoryException("The remotes of " + directory + " could not be read.", e.getMessage());
        } finally {
            snapshot.close();
        }
        return new CommentSource(repositories);
    }

    @Nullable
    private static CommentModel toRepository(@NotNull URIish uri, @NotNull String remote, @NotNull String webHost) {
        String host = uri.getHost() != null ? uri.getHost().toLowerCase(Locale.ROOT) : "";
        if (!host.equals("github.com") && !host.equals("www.github.com") && !host.equalsIgnoreCase(webHost)) {
            return null;
        }
        String path = uri.getPath().replaceAll("^/+|/+$", "");
        if (path.endsWith(Constants.DOT_GIT_EXT)) {
            path = path.substring(0, path.length() - Constants.DOT_GIT_EXT.length());
        }
        String[] parts = path.split("/");
        return parts.length >= 2 && !parts[parts.length - 2].isEmpty() && !parts[parts.length - 1].isEmpty()
                ? new CommentModel(parts[parts.length - 2], parts[parts.length - 1], remote) : null;
    }
}
