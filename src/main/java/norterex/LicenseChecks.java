package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a licence covers.
 */
public final class LicenseChecks {
	private LicenseChecks() {
	}

	/** Whether the licence covers a build released at the date: licensed, and released within the free updates period. */
	public static boolean isValidAt(@NotNull LicenseInfo license, @Nullable Date releaseDate) {
		Date updatesUntil = license.getDate("UpdatesUntil");
		return license.isLicensed() && (updatesUntil == null || releaseDate != null && !releaseDate.after(updatesUntil));
	}
}
