package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told when settings under the key it registered for change.
 */
public interface SettingsListener {

    void settingsChanged(@NotNull Set keys);
}
