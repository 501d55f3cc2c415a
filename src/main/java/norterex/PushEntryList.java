package norterex;

import java.util.ArrayList;

/**
 * The repositories a push goes out from, in order.
 */
public final class PushEntryList extends ArrayList<PushEntry> {
}
