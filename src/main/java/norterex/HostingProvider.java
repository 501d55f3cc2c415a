package norterex;

import java.io.IOException;

import com.miratra.q.gui.TextSink;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository hosting (Bitbucket, Beanstalk, Codebase): its account credentials, how to enter them, and a client
 * that lists the account's repositories for cloning.
 */
public interface HostingProvider {

    @NotNull
    String getId();

    @NotNull
    String getDisplayName();

    String getDisplayName(ProviderCredentials credentials);

    @NotNull
    ApiClient createClient(@NotNull ProgressMonitor monitor);

    /** The panel to enter the account's credentials in. */
    @NotNull
    CredentialsPanel createPanel(boolean originInfo, @NotNull ReadOptions options, @NotNull ExecutorConfig executor, @NotNull ProgressMonitor monitor);

    /** The columns of the table of the account's repositories. */
    @NotNull
    ColumnSet getColumns();

    void registerSettings(@NotNull SettingsStore settingsStore, ReadOptions options);

    @NotNull
    ProviderCredentials createCredentials(@NotNull ReadOptions options);

    boolean isSameCredentials(ProviderCredentials credentials, ProviderCredentials other);

    /** Writes where the account is (domain/user) to the consumer. */
    void writePath(ProviderCredentials credentials, TextSink consumer);

    /** Checks that the credentials give the access asked for. */
    void authorize(ProviderCredentials credentials, RequiredAccess access, ProgressMonitor monitor) throws IOException, AccessDeniedException, RepositoryException;

    @Nullable
    ProviderOptions getOwnerOptions(ProviderCredentials credentials);
}
