/*
 * Performs one update check away from the GUI thread. The constructor builds the full request URL.
 * run then reads and parses the XML reply, marks the update state as checked, picks the matching
 * product element, and extracts its version, major, info and survey entries. It also fetches the
 * survey if that survey has not yet been processed. Results reach the GUI thread through
 * Gui.asyncExec as an error text, a no-product notice or an UpdateResult. A cancelled check posts
 * nothing.
 */
package norterex;

import com.miratra.q.gui.Gui;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class UpdateCheckTask implements Runnable {

	static final Logger2 LOG = LoggerFactory.getLogger("q.application.update");
	/**
	 * SimpleDateFormat is not thread-safe and this static instance is shared across tasks, so it
	 * is wrapped with DateFormatUtil.synchronizedFormat.
	 */
	private static final DateFormat DATE_FORMAT = DateFormatUtil.synchronizedFormat(new SimpleDateFormat("yyyy-MM-dd"));

	/**
	 * Holds the complete URL from buildCheckUrl, not the base URL passed in.
	 */
	private final URL url;
	final InstallationInfo product;
	private final String license;
	private final ProgressListener parent;
	final UpdateState updateState;
	private final ProgressMonitor request;
	/**
	 * ShowErrorTask and NotifyNoProductTask reach the listener through this package-visible field.
	 */
	final UpdateTaskListener listener;
	private final Settings connectionSettings;

	public UpdateCheckTask(URL url, InstallationInfo product, @NotNull String license, boolean updateConfigured, UpdateState updateState, @NotNull Settings connectionSettings, @NotNull ProgressMonitor request, 
						   String param, Map<String, String> paramMap, @NotNull UpdateTaskListener listener, ProgressListener parent) {
		// updateConfigured becomes buildCheckUrl's isAutomaticCheck flag, and param becomes the
		// name of the mode parameter.
		this.url = buildCheckUrl(url, updateState, updateConfigured, param, paramMap);
		this.product = product;
		this.license = license;
		this.request = request;
		this.parent = parent;
		this.updateState = updateState;
		this.connectionSettings = connectionSettings;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The reads below block on the network, so this must not run on the GUI thread.
		Gui.assertNotGuiThread();

		XmlDocument updateDoc;
		try {
			updateDoc = readDocument(this.url, ProgressTexts.getUpdateCheckDescription(), this.connectionSettings, this.request, this.parent);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			final String msg = e instanceof UnknownHostException ? "Unknown host \'" + e.getMessage() + "\'." : "Failed to connect to \'" + this.url.getProtocol() + "://" + this.url.getHost() + "\'.";
			Gui.asyncExec(new ShowErrorTask(this, msg));
			return;
		} catch (ProgressCancelledException e) {
			LOG.info("Update-check cancelled.");
			return;
		}
		// Reached only after a successful read and parse, so a failed or cancelled check leaves
		// the state unmarked.
		this.updateState.markChecked(this.product);

		final String productId = AppInfo.getProductId();
		XmlElement product = findProductInDocument(updateDoc, productId, this.license);
		if (product == null) {
			LOG.info("No product information for \'" + productId + "\' found.");
			Gui.asyncExec(new NotifyNoProductTask(this));
			return;
		}

		// Each single-entry lookup gives null both when no valid entry exists and when there are
		// several; infos lists every valid entry.
		VersionInfo version = findVersion(product);
		MajorVersion major = findMajor(product);
		List infos = findInfos(product);
		SurveyInfo surveyInfo = findSurvey(product);

		Survey surveyContent = null;
		// A survey read failure or a malformed survey URL is only logged, and the result is then
		// posted with a null survey. A cancel drops the whole result.
		if (surveyInfo != null && !this.updateState.isSurveyProcessed(surveyInfo.getId())) {
			try {
				try (InputStream in = openStream(new URL(surveyInfo.getLocation()), ProgressTexts.getUpdateCheckDescription(), this.connectionSettings, this.request, this.parent)) {
					surveyContent = Survey.read(in);
				}
			} catch (IOException e) {
				LOG.error(e.getMessage());
			} catch (ProgressCancelledException e) {
				LOG.info("Update-check cancelled.");
				return;
			}
		}
		Gui.asyncExec(new UpdateResult(this, version, major, infos, surveyContent, productId));
	}

	private static InputStream openStream(URL url, final String progressDescription, final Settings connectionSettings, final ProgressMonitor progressMonitor, ProgressListener progressListener) throws IOException, ProgressCancelledException {
		LOG.debug("Connecting to " + url);
		// Thread.interrupted clears the interrupt flag and turns a pending interrupt into a
		// cancellation before any connection is opened.
		if (Thread.interrupted()) throw new ProgressCancelledException();
		return ConnectionOpener.open(url, connectionSettings, progressMonitor).getInputStream();
	}

	private static XmlDocument readDocument(URL url, String progressDescription, @NotNull Settings connectionSettings, @NotNull ProgressMonitor progressMonitor, ProgressListener progressListener) throws IOException, ProgressCancelledException {
		try (InputStream in = openStream(url, progressDescription, connectionSettings, progressMonitor, progressListener)) {
			try {
				return new XmlReader(in).read();
			} catch (XmlException e) {
				// Parse errors become IOExceptions, so run reports a malformed reply with the same
				// connect-failure text as a network error.
				throw new IOException("Problem while reading from " + url.getProtocol() + "://" + url.getHost(), e);
			}
		}
	}

	/**
	 * Returns the first product child whose id equals productId and whose os and license
	 * attributes match when present; a missing os or license attribute matches anything.
	 */
	private static XmlElement findProduct(XmlElement documentRoot, String productId, String license) {
		Iterator iterator = XmlUtil.getChildren(documentRoot, "product").iterator();

		while (iterator.hasNext()) {
			XmlElement item = (XmlElement) iterator.next();
			String element = item.getAttribute("id");
			if (element != null && Equality.areEqual(productId, element)) {
				String os = item.getAttribute("os");
				// The value windows is mapped to OsType.WINDOWS's id first. A product marked
				// windows is therefore skipped on another OS, and the loop goes on to later
				// products with the same id.
				if (os != null && "windows".equals(os)) {
					os = OsType.WINDOWS.getId();
				}

				if (os != null && !Equality.areEqual(OsType.CURRENT.getId(), os)) {
					continue;
				}

				String licenseAttr = item.getAttribute("license");
				if (licenseAttr != null && !Equality.areEqual(licenseAttr, license)) {
					continue;
				}

				return item;
			}
		}

		return null;
	}

	@Nullable
	private static XmlElement findProductInDocument(XmlDocument document, String productId, String editionId) {
		XmlElement documentRoot = document.getRootElement();
		XmlElement product = findProduct(documentRoot, productId, editionId);
		if (product == null) {
			return null;
		}
		return product;
	}

	/**
	 * Unparseable elements are dropped first. Example: one valid and one malformed version gives
	 * the valid one, while two valid versions give null with a warning. findMajor and findSurvey
	 * use the same rule.
	 */
	private static VersionInfo findVersion(XmlElement product) {
		List list = new ArrayList();
		Iterator iterator = XmlUtil.getChildren(product, "version").iterator();

		while (iterator.hasNext()) {
			XmlElement versionElement = (XmlElement) iterator.next();
			VersionInfo versionInfo = parseVersion(versionElement);
			if (versionInfo != null) {
				list.add(versionInfo);
			}
		}

		if (list.size() >= 2) {
			LOG.warn("Multiple versions found.");
			return null;
		} else {
			return list.isEmpty() ? null : (VersionInfo) list.get(0);
		}
	}

	private static MajorVersion findMajor(XmlElement product) {
		List list = new ArrayList();
		Iterator iterator = XmlUtil.getChildren(product, "major").iterator();

		while (iterator.hasNext()) {
			XmlElement majorElement = (XmlElement) iterator.next();
			MajorVersion majorVersion = parseMajor(majorElement);
			if (majorVersion != null) {
				list.add(majorVersion);
			}
		}

		if (list.size() >= 2) {
			LOG.warn("Multiple majors found.");
			return null;
		} else {
			return list.isEmpty() ? null : (MajorVersion) list.get(0);
		}
	}

	@NotNull
	private static List findInfos(XmlElement product) {
		List list = new ArrayList();
		Iterator iterator = XmlUtil.getChildren(product, "info").iterator();

		while (iterator.hasNext()) {
			XmlElement infoElement = (XmlElement) iterator.next();
			ProductInfo productInfo = parseInfo(infoElement);
			if (productInfo != null) {
				list.add(productInfo);
			}
		}

		return list;
	}

	private static SurveyInfo findSurvey(XmlElement product) {
		List list = new ArrayList();
		Iterator iterator = XmlUtil.getChildren(product, "survey").iterator();

		while (iterator.hasNext()) {
			XmlElement surveyElement = (XmlElement) iterator.next();
			SurveyInfo surveyInfo = parseSurvey(surveyElement);
			if (surveyInfo != null) {
				list.add(surveyInfo);
			}
		}

		if (list.size() >= 2) {
			LOG.warn("Multiple surveys found.");
			return null;
		} else {
			return list.isEmpty() ? null : (SurveyInfo) list.get(0);
		}
	}

	/**
	 * Here build and name are required, and the other children are optional. Any XmlException,
	 * NumberFormatException or malformed URL drops only this element, with a warning.
	 */
	private static VersionInfo parseVersion(XmlElement element) {
		Assert.isTrue(element.getName().equals("version"));

		try {
			int version = getIntAttribute(element, "build", true);
			String name = getRequiredText(element, "name");
			URL locationUrl = getOptionalUrl(element, "location");
			String message = getOptionalText(element, "message");
			String note = getOptionalText(element, "note");
			URL updateUrl = getOptionalUrl(element, "update-url");
			int updateDelay = getIntAttribute(element, "update-delay", false);

			FetchRequest updateInfo = null;
			if (updateUrl != null) {
				updateInfo = new FetchRequest(updateUrl, updateDelay);
			}

			return new VersionInfo(version, name, locationUrl, message, note, updateInfo);
		} catch (XmlException | NumberFormatException | MalformedURLException e) {
			LOG.warn(e.getMessage(), e);
			return null;
		}
	}

	private static ProductInfo parseInfo(XmlElement element) {
		Assert.isTrue(element.getName().equals("info"));

		try {
			String id = getRequiredText(element, "id");
			Date date = getDate(element, "date");
			URL locationUrl = getOptionalUrl(element, "location");
			String message = getRequiredText(element, "message");
			String note = readNote(element);
			return new ProductInfo(id, date, locationUrl, message, note);
		} catch (XmlException | ParseException | MalformedURLException e) {
			LOG.debug(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Splits the note into lines, passes each through TextUtil.indent with the two prefixes, and
	 * joins the lines with newlines, with no trailing newline.
	 */
	private static String readNote(XmlElement element) throws XmlException {
		XmlElement noteElement = Assert.notNull(XmlUtil.getChild(element, "note", true));
		String noteText = Assert.notNull(noteElement.getText());
		StringBuilder sb = new StringBuilder();
		Iterator iterator = TextUtil.split(noteText, false).iterator();

		while (iterator.hasNext()) {
			String line = (String) iterator.next();
			if (sb.length() > 0) {
				sb.append("\n");
			}

			sb.append(TextUtil.indent(line, "\t", "\t "));
		}

		return sb.toString();
	}

	/**
	 * Unlike parseVersion, version, date, message and note are all required here. A failure is
	 * logged at debug level and drops the element.
	 */
	private static MajorVersion parseMajor(XmlElement element) {
		Assert.isTrue(element.getName().equals("major"));

		try {
			String version = getRequiredText(element, "version");
			Date date = getDate(element, "date");
			URL locationUrl = getOptionalUrl(element, "location");
			String message = getRequiredText(element, "message");
			String note = getRequiredText(element, "note");
			URL updateUrl = getOptionalUrl(element, "update-url");
			int updateDelay = getIntAttribute(element, "update-delay", false);

			FetchRequest updateInfo = null;
			if (updateUrl != null) {
				updateInfo = new FetchRequest(updateUrl, updateDelay);
			}

			return new MajorVersion(version, date, locationUrl, message, note, updateInfo);
		} catch (XmlException | ParseException | MalformedURLException e) {
			LOG.debug(e.getMessage(), e);
			return null;
		}
	}

	private static SurveyInfo parseSurvey(XmlElement element) {
		Assert.isTrue(element.getName().equals("survey"));

		try {
			String id = getRequiredText(element, "id");
			// Kept as text; run turns it into a URL, where a malformed value is caught as an
			// IOException and only logged.
			String locationUrl = getRequiredText(element, "location");
			return new SurveyInfo(id, locationUrl);
		} catch (XmlException e) {
			LOG.debug(e.getMessage(), e);
			return null;
		}
	}

	@NotNull
	private static String getRequiredText(XmlElement element, String name) throws XmlException {
		XmlElement subElement = XmlUtil.getChild(element, name, true);
		return subElement.getText();
	}

	@Nullable
	private static String getOptionalText(XmlElement element, String name) throws XmlException {
		XmlElement subElement = XmlUtil.getChild(element, name, false);
		return subElement != null ? subElement.getText() : null;
	}

	private static URL getOptionalUrl(XmlElement element, String name) throws MalformedURLException, XmlException {
		XmlElement subElement = XmlUtil.getChild(element, name, false);
		return subElement != null ? new URL(subElement.getText()) : null;
	}

	@NotNull
	private static Date getDate(XmlElement element, String name) throws ParseException, XmlException {
		XmlElement subElement = XmlUtil.getChild(element, name, true);
		return DATE_FORMAT.parse(subElement.getText());
	}

	private static int getIntAttribute(XmlElement element, String name, boolean expected) throws XmlException {
		XmlElement subElement = XmlUtil.getChild(element, name, expected);
		// An absent optional child gives 0; non-numeric text throws NumberFormatException to the
		// caller.
		return subElement != null ? Integer.parseInt(subElement.getText()) : 0;
	}

	private static URL buildCheckUrl(URL baseUrl, UpdateState initialUpdateState, boolean isAutomaticCheck, String key, Map<String, String> extraParams) {
		if (Equality.areEqual("file", baseUrl.getProtocol())) {
			return baseUrl;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(baseUrl.toString());
			if (baseUrl.toString().contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}

			Iterator iterator = CollectionUtil.toSortedList(extraParams.keySet()).iterator();

			while (iterator.hasNext()) {
				String extraParamKey = (String) iterator.next();
				sb.append(extraParamKey);
				sb.append("=");
				sb.append(extraParams.get(extraParamKey));
				sb.append("&");
			}

			sb.append(key);
			sb.append("=");
			// Dev builds send self. Otherwise a true isAutomaticCheck sends manual, and a false
			// one sends the stored check mode.
			if (OsFlags.DEV_BUILD) {
				sb.append("self");
			} else if (isAutomaticCheck) {
				sb.append("manual");
			} else {
				sb.append(initialUpdateState.getCheckMode());
			}

			sb.append("&last");
			sb.append(key);
			sb.append("=");
			// hours since the last check
			Date checkDate = initialUpdateState.getLastCheckDate();
			if (checkDate != null) {
				// Whole hours, truncated: 19,800,000 ms / 3,600,000 gives 5. A future last-check
				// date gives a negative count.
				sb.append((System.currentTimeMillis() - checkDate.getTime()) / 3600000L);
			} else {
				sb.append("null");
			}

			// The whole URL, names and values included, is lowercased and its spaces become
			// hyphens before normalizing.
			String normalizedUrl = UrlUtil.normalize(sb.toString().toLowerCase().replace(' ', '-'), true);

			try {
				return new URL(normalizedUrl);
			} catch (MalformedURLException e) {
				// Rethrown unchecked, so a bad URL fails the constructor rather than run.
				throw new IllegalKindException(e);
			}
		}
	}
}
