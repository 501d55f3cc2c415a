package norterex;

import java.util.LinkedHashMap;

/**
 * Git config values of a repository: "section.name" or "section.subsection.name" to value.
 */
public final class SettingsModel extends LinkedHashMap<String, String> {
}
