/*
 * hg4j ByteChannel that copies each chunk it receives to an OutputStream through a shared buffer,
 * returning whatever FileUtil.copy reports.
 */
package norterex;

import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.tmatesoft.hg.util.ByteChannel;

class StreamChannel implements ByteChannel {
	final OutputStream stream;
	final byte[] buffer;

	final FileContentCommand command;

	StreamChannel(FileContentCommand command, OutputStream stream, byte[] buffer) {
		this.command = command;

		this.stream = stream;
		this.buffer = buffer;
	}

	public int write(ByteBuffer source) {
		return FileUtil.copy(source, this.stream, this.buffer);
	}
}
