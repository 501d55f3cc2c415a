package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the program keeps its updates. Under the update root (&lt;data&gt;/updates/&lt;channel&gt;): one directory per
 * major version (control files control-&lt;build&gt;, state files schedule, fetch, fetch-failures, fetch-upgrade,
 * upgrade, and the build marker "current"), the shared update repository "repo" holding the downloaded files,
 * and the "updater" directory of a running update.
 */
public final class UpdatePaths {
    private static final String BUILD_MARKER = "current";

    private UpdatePaths() {
    }

    /** The update root of a channel; it contains the version directories, the update repository and the updater directory. */
    @NotNull
    public static File getUpdateRoot(@NotNull File dataDirectory, @NotNull String channel) {
        return new File(new File(dataDirectory, "updates"), channel);
    }

    @NotNull
    public static File getVersionDirectory(@NotNull File dataDirectory, @NotNull String channel, @NotNull String majorVersion) {
        return new File(getUpdateRoot(dataDirectory, channel), majorVersion);
    }

    /** The update repository: the downloaded files, named &lt;file name&gt;.&lt;checksum&gt;. */
    @NotNull
    public static File getUpdateRepoDirectory(@NotNull File dataDirectory, @NotNull String channel) {
        return new File(getUpdateRoot(dataDirectory, channel), "repo");
    }

    /** The file of an installation listing its files' checksums: UTF-8 lines &lt;sha&gt; TAB &lt;relative path&gt;. */
    @NotNull
    public static File getChecksumsFile(@NotNull File installDirectory) {
        return new File(installDirectory, "checksums");
    }

    @NotNull
    public static File getControlFileFor(@NotNull File versionDirectory, int build) {
        return new File(versionDirectory, "control-" + build);
    }

    /** The marker file naming the build that is installed from the given version directory. */
    @NotNull
    public static File getNewInstallDirectory(@NotNull File versionDirectory) {
        return new File(versionDirectory, BUILD_MARKER);
    }

    /** The backup of the build marker while it is replaced. */
    @NotNull
    public static File getOldInstallDirectory(@NotNull File versionDirectory) {
        return new File(versionDirectory, BUILD_MARKER + "~");
    }

    public static void writeBuildMarker(@NotNull File markerFile, int build) throws IOException {
        Files.write(markerFile.toPath(), (build + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** @return the build named by the version directory's build marker, null if there is none */
    @Nullable
    public static Integer readCurrentBuild(@NotNull File versionDirectory) throws IOException {
        File marker = getNewInstallDirectory(versionDirectory);
        if (!marker.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8).trim();
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            throw new IOException("Invalid build marker '" + marker + "': " + text, e);
        }
    }

    /** The build facts of the installation at the given directory (its build.properties). */
    @NotNull
    public static BuildInfo readBuildInfo(@NotNull File installDirectory) throws IOException {
        try (InputStream in = new FileInputStream(new File(installDirectory, "build.properties"))) {
            return BuildInfo.read(in);
        }
    }

    /** An installation can be upgraded in place if the directory containing it is writable. */
    public static boolean isInstallationUpgradable() {
        File parent = AppPaths.getInstallationRoot().getParentFile();
        return parent != null && Files.isWritable(parent.toPath()) && Files.isWritable(AppPaths.getInstallationRoot().toPath());
    }

    @NotNull
    public static String getDownloadUrl() {
        return BuildInfo.getInstance().getDownloadUrl();
    }

    /** The updater's own settings, from updater.properties in the installation directory (empty if there is none). */
    @NotNull
    public static Properties getUpdaterProperties() throws IOException {
        Properties properties = new Properties();
        File file = new File(AppPaths.getInstallationRoot(), "updater.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    /**
     * Resolves the updater's class path from the control file: the jar files of the new build's lib directory and
     * the additional jars named by smartboot.additionalJars (comma separated; $G stands for the window system,
     * $P for the processor architecture), found in the update repository.
     *
     * @return the pair (jar names, jar files in the repository)
     */
    @NotNull
    public static PullRequestNumber resolveClasspath(@NotNull File controlFile, @NotNull File repositoryDirectory, @NotNull Properties updaterProperties) throws IOException {
        ControlFile control;
        try (InputStream in = new FileInputStream(controlFile)) {
            control = ControlFile.read(in);
        }
        List<String> additional = new ArrayList<>();
        for (String name : updaterProperties.getProperty("smartboot.additionalJars", "").split(",")) {
            if (!name.trim().isEmpty()) {
                additional.add(name.trim().replace("$G", windowSystem()).replace("$P", architecture()));
            }
        }
        List<String> names = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (ControlFileEntry entry : control.getEntries()) {
            String name = entry.getPath().getName();
            String fileName = entry.getFileName();
            if (fileName == null || !name.endsWith(".jar")) {
                continue;
            }
            boolean libJar = "lib".equals(entry.getPath().getParent().getPathString());
            if (libJar && !name.startsWith("org.eclipse.swt.") || additional.contains(name)) {
                File file = new File(repositoryDirectory, fileName);
                if (!file.isFile()) {
                    throw new IOException("Missing '" + file + "' for the updater's class path.");
                }
                names.add(name);
                files.add(file);
            }
        }
        return new PullRequestNumber(names, files);
    }

    /** The SHA-256 of the file's content, in lower-case hex. */
    @NotNull
    public static String computeSha(@NotNull File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new DigestInputStream(new FileInputStream(file), digest)) {
            byte[] buffer = new byte[65536];
            while (in.read(buffer) >= 0) {
                // reading updates the digest
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @NotNull
    private static String windowSystem() {
        return Platform.isWindows() ? "win32" : Platform.isMac() ? "cocoa" : "gtk";
    }

    @NotNull
    private static String architecture() {
        String arch = System.getProperty("os.arch");
        return "amd64".equals(arch) ? "x86_64" : arch;
    }
}
