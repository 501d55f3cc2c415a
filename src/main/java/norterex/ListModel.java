package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ModelListener;

/**
 * What a {@link ListControl} paints its rows with: its {@link RowPainter}. A listener is told when it changes.
 */
public final class ListModel {

    @NotNull
    private RowPainter data = new RowPainter() {
    };
    private ModelListener<ListModel> listener;

    @NotNull
    public RowPainter getData() {
        return data;
    }

    public void setData(@NotNull RowPainter data) {
        this.data = data;
        if (listener != null) {
            listener.modelChanged(this);
        }
    }

    public void setListener(@NotNull ModelListener<ListModel> listener) {
        this.listener = listener;
    }
}
