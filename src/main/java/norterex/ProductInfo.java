/*
 * Immutable record of one info entry from the update document. parseInfo in UpdateCheckTask builds
 * it only after every required part has parsed.
 */
package norterex;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class ProductInfo {

	@NotNull
	private final String id;
	@NotNull
	private final Date date;
	/**
	 * Null when the info element has no location child.
	 */
	private final URL location;
	@NotNull
	private final String message;
	@NotNull
	private final String note;

	public ProductInfo(@NotNull String id, @NotNull Date date, URL location, @NotNull String message, @NotNull String note) {
		this.id = id;
		this.date = date;
		this.location = location;
		this.message = message;
		this.note = note;
	}

	public String getId() {
		return this.id;
	}

	public URL getLocation() {
		return this.location;
	}

	public String getMessage() {
		return this.message;
	}

	public String getNote() {
		return this.note;
	}
}
