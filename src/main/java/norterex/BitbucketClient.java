/*
 * Lists Bitbucket repositories through the JSON user/repositories endpoint and builds clone URLs
 * on bitbucket.org from each entry's owner and slug. Credentials pair the user name and nonce with
 * the key store and progress monitor, and a HostingApiClient performs the request. The class-wide
 * useHttps switch picks HTTPS URLs carrying the user name or the SSH forms for both Git and
 * Mercurial, and other SCM types are logged and skipped.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class BitbucketClient implements ApiClient {
	// clone over HTTPS with the user name instead of SSH when enabled
	private static final boolean useHttps = Config2.getBoolean("bitbucket.useHttps", false);
	private final Settings settings;
	private final RequestContext context;
	private final KeyStoreLoader keyStore;
	private final ProgressMonitor monitor;

	public static AbstractHostingProvider create(@NotNull Settings settings, @NotNull RepositoryType repositoryType, @NotNull KeyStoreLoader keyStore) {
		ProviderTexts texts = new ProviderTexts("https://bitbucket.org/", null, null, "Please enter the user name from your bitbucket account.", "Please enter the password for your bitbucket account.", "Use the same login information as for the bitbucket website.", "If you don't have an bitbucket account yet, but want to use bitbucket, please register at bitbucket.org.", "Use the password from the bitbucket website.");
		return new BitbucketFactory("bitbucket", "Bitbucket", "Owner", texts, repositoryType, settings, keyStore);
	}

	public BitbucketClient(@NotNull Settings settings, @NotNull RequestContext context, @NotNull KeyStoreLoader keyStore, @NotNull ProgressMonitor monitor) {
		this.settings = settings;
		this.context = context;
		this.keyStore = keyStore;
		this.monitor = monitor;
	}

	@Override
	public AttributeType getType() {
		return AttributeType.of("http://bitbucket.org");
	}

	public List listRepositories(@NotNull DomainCredentials userSettings, @NotNull String nonce) {
		String baseUrl = Config2.getString("bitbucketUrl", "https://api.bitbucket.org") + "/1.0/user/repositories/";
		// Credentials combine the user name, the nonce as password, a fixed string argument, the
		// key store and the monitor given to this client.
		HostingCredentials credentials = HostingApiClient.createCredentials(userSettings.getUserName(), nonce, "9D:9F:E7:18:99:19:4B:AC:9C:B4:B3:87:2B:FB:EE:CD:03:07:38:F7", keyStore, monitor);
		HostingApiClient client = new HostingApiClient(credentials, ConnectionMode.DEFAULT, settings, context);
		// The reply must be a JSON array; each element is then converted to a JSONObject, one per
		// repository.
		JSONArray reposArray = (JSONArray) client.get(baseUrl, JSONArray.class);
		List list = new ArrayList();
		Iterator iterator = HostingApiClient.convertAll(reposArray, JSONObject.class).iterator();
		while (iterator.hasNext()) {
			JSONObject repo = (JSONObject) iterator.next();
			addRepository(repo, userSettings.getUserName(), list);
		}
		return list;
	}

	private void addRepository(JSONObject repo, String userName, List repositories) {
		String owner = (String) HostingApiClient.getRequiredValue(repo, "owner", String.class);
		String scmType = (String) HostingApiClient.getRequiredValue(repo, "scm", String.class);
		String url_name = (String) HostingApiClient.getRequiredValue(repo, "slug", String.class);
		String title = (String) HostingApiClient.getRequiredValue(repo, "name", String.class);
		String url;
		if (Equality.areEqual(scmType, "hg")) {
			if (useHttps) {
				url = "https://" + userName + "@bitbucket.org/" + owner + "/" + url_name;
			} else {
				url = "ssh://hg@bitbucket.org/" + owner + "/" + url_name;
			}
		} else if (Equality.areEqual(scmType, "git")) {
			if (useHttps) {
				url = "https://" + userName + "@bitbucket.org/" + owner + "/" + url_name;
			} else {
				url = "git@bitbucket.org:" + owner + "/" + url_name;
			}
		} else {
			log.d("Unsupported scm type for:\n" + repo.toJSONString());
			return;
		}
		// The owner goes into the entry so the "Owner" column set by create can show it.
		repositories.add(new ConnectionInfo(title, owner, url));
	}

	@Override
	public List listRepositories(ProviderCredentials userSettings, String nonce) {
		return listRepositories((DomainCredentials) userSettings, nonce);
	}
}
