// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.tmatesoft.hg.repo.HgInvalidControlFileException;

/** Runs Mercurial's own {@code hg} command (plain output, C locale, UTF-8) and hands back what it printed. */
public final class HgProcess {
    private HgProcess() {
    }

    /** Output of {@code hg args} run in {@code dir}; a failing run raises HgInvalidControlFileException. */
    public static byte[] run(File dir, String... args) {
        Result r = exec(dir, args);
        if (r.code != 0) {
            throw new HgInvalidControlFileException("hg " + String.join(" ", args) + " failed in " + dir + ": "
                    + new String(r.err, StandardCharsets.UTF_8).trim());
        }
        return r.out;
    }

    /** Output of {@code hg args}, or null if hg failed (e.g. no such file). */
    public static byte[] tryRun(File dir, String... args) {
        Result r = exec(dir, args);
        return r.code == 0 ? r.out : null;
    }

    public static String text(File dir, String... args) {
        return new String(run(dir, args), StandardCharsets.UTF_8);
    }

    /** Output of a template ending each field with a NUL, cut into fields. */
    public static List<String> fields(File dir, String... args) {
        String s = text(dir, args);
        List<String> result = new ArrayList<>(Arrays.asList(s.split("\0", -1)));
        result.remove(result.size() - 1);
        return result;
    }

    private record Result(byte[] out, byte[] err, int code) {
    }

    private static Result exec(File dir, String... args) {
        List<String> cmd = new ArrayList<>();
        cmd.add("hg");
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
        Map<String, String> env = pb.environment();
        env.put("HGPLAIN", "1");
        env.put("LC_ALL", "C");
        env.put("HGENCODING", "UTF-8");
        env.put("TZ", "UTC");
        Process p = null;
        try {
            p = pb.start();
            p.getOutputStream().close();
            Process running = p;
            CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> readAll(running.getErrorStream()));
            byte[] out = readAll(p.getInputStream());
            int code = p.waitFor();
            return new Result(out, err.join(), code);
        } catch (IOException e) {
            throw new HgInvalidControlFileException("Can't run hg " + String.join(" ", args), e);
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
            throw new HgInvalidControlFileException("Interrupted: hg " + String.join(" ", args), e);
        }
    }

    private static byte[] readAll(InputStream in) {
        try (InputStream s = in) {
            return s.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
