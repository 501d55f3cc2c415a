package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line differences between two versions of a text (a missing version is empty), each read in its encoding;
 * binary versions (with NUL bytes) are not compared.
 */
public final class TextComparison {

    private final boolean firstBinary;
    private final boolean secondBinary;
    private final LineSeparator firstLineSeparator;
    private final LineSeparator secondLineSeparator;
    private final RawText firstText;
    private final RawText secondText;
    private final EditList edits;

    private TextComparison(byte[] firstBytes, byte[] secondBytes, byte[] first, byte[] second, DiffOptions options) {
        firstBinary = RawText.isBinary(firstBytes);
        secondBinary = RawText.isBinary(secondBytes);
        firstLineSeparator = LineSeparator.of(firstBytes);
        secondLineSeparator = LineSeparator.of(secondBytes);
        firstText = new RawText(first);
        secondText = new RawText(second);
        edits = firstBinary || secondBinary ? new EditList() : DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM)
                .diff(options.isIgnoreWhitespace() ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT, firstText, secondText);
    }

    @NotNull
    public static TextComparison create(@NotNull TextCodec firstCodec, @NotNull TextCodec secondCodec, @Nullable ContentSource first, @Nullable ContentSource second, @NotNull DiffOptions options, @NotNull CancelFlag cancelFlag) throws IOException {
        byte[] firstBytes = read(first);
        byte[] secondBytes = read(second);
        if (cancelFlag.isCancelled()) {
            throw new RefreshException();
        }
        return new TextComparison(firstBytes, secondBytes, decode(firstCodec, first), decode(secondCodec, second), options);
    }

    /** Compares the two contents as they are (their bytes taken for the text). */
    @NotNull
    static TextComparison of(@NotNull byte[] first, @NotNull byte[] second, @NotNull DiffOptions options) {
        return new TextComparison(first, second, first, second, options);
    }

    public boolean isFirstBinary() {
        return firstBinary;
    }

    public boolean isSecondBinary() {
        return secondBinary;
    }

    @NotNull
    public LineSeparator getFirstLineSeparator() {
        return firstLineSeparator;
    }

    @NotNull
    public LineSeparator getSecondLineSeparator() {
        return secondLineSeparator;
    }

    /** The changed line ranges (empty when a version is binary). */
    @NotNull
    public EditList getEdits() {
        return edits;
    }

    @NotNull
    public RawText getFirstText() {
        return firstText;
    }

    @NotNull
    public RawText getSecondText() {
        return secondText;
    }

    private static byte[] read(@Nullable ContentSource source) throws IOException {
        if (source == null) {
            return new byte[0];
        }
        try (InputStream in = source.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text in the codec's encoding, as UTF-8 for the line comparison. */
    private static byte[] decode(TextCodec codec, @Nullable ContentSource source) throws IOException {
        if (source == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Reader reader = codec.openReader(source)) {
            char[] buffer = new char[8192];
            for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
                out.write(new String(buffer, 0, n).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }
}
