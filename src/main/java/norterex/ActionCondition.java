/*
 * Wraps one operation as a Condition: checking it looks the operation up by key in the registry
 * and runs it once the shared context allows.
 */
package norterex;

class ActionCondition implements Condition {
    final ActionContext context;
    final OperationRegistry operations;
    final OperationKey key;
    final BranchesModel owner;

    ActionCondition(BranchesModel owner, ActionContext context, OperationRegistry operations, OperationKey key) {
        this.owner = owner;
        this.context = context;
        this.operations = operations;
        this.key = key;
    }

    @Override
    public boolean isSatisfied() {
        // The rebase info is cast to TreeState, so any other type fails with ClassCastException;
        // an unlocked state yields false without touching the registry.
        if (!((TreeState) this.context.getRebaseInfo()).isLocked()) {
            return false;
        }
        AbstractOperation operation = this.operations.get(this.key);
        if (!operation.canRun()) {
            return false;
        }
        operation.execute();
        return true;
    }
}
