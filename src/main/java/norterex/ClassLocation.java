package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a class was loaded from.
 */
public final class ClassLocation {
	private ClassLocation() {
	}

	/** The jar file or class directory the class was loaded from, null if not known. */
	@Nullable
	public static File getSourceFile(@NotNull Class<?> type) {
		CodeSource source = type.getProtectionDomain().getCodeSource();
		if (source == null || source.getLocation() == null) {
			return null;
		}
		try {
			return new File(source.getLocation().toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			return null;
		}
	}
}
