/*
 * Reads the source in blocks into a private buffer and copies bytes out one by one, so a CR LF
 * pair that spans two refills is still merged. A CR followed by any other byte is passed through,
 * and that byte is handled on the next pass.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that turns CR LF line endings of the wrapped stream into LF.
 */
public class NewlineNormalizingInputStream extends InputStream {
  private final byte[] singleByte = new byte[1];
  private final byte[] buffer = new byte[8096];
  private final InputStream source;
  /**
   * Holds the source's last read result, which becomes -1 at end of stream; from then on every
   * read returns -1.
   */
  private int bufferLength;
  private int bufferPos;

  public NewlineNormalizingInputStream(final InputStream source) {
    this.source = source;
  }

  @Override
  public int read() throws IOException {
    // Masking with 255 maps the byte into 0..255, so -1 can only mean end of stream.
    return this.read(this.singleByte, 0, 1) == 1?this.singleByte[0] & 255:-1;
  }

  @Override
  public int read(final byte[] b, final int off, final int len) throws IOException {
    if(len == 0) {
      return 0;
    } else if(this.bufferLength == -1) {
      return -1;
    } else {
      int i = off;
      int maxPos = off + len;

      // The initial state, with both position and length at 0, counts as an empty buffer, so the
      // first pass triggers the first fill.
      while(i < maxPos && (this.bufferPos != this.bufferLength || this.fillBuffer())) {
        byte current = this.buffer[this.bufferPos++];
        if(current == 13) {
          // a CR at the very end of the stream is passed through
          if(this.bufferPos == this.bufferLength && !this.fillBuffer()) {
            b[i++] = '\r';
            break;
          }

          // After a refill bufferPos is 0, so this checks the first byte of the new block.
          // Example: a\r\nb yields a\nb, and a\rb yields a\rb.
          if(this.buffer[this.bufferPos] == 10) {
            b[i++] = '\n';
            ++this.bufferPos;
            continue;
          }

          b[i++] = '\r';
        } else {
          b[i++] = current;
        }
      }

      // Copying nothing means the source is exhausted, which is reported as -1 under the
      // InputStream contract.
      return i == off?-1:i - off;
    }
  }

  @Override
  public void close() throws IOException {
    this.source.close();
  }

  /**
   * Returns false when the source delivers no bytes; that count is left in bufferLength.
   */
  private boolean fillBuffer() throws IOException {
    this.bufferLength = this.source.read(this.buffer, 0, this.buffer.length);
    if(this.bufferLength < 1) {
      return false;
    } else {
      this.bufferPos = 0;
      return true;
    }
  }
}
