package norterex;

import java.util.List;

/**
 * The blame window's document selection: DEFAULT_ACTIONS are the keys of the details view's actions its
 * context menu offers.
 */
final class SelectionModel {

    static final List<String> DEFAULT_ACTIONS = List.of(DetailsView.FOLLOW_ACTION, DetailsView.SHOW_IN_LOG_ACTION);
}
