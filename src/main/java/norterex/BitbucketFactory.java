/*
 * Provider for Bitbucket that keeps the settings and key store and hands both, with the request
 * context and progress monitor, to each new BitbucketClient.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BitbucketFactory extends AbstractHostingProvider {
	final Settings settings;
	final KeyStoreLoader keyStore;

	BitbucketFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings, KeyStoreLoader keyStore) {
		super(id, displayName, ownerLabel, texts, repositoryType);
		this.settings = settings;
		this.keyStore = keyStore;
	}

	@Override
	@NotNull
	protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
		return new BitbucketClient(settings, context, keyStore, monitor);
	}
}
