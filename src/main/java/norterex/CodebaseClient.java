/*
 * Lists Codebase repositories in two levels: it fetches the account's projects, then for each
 * project fetches that project's repositories and keeps the git, svn and hg ones. Every request
 * authenticates as "domain/userName" with the nonce, against api3.codebasehq.com unless
 * codebaseUrl is configured. Each repository is recorded with the project name in the owner slot,
 * which the "Project" column then shows.
 */
package norterex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CodebaseClient extends AbstractApiClient {

	public static AbstractHostingProvider create(@NotNull Settings settings, @NotNull RepositoryType repositoryType) {
		ProviderTexts texts = new ProviderTexts("https://signup.codebasehq.com/free", "codebasehq.com", "Please enter the domain name (group or company name) from your codebase account.", "Please enter the user name from your codebase account.", "Please enter the password for your codebase account.", "Use the same login information as for the codebasehq website.", "If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.", "Use the password from the codebasehq website.");
		return new CodebaseFactory("codebase", "Codebase", "Project", texts, repositoryType, settings);
	}

	public CodebaseClient(@NotNull Settings settings, @NotNull RequestContext context) {
		super(settings, context);
	}

	@Override
	public AttributeType getType() {
		return AttributeType.of("http://codebasehq.com");
	}

	public List listRepositories(@NotNull DomainCredentials userSettings, @NotNull String nonce) throws IOException {
		return listRepositories(userSettings.getDomain(), userSettings.getUserName(), nonce);
	}

	List listRepositories(String domain, String userName, String nonce) throws IOException {
		try {
			// Domain "acme" and user "bob" authenticate as "acme/bob"; one more request follows
			// per project, so three projects cost four requests in all.
			XmlDocument xmlDocument = fetchDocument(Config2.getString("codebaseUrl", "api3.codebasehq.com") + "/projects", domain + "/" + userName, nonce);
			List list = new ArrayList();
			Iterator iterator = xmlDocument.getRoot().getChildren().iterator();
			while (iterator.hasNext()) {
				XmlElement project = (XmlElement) iterator.next();
				XmlElement nameEl = XmlUtil.getChild(project, "name");
				String name = nameEl.getText();
				XmlElement permalinkEl = XmlUtil.getChild(project, "permalink");
				String permalink = permalinkEl.getText();
				list.addAll(listProjectRepositories(name, permalink, domain, userName, nonce));
			}
			return list;
		} catch (XmlException exception) {
			throw new IOException(exception);
		}
	}

	/**
	 * The permalink, not the display name, forms the path, e.g. permalink "web" requests
	 * "/web/repositories".
	 */
	private List listProjectRepositories(String title, String permalink, String domain, String userName, String nonce) throws IOException, XmlException {
		List list = new ArrayList();
		XmlDocument xmlDocument = fetchDocument(Config2.getString("codebaseUrl", "api3.codebasehq.com") + "/" + permalink + "/repositories", domain + "/" + userName, nonce);
		Iterator iterator = xmlDocument.getRoot().getChildren().iterator();
		while (iterator.hasNext()) {
			XmlElement repository = (XmlElement) iterator.next();
			XmlElement scmEl = XmlUtil.getChild(repository, "scm");
			String scmType = scmEl.getText();
			if ("git".equals(scmType) || "svn".equals(scmType) || "hg".equals(scmType)) {
				list.add(createRepository(repository, title));
			}
		}
		return list;
	}

	private ConnectionInfo createRepository(XmlElement repository, String title) throws XmlException {
		XmlElement nameEl = XmlUtil.getChild(repository, "name");
		String name = nameEl.getText();
		XmlElement urlEl = XmlUtil.getChild(repository, "clone-url");
		String baseUrl = urlEl.getText();
		// The project title fills the owner position while the repository's own name is the
		// entry's name.
		return new ConnectionInfo(name, title, baseUrl);
	}

	@Override
	public List listRepositories(ProviderCredentials userSettings, String nonce) throws IOException {
		return listRepositories((DomainCredentials) userSettings, nonce);
	}
}
