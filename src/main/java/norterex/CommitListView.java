/*
 * Operations a commit list controller offers its UI: one-time setup with tree model, resolver,
 * table and options, then selection, filtering, refresh, branch reload and model binding.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.app.gui.TableController;
import com.miratra.q.gui.StatusBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitListView {
  void initialize(@NotNull CommitFilter treeModel, @NotNull Resolver resolver, @NotNull TableController tableController, @NotNull ViewOptions viewOptions);

  @Nullable
  Handle getSelection();

  void applyFilter(@NotNull Collection filter);

  void refresh();

  void reloadBranches(@NotNull List branchRefs, boolean includeRemote);

  void bindModel(ListView listView, ProjectContext projectContext, StatusBar ui);
}
