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
import sun.misc.BASE64Encoder;

abstract class AbstractApiClient implements ApiService {
	
	private final Settings settings;
	private final ProgressMonitor transport;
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

	protected final Document fetchDocument(String host, String userName, String password)
			throws MalformedURLException {
		try {
			triedHttps = true;
			return request(new URL("https://" + host), userName, password);
		} catch (RedirectException e) {
			LOG.info("Falling back to http://-query");
			triedHttps = false;
			String location = e.location != null ? e.location : "http://" + host;

			return request(new URL(location), userName, password);
		}
	}

	protected String serialize(Document document) throws IOException {
		StringWriter writer = new StringWriter(8192);
		new XmlWriter(writer, " ", true, "").write(document);
		return writer.toString();
	}

	@SneakyThrows
	private Document request(URL url, String userName, String password) {
		URLConnection uc = Connections.open(url, settings, transport);
		HttpURLConnection connection = (HttpURLConnection) uc;
		connection.setDoOutput(true);
		connection.setRequestProperty("Accept", "application/xml");
		connection.setRequestProperty("Content-type", "application/xml");

		String encoded = new BASE64Encoder().encode((userName + ":" + password).getBytes());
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
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_FORBIDDEN && url.getProtocol().equals("https")) {
				throw new RedirectException(null);
			}
			throw new HttpStatusException(e, responseCode);
		}
		int code = connection.getResponseCode();
		if (code == 301 || code == 302 || code == 303) {
			// the caller retries at the redirect location
			throw new RedirectException(connection.getHeaderField("Location"));
		}
		try {
			Document document = new XmlReader(stream).read();
			if (LOG.isDebugEnabled()) {
				LOG.debug("got the following document:\n" + serialize(document));
			}
			return document;
		} finally {
			stream.close();
		}
	}
}
