/*
 * Counts the bytes written to it and throws them away. ProtobufWriter.encodeNested swaps it in as
 * the output to measure a nested message before writing that message's length prefix.
 */
package proto.encoding;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long count;

    @Override
    public final void write(byte[] buffer, int offset, int length) {
        // The offset + length < 0 test catches int overflow that the > buffer.length test misses,
        // e.g. offset 1 with length Integer.MAX_VALUE.
        if (offset < 0 || offset > buffer.length || length < 0 || offset + length > buffer.length || offset + length < 0)
            throw new IndexOutOfBoundsException();
        count += length;
    }

    @Override
    public final void write(byte[] buffer) {
        count += buffer.length;
    }

    @Override
    public final void write(int byteValue) {
        count++;
    }
}
