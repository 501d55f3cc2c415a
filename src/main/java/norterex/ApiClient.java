package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting provider's API as far as cloning needs it: the repositories an account can clone.
 */
public interface ApiClient {

    Logger2 log = LoggerFactory.create("norterex.hostingProvider");

    /** The hosting's web location. */
    @NotNull
    AttributeType getType();

    /**
     * @return the account's repositories as {@link ConnectionInfo} rows (name, owner/project, clone URL)
     */
    @NotNull
    List listRepositories(@NotNull ProviderCredentials credentials, @NotNull String password) throws IOException;
}
