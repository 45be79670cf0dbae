package proto.encoding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The protobuf tag of a field and the form its integers take on the wire.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    int tag();

    IntEncoding intEncoding() default IntEncoding.PLAIN;

    /**
     * ProtobufWriter switches on the ordinal, so the order is fixed.
     */
    enum IntEncoding {
        PLAIN,
        ZIGZAG,
        FIXED
    }
}
