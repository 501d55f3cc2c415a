package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A block of lines of one side of a comparison, with its state; linked to its neighbours in its {@link NodeModel}.
 */
public abstract class ChangeNode implements PaneLine {
    private final NodeModel model;
    private final int index;
    private final ChangeState state;

    protected ChangeNode(@NotNull NodeModel model, @NotNull ChangeState state) {
        this.model = model;
        this.state = state;
        this.index = model.add(this);
    }

    @NotNull
    public ChangeState getState() {
        return this.state;
    }

    @Nullable
    public ChangeNode getPrevious() {
        return this.model.get(this.index - 1);
    }

    @Nullable
    public ChangeNode getNext() {
        return this.model.get(this.index + 1);
    }
}
