/*
 * Passes one inline value from a ValueEncoder back to the ProtobufWriter, under the field and
 * skipDefault that the writer stores in these public fields before the call. The encoded flag
 * allows one add per use: a second add throws EncodingException.
 */
package proto.encoding;

import encoders.EncodingException;
import encoders.FieldDescriptor;

import java.io.IOException;

/**
 * Lets a ValueEncoder write one value inline, under the field that the writer sets before the call.
 */
public final class ProtobufValueContext {
    public final ProtobufWriter writer;
    public boolean encoded;
    public FieldDescriptor field;
    public boolean skipDefault;

    public ProtobufValueContext(ProtobufWriter writer) {
        this.writer = writer;
    }

    public final ProtobufValueContext add(Object value) throws IOException {
        checkNotEncoded();
        writer.encodeObject(field, value, skipDefault);
        return this;
    }

    public final ProtobufValueContext add(int value) throws IOException {
        checkNotEncoded();
        writer.encodeInt(field, value, skipDefault);
        return this;
    }

    /**
     * Only ever sets encoded to true, so reusing this context needs encoded cleared from outside.
     */
    private void checkNotEncoded() {
        if (encoded) {
            throw new EncodingException("Cannot encode a second value through the value context");
        }
        encoded = true;
    }
}
