package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a tree node: the item it stands for, under its key.
 */
public interface TreeEntry {

    @NotNull
    TreeItem getItem();

    @NotNull
    String getKey();
}
