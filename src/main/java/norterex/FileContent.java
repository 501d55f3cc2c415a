package norterex;

import java.io.File;

/**
 * A file's content at a revision, with what is needed to show it as text.
 */
public interface FileContent {

    String getEncoding();

    ContentSource getContent();

    TextCodec getCodec();

    RevisionInfo getRevision();

    File getFile();

    RequestInfo getRepository();
}
