package norterex;

/**
 * The actions of the Line History view that have a state.
 */
interface LineHistoryActions {

    boolean isSelected();
}
