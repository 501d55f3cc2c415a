package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The description of a build on the update server: UTF-8 lines, '#' comments, header lines key=value
 * (version, major-version, build, required-install-build, license, launcher, launcher-alternate, launcher64,
 * location), then one line per entry: TYPE TAB checksum TAB path.
 */
public final class ControlFile {
    @NotNull
    private final Map<String, String> headers;
    @NotNull
    private final List<ControlFileEntry> entries;

    private ControlFile(@NotNull Map<String, String> headers, @NotNull List<ControlFileEntry> entries) {
        this.headers = headers;
        this.entries = Collections.unmodifiableList(entries);
    }

    @NotNull
    public static ControlFile read(@NotNull InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        List<ControlFileEntry> entries = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        int lineNumber = 0;
        for (String line; (line = reader.readLine()) != null; ) {
            lineNumber++;
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] columns = line.split("\t");
            if (columns.length == 3) {
                try {
                    entries.add(new ControlFileEntry(ControlFileEntry.Type.valueOf(columns[0]), columns[1], FilePath.of(columns[2])));
                } catch (IllegalArgumentException e) {
                    throw new IOException("Unknown entry type in line " + lineNumber + ": " + line, e);
                }
                continue;
            }
            int equals = line.indexOf('=');
            if (equals <= 0) {
                throw new IOException("Invalid control file line " + lineNumber + ": " + line);
            }
            headers.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
        ControlFile controlFile = new ControlFile(headers, entries);
        controlFile.require("version");
        controlFile.require("major-version");
        if (controlFile.getBuild() < 0) {
            throw new IOException("Control file lacks a valid 'build'.");
        }
        return controlFile;
    }

    @NotNull
    public static ControlFile parse(@NotNull InputStream in) throws IOException {
        return read(in);
    }

    /**
     * @param fetchConfig the pair (update repository location, -) of the update configuration: the location
     *                    the entries are downloaded from unless the control file names one
     */
    @NotNull
    public static ControlFile parse(@NotNull InputStream in, @NotNull PullRequestNumber fetchConfig) throws IOException {
        ControlFile controlFile = read(in);
        if (!controlFile.headers.containsKey("location") && fetchConfig.getFirst() != null) {
            controlFile.headers.put("location", String.valueOf(fetchConfig.getFirst()));
        }
        return controlFile;
    }

    @NotNull
    private String require(@NotNull String key) throws IOException {
        String value = headers.get(key);
        if (value == null) {
            throw new IOException("Control file lacks '" + key + "'.");
        }
        return value;
    }

    private int getInt(@NotNull String key, int defaultValue) {
        String value = headers.get(key);
        try {
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getBuild() {
        return getInt("build", -1);
    }

    @NotNull
    public String getVersion() {
        return headers.getOrDefault("version", "");
    }

    @NotNull
    public String getMajorVersion() {
        return headers.getOrDefault("major-version", "");
    }

    /** The oldest installed build this build can be installed over by a plain update; older ones need an upgrade. */
    public int getRequiredInstallBuild() {
        return getInt("required-install-build", 0);
    }

    /** The release date (license=yyyy-MM-dd) a licence must cover for this build, null if none is given. */
    @Nullable
    public Date getLicense() throws IOException {
        String date = headers.get("license");
        try {
            return date != null ? new SimpleDateFormat("yyyy-MM-dd").parse(date) : null;
        } catch (ParseException e) {
            throw new IOException("Invalid license date in control file: " + date, e);
        }
    }

    /** The base URL of the update repository the entries' files are downloaded from. */
    @Nullable
    public String getLocation() {
        return headers.get("location");
    }

    @NotNull
    public String getLauncherPath() throws IOException {
        return require("launcher");
    }

    @NotNull
    public String getAlternateLauncherPath() throws IOException {
        String path = headers.get("launcher-alternate");
        return path != null ? path : getLauncherPath();
    }

    @NotNull
    public String getLauncher() throws IOException {
        return getLauncherPath();
    }

    @NotNull
    public String getLauncher64() throws IOException {
        String path = headers.get("launcher64");
        return path != null ? path : getLauncherPath();
    }

    @NotNull
    public List<ControlFileEntry> getEntries() {
        return entries;
    }

    @Nullable
    public ControlFileEntry findEntry(@NotNull FilePath path) {
        for (ControlFileEntry entry : entries) {
            if (entry.getPath().equals(path)) {
                return entry;
            }
        }
        return null;
    }
}
