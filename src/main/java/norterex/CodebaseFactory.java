/*
 * Provider for Codebase that builds a CodebaseClient from its stored settings and the request
 * context; the progress monitor is not passed on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CodebaseFactory extends AbstractHostingProvider {
	final Settings settings;

	CodebaseFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings) {
		super(id, displayName, ownerLabel, texts, repositoryType);
		this.settings = settings;
	}

	@Override
	@NotNull
	protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
		return new CodebaseClient(settings, context);
	}
}
