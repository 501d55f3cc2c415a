/*
 * Immutable record of the single major entry read from the update document.
 * UpdateCheckTask.parseMajor fills every field once in the constructor.
 */
package norterex;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class MajorVersion {

	@NotNull
	private final String version;
	@NotNull
	private final Date date;
	/**
	 * Null when the major element has no location child.
	 */
	private final URL location;
	@NotNull
	private final String message;
	@NotNull
	private final String note;
	/**
	 * Null unless an update-url child was present; then it holds that URL with the update-delay
	 * value, which is 0 when absent.
	 */
	private final FetchRequest updateInfo;

	public MajorVersion(String version, Date date, URL location, String message, String note, FetchRequest updateInfo) {
		this.version = version;
		this.date = date;
		this.location = location;
		this.message = message;
		this.note = note;
		this.updateInfo = updateInfo;
	}

	@NotNull
	public String getVersion() {
		return this.version;
	}

	@NotNull
	public Date getDate() {
		return this.date;
	}

	public URL getLocation() {
		return this.location;
	}

	@NotNull
	public String getMessage() {
		return this.message;
	}

	@NotNull
	public String getNote() {
		return this.note;
	}

	public FetchRequest getUpdateInfo() {
		return this.updateInfo;
	}
}
