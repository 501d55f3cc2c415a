// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteChannel {
    int write(ByteBuffer buffer) throws IOException, CancelledException;
}
