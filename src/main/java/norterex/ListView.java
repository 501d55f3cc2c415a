/*
 * Wraps a ListControl and ListModel pair behind list operations for contents, selection, sorting,
 * filters, menus and a busy indicator. attach must run before most methods, since they forward to
 * view or model without null checks, and enableDeferred is accepted only before attach. setItems
 * rebuilds the rows inside a beginUpdate/endUpdate pair and then restores the previous selection
 * by node key. Change handlers registered here are called through notifyChanged when
 * updateSelection moves the selection.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.BusySupport;
import com.miratra.common.gui.BusyTracker;
import com.miratra.common.gui.CellDecorator;
import com.miratra.common.gui.GuiThread;
import com.miratra.common.gui.ModelListener;

public abstract class ListView implements ListContract {

    //region Initialization
    
    private final List<ChangeHandler> items = new ArrayList<>();
    /**
     * Tracker from the same BusySupport as builder, driven by setBusy.
     */
    private final BusyTracker tracker;
    private final BusySupport builder;

    private final ListHost host;

    ListControl view;
    ListModel model;

    /**
     * Adapter from the last createAdapter call; while null, setItems shows rows directly and
     * getSorter cannot be used.
     */
    private ListAdapter current;
    /**
     * Rows reselected by the latest setItems; null before the first call.
     */
    private List<ListNode> selection;
    /**
     * Set by enableDeferred and forwarded to the control in attach.
     */
    private boolean deferred;
    private boolean busy;

    protected abstract void configure(@NotNull ListAdapter adapter, @NotNull ListHost host);

    protected ListView(ListHost host) {
        this.host = host;
        this.builder = new BusySupport();
        this.tracker = this.builder.createTracker();
    }

    //endregion
    //region Content

    public final @NotNull List<ListNode> getItems() {
        final @NotNull List<ListNode> list = Collections.unmodifiableList(view.getItems());
        
        return list;
    }
    
    public final int getCount() {
        return view.getCount();
    }
    
    public final ListNode getSelected() {
        return (ListNode) view.getSelectedItem();
    }
    
    public final List<ListNode> getRows() {
        return view.getSelectedNodes();
    }
    
    public final void select(ListNode node) {
        view.select(node);
    }
    
    public final void removeItem(@NotNull ListNode node) {
        view.removeItem(node);
    }
    
    public final void addItems(List<ListNode> nodes) {
        view.addItems((Collection) nodes);
    }
    
    //endregion
    //region Behaviour

    public final Control getControl() {
        return view.getControl();
    }

    public final void setMenu(Menu menu) {
        view.setMenu(menu);
    }

    public final void setDecorator(CellDecorator decorator) {
        view.setDecorator(decorator);
    }

    public final void enableDeferred() {
        // Must be called before attach, because the flag reaches the control only there.
        Assert.isTrue(this.view == null);
        
        this.deferred = true;
    }
    
    public final void setFilter(Filter filter) {
        view.setFilter(filter);
    }

    public final void addChangeHandler(@NotNull ChangeHandler handler) {
        this.items.add(handler);
    }
    
    public final void setSorter(ListSorter comparator) {
        view.setSorter(comparator);
    }

    public final void setOrder(ListSorter comparator) {
        view.setSorter(comparator);
    }
    
    public final void relayout() {
        view.relayout();
    }

    public final void refreshView() {
        view.refreshView();
    }
    
    protected final void attach(ListControl view, ListModel model) {
        this.view = view;
        this.model = model;

        if (this.deferred) {
            view.enableDeferred();
        }
        
        // The control gets its own tracker from the shared BusySupport, separate from the one
        // setBusy drives.
        view.setBuilder(this.builder.createTracker());
        view.addListener(new ViewListener(this));
    }

    public final void setDefaultSize() {
        view.setSize(new Point(200, 100));

        // Binds the busy support to the control's widget; view must already be attached.
        builder.attach(view.getWidget());
    }

    public final ListAdapter createAdapter() {
        // Replaces any previous adapter; configure lets the subclass set it up before it is
        // returned.
        current = new ListAdapter(this, host, model, view);
        
        configure(current, host);
        
        return current;
    }
    
    public final ListSorter getSorter() {
        return current.getSorter();
    }

    //endregion
    //region Update

    public final void setItems(@NotNull List<ListNode> rows) {
        // Must run on the GUI thread.
        GuiThread.checkThread();
        
        // Reset first so getSelectedItems is empty when no previous selection is restored.
        selection = new ArrayList<>();
        
        // Keys of the selected rows are read before the rows are replaced, since the replacement
        // loses that selection.
        final Set<NodeKey> keys = collectKeys();

        view.beginUpdate();
        
        try {
            if (current != null) {
                current.apply(rows);
            }
            else {
                view.showItems(rows);
            }
        } finally {
            view.endUpdate();
        }

        // When rows were selected before, only new rows with the same keys are reselected; e.g.
        // old keys {k1, k2} and new rows holding k2 and k3 select just the k2 row. Otherwise a
        // nonempty list gets its selection reset.
        if (keys.size() > 0) {
            removeKeysFrom(keys, rows);
        }
        else if (view.getRowCount() > 0) {
            view.resetSelection();
        }
        
        view.commitUpdate();
    }

    public final boolean isDisposed() {
        return view.isDisposed();
    }

    public final ViewState getViewState() {
        return ViewState.of(view);
    }

    //endregion
    //region Model
    
    public final @NotNull RowPainter getData() {
        final @NotNull RowPainter data = model.getData();
        
        return data;
    }
    
    public final void setData(@NotNull RowPainter data) {
        this.model.setData(data);
    }
    
    public final void setListener(@NotNull ModelListener listener) {
        this.model.setListener(listener);
    }

    public final void updateView() {
        view.refreshView();
    }

    public final void setEnabled2(boolean enabled) {
        view.getWidget().setEnabled(enabled);
        view.refreshView();
    }

    //endregion
    //region Busy

    public final void setBusy(boolean value) {
        // The check and the write share one lock so two callers cannot both start, or both stop,
        // the tracker for the same change.
        synchronized (this) {
            if (this.busy == value) {
                return;
            }
            
            this.busy = value;
        }

        if (value) {
            this.tracker.start(3);
        }
        else {
            this.tracker.stop();
        }

        // Listeners are told on the GUI thread, whatever thread called setBusy.
        GuiThread.invokeLater(new BusyNotifier(this));
    }

    //endregion
    //region Handler

    public final void setHandler(@NotNull LogBatchHandler handler) {
        // Schedules a BatchTask for the view and binds a BatchListener, both sharing the same
        // handler.
        Scheduler.schedule(view, 2, new BatchTask(this, handler));
        EventBinder.bind(view, new BatchListener(this, handler));
    }

    //endregion
    //region Helpers

    protected final ListHost getHost() {
        return host;
    }

    protected final @NotNull List<ListNode> getSelectedItems() {
        final @NotNull List<ListNode> selectedItems;
        
        // Read-only view of the selection restored by setItems, or an empty list before any call.
        if (selection != null) {
            selectedItems = Collections.unmodifiableList(selection);
        }
        else {
            selectedItems = Collections.emptyList();
        }
        
        return selectedItems;
    }

    /**
     * Selects the node, then pushes the related keys to the control, relayouts and notifies the
     * change handlers, in that order.
     */
    void updateSelection(@NotNull ListNode node, @NotNull Set<NodeKey> relatedKeys) {
        view.select(node);

        view.setKeys(relatedKeys);
        view.relayout();
        notifyChanged();
    }

    final void notifyChanged() {
        for (ChangeHandler handler : items) {
            handler.onChanged();
        }
    }

    private Set<NodeKey> collectKeys() {
        final Set<NodeKey> set = new HashSet<>();
        final List<ListNode> list = view.getSelectedNodes();
        
        for (ListNode node : list) {
            set.add(node.getKey());
        }
        
        return set;
    }

    private void removeKeysFrom(Set<NodeKey> keys, List<ListNode> nodes) {
        final List<ListNode> selection = new ArrayList<>();
        
        for (ListNode node : nodes) {
            // Removing each matched key means a key shared by several new rows selects only the
            // first of them.
            if (keys.remove(node.getKey())) {
                selection.add(node);
            }
        }

        // Stores the new list in the field too, so getSelectedItems reflects it.
        view.setSelectedNodes(this.selection = selection);
    }

    //endregion
}
