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
    /**
     * Its one caller passes 1; there is no other kind of entry to tell apart.
     */
    public EntryEncoder(int kind) {
    }

    @Override
    public final void encode(Object obj, ObjectEncoderContext context) throws IOException {
        Map.Entry entry = (Map.Entry) obj;
        context.add(ProtobufWriter.KEY_DESCRIPTOR, entry.getKey());
        context.add(ProtobufWriter.VALUE_DESCRIPTOR, entry.getValue());
    }
}
