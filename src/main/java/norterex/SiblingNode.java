/*
 * Node that registers itself with a tree owner when it is built and asks that owner for its
 * previous and next siblings. detach only clears the stored owner, after which both sibling
 * lookups return null. toString returns the node value's text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SiblingNode {
    private TreeOwner owner;
    private final NodeValue value;

    protected SiblingNode(@NotNull TreeOwner treeOwner, @NotNull NodeValue nodeValue) {
        if (treeOwner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (nodeValue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.owner = treeOwner;
        this.value = nodeValue;
        // Registration runs inside this constructor, so the owner gets the node before any
        // subclass constructor body has run.
        treeOwner.addNode(this);
    }

    @Override
    public final @NotNull String toString() {
        String text = this.value.toString();
        // A null from the value's toString becomes IllegalStateException rather than a null
        // result.
        if (text == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return text;
    }

    public final TreeOwner getOwner() {
        return this.owner;
    }

    public final void detach() {
        this.owner = null;
    }

    public final @NotNull NodeValue getValue() {
        NodeValue result = this.value;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public final SiblingNode getPrevSibling() {
        if (this.owner == null) {
            return null;
        }
        return this.owner.getPrevious(this);
    }

    public final SiblingNode getNextSibling() {
        if (this.owner == null) {
            return null;
        }
        return this.owner.getNext(this);
    }
}
