package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What an external tool's command line may refer to: variables (by name, to their values), their definitions
 * (to list them to the user) and the directories to add to the tool's search path.
 */
public interface ToolEnvironment {

    @NotNull
    Map getVariables();

    @NotNull
    Collection getVariableDefinitions();

    /** Directories, separated by {@link java.io.File#pathSeparator}. */
    @NotNull
    String getSearchPath();
}
