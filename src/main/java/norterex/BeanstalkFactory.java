/*
 * Provider for Beanstalk that builds a BeanstalkClient from its stored settings and the request
 * context; the progress monitor is not passed on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BeanstalkFactory extends AbstractHostingProvider {
	final Settings settings;

	BeanstalkFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings) {
		super(id, displayName, ownerLabel, texts, repositoryType);
		this.settings = settings;
	}

	@Override
	@NotNull
	protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
		return new BeanstalkClient(settings, context);
	}
}
