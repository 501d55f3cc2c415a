/*
 * Adapts a refresh task to ValueSupplier: each get call runs applyPending and returns its boolean
 * result.
 */
package norterex;

class BooleanSupplierAdapter implements ValueSupplier {

    final AbstractRefreshTask task;

    BooleanSupplierAdapter(final AbstractRefreshTask task) {
        this.task = task;
    }

    @Override
    public Boolean get() {
        return task.applyPending();
    }
}
