package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * GitHub as a hosting provider: the account is the user's login, a personal access token entered as its password and
 * the API URL kept as its domain (see {@link GitHubAccount}); its repositories are the ones the API lists for the
 * user ({@code user/repos}).
 */
final class GitHubProvider extends AbstractHostingProvider {

    static final String ID = "github";

    @NotNull
    private final SessionSettings.ProxySettings proxy;

    private GitHubProvider(@NotNull ProviderTexts texts, @NotNull RepositoryType repositoryType, @NotNull SessionSettings.ProxySettings proxy) {
        super(ID, "GitHub", "Owner", texts, repositoryType);
        this.proxy = proxy;
    }

    @NotNull
    static AbstractHostingProvider create(@NotNull SessionSettings.ProxySettings proxy, @NotNull RepositoryType repositoryType) {
        ProviderTexts texts = new ProviderTexts("https://github.com/join", null, null, "Please enter the user name of your GitHub account.",
                "Please enter a personal access token of your GitHub account.",
                "Enter your GitHub login and, as password, a personal access token (GitHub: Settings, Developer settings).",
                "If you don't have a GitHub account yet, please register at github.com.", "Use a personal access token as password.");
        return new GitHubProvider(texts, repositoryType, proxy);
    }

    @NotNull
    @Override
    protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
        return new ApiClient() {
            @NotNull
            @Override
            public AttributeType getType() {
                return AttributeType.of("https://github.com");
            }

            @NotNull
            @Override
            public List listRepositories(@NotNull ProviderCredentials credentials, @NotNull String password) throws IOException {
                DomainCredentials account = (DomainCredentials) credentials;
                GitHubApi api = new GitHubAccount(Assert.notNull(account.getUserName()), password, account.getDomain()).createApi(proxy, monitor);
                List<ConnectionInfo> repositories = new ArrayList<>();
                api.getPaged("user/repos", new PagedJsonHandler() {
                    @Override
                    public void handleItem(JSONObject repo) {
                        repositories.add(new ConnectionInfo((String) HostingApiClient.getRequiredValue(repo, "name", String.class),
                                (String) HostingApiClient.getRequiredValue(repo, "owner/login", String.class),
                                (String) HostingApiClient.getRequiredValue(repo, "clone_url", String.class)));
                    }
                });
                return repositories;
            }
        };
    }
}
