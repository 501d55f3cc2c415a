package norterex;

import org.jetbrains.annotations.NotNull;

final class BeanstalkFactory extends AbstractHostingProvider {
	final Settings Settings;

	BeanstalkFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings) {
		super(id, displayName, ownerLabel, texts, repositoryType);
		Settings = settings;
	}

	@Override
	@NotNull
	protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
		BeanstalkClient beanstalkClient = new BeanstalkClient(Settings, context);
		return beanstalkClient;
	}
}
