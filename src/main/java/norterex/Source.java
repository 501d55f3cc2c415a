package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Where a window's files come from: the files it shows.
 */
public interface Source {

    /**
     * The list is raw: its element type isn't fixed here.
     */
    @NotNull
    List getFiles();
}
