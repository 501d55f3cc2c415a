/*
 * Table column whose cell for a repository row is the ConnectionInfo path; the provider is stored
 * but not read here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NameColumn extends RepositoryColumn {
	final AbstractHostingProvider provider;

	NameColumn(AbstractHostingProvider provider1, String title) {
		super(title);
		provider = provider1;
	}

	@Nullable
	public String getValue(@NotNull ConnectionInfo info) {
		return info.getPath();
	}

	@Override
	public String getValue(Object rowObject) {
		return getValue((ConnectionInfo) rowObject);
	}
}
