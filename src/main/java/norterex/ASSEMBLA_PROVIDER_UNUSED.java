/*
 * Lists a user's Assembla repositories by fetching the account's space list as XML and turning
 * each Git, Mercurial or Subversion tool in each space into a ConnectionInfo. The nested factory
 * supplies the provider texts and builds a client per request context, and the client's
 * listRepositories first loads the document and then walks its spaces. HTTP 401 and XML errors
 * both surface as IOException, so callers handle a single exception type.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ASSEMBLA_PROVIDER_UNUSED extends AbstractApiClient {

	/**
	 * Binds the shared provider behaviour to this client; the settings given at creation are
	 * handed unchanged to every client it builds, and the progress monitor passed to createClient
	 * is not forwarded.
	 */
	static final class AssemblaFactory extends AbstractHostingProvider {
		final Settings settings;

		AssemblaFactory(String id, String displayName, String ownerLabel, ProviderTexts texts, RepositoryType repositoryType, Settings settings) {
			super(id, displayName, ownerLabel, texts, repositoryType);
			this.settings = settings;
		}

		@Override
		@NotNull
		protected ApiClient createClient(@NotNull RequestContext context, @NotNull ProgressMonitor monitor) {
			return new ASSEMBLA_PROVIDER_UNUSED(settings, context);
		}
	}

	public static AbstractHostingProvider create(@NotNull Settings settings, @NotNull RepositoryType repositoryType) {
		// Passes null in the two positions where Beanstalk and Codebase pass a host name and a
		// domain prompt, and null as owner label below, so the provider's column set holds only
		// the Name column.
		ProviderTexts texts = new ProviderTexts("http://www.assembla.com", null, null, "Please enter the user name from your assembla account.", "Please enter the password for your assembla account.", "Use the same login information as for the assembla website.", "If you don't have an assembla account yet, but want to use assembla, please register at assembla.com.", "Use the password from the assembla website.");
		return new AssemblaFactory("assembla", "Assembla", null, texts, repositoryType, settings);
	}

	private ASSEMBLA_PROVIDER_UNUSED(@NotNull Settings settings, @NotNull RequestContext context) {
		super(settings, context);
	}

	@Override
	public AttributeType getType() {
		return AttributeType.of("http://assembla.com");
	}

	/**
	 * The nonce is the account password, since authorize passes it here; only the user name and
	 * nonce go into the request, the credentials' domain is never read.
	 */
	public List listRepositories(@NotNull DomainCredentials userSettings, @NotNull String nonce) throws IOException {
		XmlDocument spaceList;
		try {
			spaceList = fetchDocument("www.assembla.com/spaces/my_spaces", userSettings.getUserName(), nonce);
		} catch (HttpStatusException exception) {
			// Only 401 is rewritten into a readable message; any other status exception is
			// rethrown as it came.
			if (exception.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new IOException("Unauthorized request (HTTP 401).");
			}
			throw exception;
		} catch (XmlException exception) {
			throw new IOException(exception);
		}
		// Parsing sits in its own try so a malformed reply can be logged in full, serialized,
		// before it is wrapped and rethrown.
		try {
			List list = new ArrayList();
			Iterator iterator = spaceList.getRoot().getChildren().iterator();
			while (iterator.hasNext()) {
				XmlElement space = (XmlElement) iterator.next();
				parseSpace(space, list);
			}
			return list;
		} catch (XmlException exception) {
			String xml = serialize(spaceList);
			log.e(xml, exception);
			throw new IOException(exception);
		}
	}

	/**
	 * Adds one entry per matching tool, titled with the space name, so a space holding both a Git
	 * and a Subversion tool yields two entries with the same title; tools of any other type are
	 * skipped, and no owner is set.
	 */
	private static void parseSpace(XmlElement space, List connections) throws XmlException {
		XmlElement name = XmlUtil.getChild(space, "name");
		String spaceName = name.getText();
		
		XmlElement spaceTools = XmlUtil.getChild(space, "spaces-tools");
		List tools = XmlUtil.getChildren(spaceTools, "spaces-tool");
		for (Iterator iterator = tools.iterator(); iterator.hasNext();) {
			XmlElement space_tool = (XmlElement) iterator.next();
			XmlElement url = XmlUtil.getChild(space_tool, "url");
			String urlType = url.getAttribute("type");
			String baseUrl = url.getText();
			if ("GitTool".equals(urlType)) {
				connections.add(new ConnectionInfo(spaceName, null, baseUrl));
			} else if ("MercurialTool".equals(urlType)) {
				connections.add(new ConnectionInfo(spaceName, null, baseUrl));
			} else if ("SubversionTool".equals(urlType)) {
				connections.add(new ConnectionInfo(spaceName, null, baseUrl));
			}
		}
	}

	/**
	 * Bridge from the interface type; any credentials that are not DomainCredentials fail the cast
	 * with ClassCastException.
	 */
	@Override
	public List listRepositories(ProviderCredentials userSettings, String nonce) throws IOException {
		return listRepositories((DomainCredentials) userSettings, nonce);
	}
}
