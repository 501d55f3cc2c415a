/*
 * Read-only view of an item: payload, index, name, enabled flag and timestamp.
 */
package norterex;

public interface ItemInfo extends BaseInfo {
	Object getPayload();
	int getIndex();
	String getName();
	boolean isEnabled();
	long getTimestamp();
}
