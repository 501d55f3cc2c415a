/*
 * Fast-forward policy that refuses every pair once both names are non-null, so
 * FlowOperations.updateBranch throws when a non-droppable branch is behind.
 */
package norterex;

final class NeverFastForward implements FastForwardPolicy {
    @Override
    public boolean canFastForward(RefName local, RefName remote) {
        if (local == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        return false;
    }
}
