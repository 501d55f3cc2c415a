package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the files of a build into the update repository: each entry's file from the control file's location,
 * checked against its checksum; then hands the build to the update checker (or reports the failure to it).
 */
final class ControlFileFetcher implements Runnable {
    private static final Logger2 LOG = LoggerFactory.getLogger("q.application.update");

    @NotNull
    private final File targetFile;
    @NotNull
    private final File repositoryDirectory;
    @NotNull
    private final ControlFile controlFile;
    @NotNull
    private final UpdateChecker checker;
    @NotNull
    private final UpdateListener listener;
    @NotNull
    private final Settings settings;
    @NotNull
    private final ProgressMonitor monitor;
    private final CancelFlag cancelFlag = new CancelFlag();

    ControlFileFetcher(@NotNull File targetFile, @NotNull File repositoryDirectory, @NotNull ControlFile controlFile, @NotNull UpdateChecker checker,
                       @NotNull UpdateListener listener, @NotNull Settings settings, @NotNull ProgressMonitor monitor) {
        this.targetFile = targetFile;
        this.repositoryDirectory = repositoryDirectory;
        this.controlFile = controlFile;
        this.checker = checker;
        this.listener = listener;
        this.settings = settings;
        this.monitor = monitor;
    }

    /** The control file of the build being fetched. */
    @NotNull
    File getTargetFile() {
        return targetFile;
    }

    void cancel() {
        cancelFlag.cancel();
    }

    @Override
    public void run() {
        String location = controlFile.getLocation();
        if (location == null) {
            checker.abortFetch(targetFile, listener);
            return;
        }
        String base = location.endsWith("/") ? location : location + '/';
        try {
            FileUtil.ensureDirectory(repositoryDirectory);
            for (ControlFileEntry entry : controlFile.getEntries()) {
                String fileName = entry.getFileName();
                if (fileName == null) {
                    continue;
                }
                File file = new File(repositoryDirectory, fileName);
                if (file.isFile() && entry.getChecksum().equals(UpdatePaths.computeSha(file))) {
                    continue;
                }
                File partFile = new File(repositoryDirectory, fileName + ".part");
                try (OutputStream out = new FileOutputStream(partFile)) {
                    download(new URL(base + fileName), out, settings, monitor, cancelFlag, null);
                }
                if (!entry.getChecksum().equals(UpdatePaths.computeSha(partFile))) {
                    FileUtil.delete(partFile);
                    checker.logFailure(targetFile, controlFile, "checksum mismatch for " + fileName, listener);
                    return;
                }
                FileUtil.delete(file);
                if (!partFile.renameTo(file)) {
                    throw new IOException("Could not rename '" + partFile + "' to '" + file + "'.");
                }
            }
        } catch (DownloadException e) {
            if (cancelFlag.isCancelled()) {
                LOG.info("Fetch for '" + targetFile + "' cancelled.");
                return;
            }
            LOG.warn(e.getMessage(), e);
            checker.logFailure(targetFile, controlFile, e.getMessage(), listener);
            return;
        } catch (IOException e) {
            LOG.warn(e.getMessage(), e);
            checker.logFailure(targetFile, controlFile, String.valueOf(e.getMessage()), listener);
            return;
        }
        checker.performUpgrade(controlFile, listener);
    }

    /**
     * Copies the content at the URL (through the connection settings) to the stream.
     *
     * @param progress told the bytes done out of the total, if not null
     * @throws DownloadException if cancelled
     */
    static void download(@NotNull URL url, @NotNull OutputStream out, @NotNull Settings settings, @NotNull ProgressMonitor monitor,
                         @NotNull CancelFlag cancelFlag, @Nullable ProgressCallback progress) throws IOException, DownloadException {
        URLConnection connection = ConnectionOpener.open(url, settings, monitor);
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[65536];
            for (int read; (read = in.read(buffer)) >= 0; ) {
                DownloadException.checkCancelled(cancelFlag);
                out.write(buffer, 0, read);
                done += read;
                if (progress != null) {
                    progress.setProgress(done, Math.max(total, done));
                }
            }
        }
    }
}
