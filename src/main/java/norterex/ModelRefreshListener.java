package norterex;

/**
 * Told when a view's model has been reloaded.
 */
interface ModelRefreshListener {
    void refresh();
}
