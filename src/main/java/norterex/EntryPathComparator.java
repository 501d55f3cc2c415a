/*
 * Orders control file entries by the string form of their path.
 */
package norterex;

final class EntryPathComparator extends StringKeyComparator<ControlFileEntry> {

	@Override
	protected String getKey(ControlFileEntry entry) {
		return entry.getPath().getPathString();
	}

}
