/*
 * Table column whose cell for a repository row is the ConnectionInfo owner, which may be null; the
 * provider is stored but not read here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UrlColumn extends RepositoryColumn {
	final AbstractHostingProvider provider;

	UrlColumn(AbstractHostingProvider provider1, String title) {
		super(title);
		provider = provider1;
	}

	@Nullable
	public String getValue(@NotNull ConnectionInfo info) {
		return info.getOwner();
	}

	@Override
	public String getValue(Object rowObject) {
		return getValue((ConnectionInfo) rowObject);
	}
}
