package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * {@link VariableMap} of variables put in one by one; the first matching one is used.
 */
public final class VariableMapImpl implements VariableMap {

    private final Map<String, File> variables = new LinkedHashMap<>();

    public void put(@NotNull String variable, @NotNull File directory) {
        variables.put(variable, directory.getAbsoluteFile());
    }

    @Override
    @NotNull
    public String expand(@NotNull String path) {
        for (Map.Entry<String, File> entry : variables.entrySet()) {
            String variable = entry.getKey();
            if (path.equals(variable)) {
                return entry.getValue().getPath();
            }
            if (path.startsWith(variable + '/') || path.startsWith(variable + File.separatorChar)) {
                return new File(entry.getValue(), path.substring(variable.length() + 1)).getPath();
            }
        }
        return path;
    }

    @Override
    @NotNull
    public String collapse(@NotNull String path) {
        for (Map.Entry<String, File> entry : variables.entrySet()) {
            String directory = entry.getValue().getPath();
            if (path.equals(directory)) {
                return entry.getKey();
            }
            if (path.startsWith(directory + File.separatorChar)) {
                return entry.getKey() + '/' + path.substring(directory.length() + 1).replace(File.separatorChar, '/');
            }
        }
        return path;
    }
}
