/*
 * Holds what all hosting providers share: identity, UI texts, repository type and an optional
 * owner column label, with subclasses supplying only how a client is built. Other methods reach
 * the network only through createClient(monitor), which wraps the repository type and monitor into
 * a RequestContext before the subclass builds its client. authorize checks the repository type
 * first and then proves the credentials work by listing repositories and discarding the result.
 * The ProviderCredentials overloads at the end only cast to DomainCredentials and delegate.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.TextSink;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractHostingProvider implements HostingProvider {
	private final String id;
	private final String displayName;
	private final ProviderTexts texts;
	private final RepositoryType repoType;
	private final String ownerLabel;

	/**
	 * Subclasses build a fresh client on each call; this class never caches one.
	 */
	@NotNull
	protected abstract ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor);

	protected AbstractHostingProvider(@NotNull String id, @NotNull String displayName, @Nullable String ownerLabel, @NotNull ProviderTexts contents, @NotNull RepositoryType repoType) {
		this.id = id;
		this.displayName = displayName;
		this.ownerLabel = ownerLabel;
		this.texts = contents;
		this.repoType = repoType;
	}

	@Override
	@NotNull
	public final String getId() {
		return this.id;
	}

	@Override
	@NotNull
	public final String getDisplayName() {
		return this.displayName;
	}

	@NotNull
	public String getDisplayName(@NotNull DomainCredentials settings) {
		return this.displayName;
	}

	@Override
	@NotNull
	public final ApiClient createClient(@NotNull ProgressMonitor monitor) {
		return createClient(new RequestContext(this.repoType, monitor), monitor);
	}

	@Override
	@NotNull
	public final CredentialsPanel createPanel(boolean originInfo, @NotNull ReadOptions writeOptions, @NotNull ExecutorConfig executor, @NotNull ProgressMonitor monitor) {
		return new CredentialsPanel(originInfo, this.texts, createClient(monitor));
	}

	@Nullable
	public ProviderOptions getOwnerOptions(@NotNull DomainCredentials settings) {
		return null;
	}

	/**
	 * Must run off the GUI thread because listing repositories does network I/O. The password is
	 * passed as the nonce, and a successful listing counts as authorization while an IOException
	 * from the client marks failure. The access check throws AccessDeniedException before any
	 * request is sent, though the client has already been built by then.
	 */
	public void authorize(@NotNull DomainCredentials ep, @NotNull RequiredAccess options, @NotNull ProgressMonitor monitor) throws IOException, AccessDeniedException, RepositoryException {
		GuiThread.checkNotGuiThread();
		ApiClient apiClient = createClient(monitor);
		RepositoryType repoType = this.repoType;
		if (!repoType.allows(options)) {
			throw new AccessDeniedException();
		}
		apiClient.listRepositories(ep, Assert.notNull(ep.getCredential().getPassword()));
	}

	@Override
	@NotNull
	public ColumnSet getColumns() {
		// The Name column is always present; an owner column titled with ownerLabel follows only
		// when a label was given, e.g. "Owner" for Bitbucket, "Project" for Codebase, none for
		// Beanstalk.
		List columns = new ArrayList();
		NameColumn nameColumn = new NameColumn(this, "Name");
		columns.add(nameColumn);
		if (this.ownerLabel != null) {
			UrlColumn urlColumn = new UrlColumn(this, this.ownerLabel);
			columns.add(urlColumn);
		}
		return new ColumnSet(columns, Collections.emptyList(), 1);
	}

	@Override
	public void registerSettings(@NotNull SettingsStore settingsStore, ReadOptions options) {
		settingsStore.register("DefaultProviderSettings", DomainCredentials.class, new CredentialsFactory(this, options));
	}

	/**
	 * Empty strings count as absent, and the slash appears only when both parts exist: domain
	 * "acme" with user "bob" gives "acme/bob", domain "acme" with an empty user gives "acme", and
	 * both empty writes nothing.
	 */
	public void writePath(DomainCredentials state, TextSink consumer) {
		String domain = Strings.nullIfEmpty(state.getDomain());
		String userName = Strings.nullIfEmpty(state.getUserName());
		if (domain != null) {
			consumer.append(domain);
		}
		if ((domain != null) && (userName != null)) {
			consumer.append("/");
		}
		if (userName != null) {
			consumer.append(userName);
		}
	}

	@Override
	@NotNull
	public DomainCredentials createCredentials(@NotNull ReadOptions options) {
		// Labelling new credentials with the provider id ties them to the provider that made them.
		DomainCredentials credentials = new DomainCredentials(options);
		credentials.setLabel(this.id);
		return credentials;
	}

	/**
	 * Compares only domain and user name, so two entries differing only in password count as the
	 * same credentials.
	 */
	public boolean isSameCredentials(DomainCredentials other, DomainCredentials settings) {
		return (Equality.areEqual(other.getDomain(), settings.getDomain())) && (Equality.areEqual(other.getUserName(), settings.getUserName()));
	}

	@Override
	public boolean isSameCredentials(ProviderCredentials vl, ProviderCredentials vl1) {
		return isSameCredentials((DomainCredentials) vl, (DomainCredentials) vl1);
	}

	@Override
	public void writePath(ProviderCredentials vl, TextSink consumer) {
		writePath((DomainCredentials) vl, consumer);
	}

	@Override
	public void authorize(ProviderCredentials vl, RequiredAccess w, ProgressMonitor mf) throws IOException, AccessDeniedException, RepositoryException {
		authorize((DomainCredentials) vl, w, mf);
	}

	@Override
	@Nullable
	public ProviderOptions getOwnerOptions(ProviderCredentials userSettings) {
		return getOwnerOptions((DomainCredentials) userSettings);
	}

	@Override
	public String getDisplayName(ProviderCredentials userSettings) {
		return getDisplayName((DomainCredentials) userSettings);
	}
}
