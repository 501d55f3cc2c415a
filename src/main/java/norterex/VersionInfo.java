package norterex;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

/**
 * The update check's {@code <version>} record: the latest build of the running major version.
 */
public final class VersionInfo {
	private final int build;
	private final String name;
	private final URL location;
	private final String message;
	private final String note;
	private final FetchRequest updateInfo;

	public VersionInfo(int build, String name, @Nullable URL location, @Nullable String message, @Nullable String note, @Nullable FetchRequest updateInfo) {
		this.build = build;
		this.name = name;
		this.location = location;
		this.message = message;
		this.note = note;
		this.updateInfo = updateInfo;
	}

	public int getBuild() {
		return build;
	}

	public String getName() {
		return name;
	}

	@Nullable
	public URL getLocation() {
		return location;
	}

	@Nullable
	public String getMessage() {
		return message;
	}

	@Nullable
	public String getNote() {
		return note;
	}

	/** Where and when to fetch the build, null: it can't be fetched by the program. */
	@Nullable
	public FetchRequest getUpdateInfo() {
		return updateInfo;
	}
}
