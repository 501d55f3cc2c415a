/*
 * Describes one ref label shown on a changeset node: a name, its kind, and two display flags.
 * Equality uses both name and kind, so a branch and a tag with the same name stay distinct. The
 * label and the string form are just the name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RefInfo implements NodeStyle {
	@NotNull
	private final String name;
	@NotNull
	private final RefKind kind;
	private final boolean active;
	private final boolean current;

	public RefInfo(@NotNull String name, @NotNull RefKind kind, boolean active, boolean current) {
		this.name = name;
		this.kind = kind;
		this.active = active;
		this.current = current;
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public boolean isCurrent() {
		return this.current;
	}

	@Override
	public boolean isTag() {
		// Local and global tags both count as tags; branches, bookmarks and HEAD do not.
		return this.kind == RefKind.LOCAL_TAG || this.kind == RefKind.GLOBAL_TAG;
	}

	@Override
	@NotNull
	public String getName() {
		return this.name;
	}

	@Override
	@NotNull
	public String getLabel() {
		return this.name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj.getClass() == this.getClass()) {
			final RefInfo other = (RefInfo)obj;
			// The active and current flags are ignored, so refs that differ only in those flags
			// are equal.
			return Equality.equal(this.name, other.name) && this.kind == other.kind;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashing by name alone stays consistent with equals, since equal refs share a name.
		return this.name.hashCode();
	}

	@Override
	public String toString() {
		return this.name;
	}

	@NotNull
	public RefKind getKind() {
		return this.kind;
	}
}
