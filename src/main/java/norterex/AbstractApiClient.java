package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

import lombok.SneakyThrows;
import java.util.Base64;

abstract class AbstractApiClient implements ApiService {
	
	private final Settings settings;
	private final ProgressMonitor transport;
	/**
	 * Set true before the first attempt and false on fallback, so it describes only the most
	 * recent fetchDocument call.
	 */
	private boolean triedHttps;

	protected AbstractApiClient(@NotNull Settings settings, @NotNull ProgressMonitor transport) {
		this.settings = settings;
		this.transport = transport;
	}

	/**
	 * @return whether last request was done using https
	 */
	protected final boolean isUsingHttps() {
		return triedHttps;
	}

	protected final XmlDocument fetchDocument(String host, String userName, String password)
			throws IOException, XmlException {
		try {
			triedHttps = true;
			return request(new URL(host.contains("://") ? host : "https://" + host), userName, password);
		} catch (RedirectException e) {
			LOG.info("Falling back to http://-query");
			triedHttps = false;
			String location = e.location != null ? e.location : "http://" + host;

			return request(new URL(location), userName, password);
		}
	}

	/**
	 * Renders the document to text through XmlWriter into a buffer that starts at 8192 chars;
	 * request calls it only for debug logging.
	 */
	protected String serialize(XmlDocument document) throws IOException {
		StringWriter writer = new StringWriter(8192);
		new XmlWriter(writer, " ", true, "").write(document);
		return writer.toString();
	}

	/**
	 * SneakyThrows lets checked exceptions from the connection and parser leave this method
	 * without being declared.
	 */
	@SneakyThrows
	private XmlDocument request(URL url, String userName, String password) {
		URLConnection uc = ConnectionOpener.open(url, settings, transport);
		// The same connection object, cast so that setRequestMethod and getResponseCode are
		// available.
		HttpURLConnection connection = (HttpURLConnection) uc;
		connection.setDoOutput(true);
		connection.setRequestProperty("Accept", "application/xml");
		connection.setRequestProperty("Content-type", "application/xml");

		// Joins user and password as "user:password" and Base64-encodes the bytes in the platform
		// default charset, e.g. "a:b" becomes "YTpi".
		String encoded = Base64.getEncoder().encodeToString((userName + ":" + password).getBytes());
		try {
			uc.setRequestProperty("Authorization", "Basic " + encoded);
		} catch (IllegalArgumentException e) {
			throw new IOException("Setting 'Authorization' request property has failed. Make sure you are using "
					+ "your usual username/password, not API tokens.");
		}

		connection.setRequestMethod("GET");
		InputStream stream;
		try {
			stream = uc.getInputStream();
		} catch (IOException e) {
			// Reading failed, so the status code decides: a 403 on an https URL becomes a redirect
			// with no location, and any other failure is wrapped together with its code.
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_FORBIDDEN && url.getProtocol().equals("https")) {
				throw new RedirectException(null);
			}
			throw new HttpStatusException(e, responseCode);
		}
		int code = connection.getResponseCode();
		// Only 301, 302 and 303 count as redirects; the Location header may be absent, in which
		// case fetchDocument uses the http fallback.
		if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER) {
			// the caller retries at the redirect location
			throw new RedirectException(connection.getHeaderField("Location"));
		}
		try {
			XmlDocument document = new XmlReader(stream).read();
			// The whole document is serialized again for the log, so this runs only with debug
			// enabled.
			if (LOG.isDebugEnabled()) {
				LOG.debug("got the following document:\n" + serialize(document));
			}
			return document;
		} finally {
			stream.close();
		}
	}
}
