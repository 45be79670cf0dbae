package encoders;

import java.io.IOException;

import proto.encoding.ProtobufValueContext;

/**
 * Writes an object as one value of the field it stands in, rather than as a nested message.
 */
public interface ValueEncoder {
    void encode(Object obj, ProtobufValueContext context) throws IOException;
}
