package entries;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

import proto.encoding.ProtobufWriter;

/**
 * Writes a map entry as a message with the key under tag 1 and the value under tag 2.
 */
public final class EntryEncoder implements ObjectEncoder {
    public final int kind;

    public EntryEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object obj, ObjectEncoderContext context) throws IOException {
        Map.Entry entry = (Map.Entry) obj;
        context.add(ProtobufWriter.KEY_DESCRIPTOR, entry.getKey());
        context.add(ProtobufWriter.VALUE_DESCRIPTOR, entry.getValue());
    }
}
