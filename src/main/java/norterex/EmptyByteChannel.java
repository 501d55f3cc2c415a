/*
 * A readable channel over a fixed byte array; empty() makes the array zero-length. Each read
 * copies from the current position onward.
 */
package norterex;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class EmptyByteChannel implements ReadableByteChannel {

    public static EmptyByteChannel empty() {
        return new EmptyByteChannel(new byte[0]);
    }


    private final byte[] data;

    private int position;
    private boolean open = true;

    EmptyByteChannel(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(ByteBuffer dst) {
        // Copies the smaller of the space free in dst and the bytes left. For example, with 10
        // bytes left and 4 free, it copies 4 and moves position by 4. A count of zero returns -1.
        int total = Math.min(dst.remaining(), data.length - position);
        if (total == 0) {
            return -1;
        }
        dst.put(data, position, total);
        position += total;
        return total;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
    }
}
