/*
 * Lists Beanstalk repositories by requesting an account's repositories.xml and keeping those whose
 * version control type is git, mercurial or subversion. The host is built from the credentials'
 * domain unless a configured beanstalkUrl overrides it, and the user name and nonce authenticate
 * the request. A 401 is turned into a message that points at the account's API setting, and XML
 * errors are wrapped in IOException.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BeanstalkClient extends AbstractApiClient {

	public static AbstractHostingProvider create(@NotNull Settings settings, @NotNull RepositoryType repositoryType) {
		ProviderTexts texts = new ProviderTexts("http://beanstalkapp.com/pricing", "beanstalkapp.com", "Please enter the domain name from your beanstalk account.", "Please enter the user name from your beanstalk account.", "Please enter the password for your beanstalk account.", "Use the same login information as for the beanstalk website and make sure that for 'My Profile' - 'Account' - 'Account Settings' - 'Developer API' is enabled.", "If you don't have an beanstalk account yet, but want to use beanstalk, please register at beanstalk.com.", "Use the password from the beanstalk website.");
		return new BeanstalkFactory("beanstalk", "Beanstalk", null, texts, repositoryType, settings);
	}

	public BeanstalkClient(@NotNull Settings settings, @NotNull RequestContext context) {
		super(settings, context);
	}

	@Override
	public AttributeType getType() {
		return AttributeType.of("http://beanstalkapp.com");
	}

	public List listRepositories(@NotNull DomainCredentials userSettings, @NotNull String nonce) throws IOException {
		return listRepositories(userSettings.getDomain(), userSettings.getUserName(), nonce);
	}

	List listRepositories(String domain, String userName, String nonce) throws IOException {
		try {
			XmlDocument xmlDocument;
			try {
				// With no beanstalkUrl configured, domain "acme" gives the request target
				// "acme.beanstalkapp.com/api/repositories.xml".
				xmlDocument = fetchDocument(Config2.getString("beanstalkUrl", domain + ".beanstalkapp.com") + "/api/repositories.xml", userName, nonce);
			} catch (HttpStatusException exception) {
				if (exception.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					throw new IOException("Unauthorized request (HTTP 401); did you forget to enable the API in your beanstalk account?");
				}
				throw exception;
			}
			boolean tls = isUsingHttps();
			List list = new ArrayList();
			Iterator iterator = xmlDocument.getRoot().getChildren().iterator();
			while (iterator.hasNext()) {
				XmlElement repository = (XmlElement) iterator.next();
				ConnectionInfo connectionInfo = parseRepository(repository, domain, tls);
				// parseRepository returns null for unsupported version control types, which are
				// dropped here.
				if (connectionInfo == null) continue;
				list.add(connectionInfo);
			}
			return list;
		} catch (XmlException exception) {
			throw new IOException(exception);
		}
	}

	@Nullable
	private static ConnectionInfo parseRepository(XmlElement repository, String domain, boolean tls) throws XmlException {
		XmlElement titleEl = XmlUtil.getChild(repository, "name");
		String title = titleEl.getText();
		XmlElement vcsEl = XmlUtil.getChild(repository, "vcs");
		String vcsType = vcsEl.getText();
		XmlElement urlEl = XmlUtil.getChild(repository, "repository-url");
		String baseUrl = urlEl.getText();
		if ("git".equals(vcsType) || "mercurial".equals(vcsType) || "subversion".equals(vcsType)) {
			if ("mercurial".equals(vcsType) && !baseUrl.startsWith("ssh://")) {
				baseUrl = "ssh://" + baseUrl;
			}
			return new ConnectionInfo(title, null, baseUrl);
		}
		return null;
	}

	@Override
	public List listRepositories(ProviderCredentials userSettings, String nonce) throws IOException {
		return listRepositories((DomainCredentials) userSettings, nonce);
	}
}
