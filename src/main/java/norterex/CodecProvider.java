package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The encoding a repository file's text is read in.
 */
public interface CodecProvider {
    /** @param forWriting whether the text is to be written (else read) */
    @NotNull
    TextCodec getCodec(@NotNull RepoFile file, boolean forWriting);
}
