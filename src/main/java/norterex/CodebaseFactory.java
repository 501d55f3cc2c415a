package norterex;

import org.jetbrains.annotations.NotNull;

final class CodebaseFactory extends AbstractHostingProvider {
	final Settings Settings;

	CodebaseFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings) {
		super(id, displayName, ownerLabel, texts, repositoryType);
		Settings = settings;
	}

	@Override
	@NotNull
	protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
		CodebaseClient codebaseClient = new CodebaseClient(Settings, context);
		return codebaseClient;
	}
}
