package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.MenuBuilder;

/**
 * Fills a table's context menu for the selected rows.
 */
interface ContextMenuProvider {

    void fillMenu(MenuBuilder menu, @NotNull List selectedRows);
}
