package proto.encoding;

import java.lang.annotation.Annotation;

/**
 * A Protobuf annotation made at run time, with the plain integer form.
 */
public final class ProtobufAnnotation implements Protobuf {
    public final int tag;

    public ProtobufAnnotation(int tag) {
        this.tag = tag;
    }

    @Override
    public final int tag() {
        return tag;
    }

    @Override
    public final IntEncoding intEncoding() {
        return IntEncoding.PLAIN;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }
}
