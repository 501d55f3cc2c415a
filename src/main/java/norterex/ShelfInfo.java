/*
 * Immutable record of one shelf: its name, the file backing it and that file's modification time,
 * which is kept but has no getter here.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ShelfInfo implements ShelfRef {
	private final String name;
	private final File file;
	private final long lastModified;
	
	public ShelfInfo(@NotNull String name, @NotNull File file, long lastModified) {
		this.name = name;
		this.file = file;
		this.lastModified = lastModified;
	}
	
	public String getName() {
		return this.name;
	}
	
	public long getLastModified() {
		return this.lastModified;
	}
}
