/*
 * Writes objects into an OutputStream in protobuf wire format. Fields arrive through add, addInt
 * and addLong, which leave out default values. encodeObject chooses an encoding from the value's
 * runtime type. Other types go to an encoder registered for their exact class, to the enum
 * branches, or to fallbackEncoder, and those encoders call back into this writer. Nested messages
 * pass through encodeNested, which replaces output for a measuring pass. Encoders must therefore
 * write through this writer each time rather than keep a stream reference.
 */
package proto.encoding;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import entries.EntryEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufWriter implements ObjectEncoderContext {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * KEY_DESCRIPTOR and VALUE_DESCRIPTOR carry protobuf field tags 1 and 2.
     */
    public static final FieldDescriptor KEY_DESCRIPTOR = new FieldDescriptor("key",
            Collections.singletonMap(Protobuf.class, new ProtobufAnnotation(1)));
    public static final FieldDescriptor VALUE_DESCRIPTOR = new FieldDescriptor("value",
            Collections.singletonMap(Protobuf.class, new ProtobufAnnotation(2)));
    /**
     * Each map entry is written as a nested message through this encoder.
     */
    public static final EntryEncoder ENTRY_ENCODER = new EntryEncoder(1);
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public OutputStream output;
    /**
     * A single context is shared by every ValueEncoder call. encodeObject resets its fields before
     * each use, so its state describes only the field currently being written.
     */
    public final ProtobufValueContext inlineContext = new ProtobufValueContext(this);

    public ProtobufWriter(ByteArrayOutputStream output, HashMap objectEncoders,
                          HashMap valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Reads the field number from the field's Protobuf annotation. A field without one cannot be
     * encoded and raises EncodingException.
     */
    public static int getTag(FieldDescriptor fieldDescriptor) {
        Protobuf protobufField = (Protobuf) fieldDescriptor.annotations.get(Protobuf.class);
        if (protobufField != null) {
            return protobufField.tag();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encodeObject(fieldDescriptor, obj, true);
        return this;
    }

    /**
     * Writes a key of (tag << 3) | wire type, then the value. Ordinal 0 writes a plain varint with
     * wire type 0, so a negative value takes five bytes. Ordinal 1 moves the sign into the low
     * bit, e.g. -1 becomes 1, 1 becomes 2 and -2 becomes 3. Ordinal 2 writes four little-endian
     * bytes with wire type 5. With skipDefault, a zero writes nothing at all.
     */
    public final void encodeInt(FieldDescriptor fieldDescriptor, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        Protobuf protobufField = (Protobuf) fieldDescriptor.annotations.get(Protobuf.class);
        if (protobufField == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        int ordinal = protobufField.intEncoding().ordinal();
        if (ordinal == 0) {
            writeVarint32(protobufField.tag() << 3);
            writeVarint32(value);
        } else if (ordinal == 1) {
            // zigzag encoding
            writeVarint32(protobufField.tag() << 3);
            writeVarint32((value << 1) ^ (value >> 31));
        } else if (ordinal == 2) {
            writeVarint32((protobufField.tag() << 3) | 5);
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
        }
    }

    /**
     * Same layout as encodeInt for 64-bit values. The zigzag form uses value >> 63, and the fixed
     * form writes eight little-endian bytes with wire type 1. A negative value in plain varint
     * form takes ten bytes.
     */
    public final void encodeLong(FieldDescriptor fieldDescriptor, long value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        Protobuf protobufField = (Protobuf) fieldDescriptor.annotations.get(Protobuf.class);
        if (protobufField == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        int ordinal = protobufField.intEncoding().ordinal();
        if (ordinal == 0) {
            writeVarint32(protobufField.tag() << 3);
            writeVarint64(value);
        } else if (ordinal == 1) {
            // zigzag encoding
            writeVarint32(protobufField.tag() << 3);
            writeVarint64((value << 1) ^ (value >> 63));
        } else if (ordinal == 2) {
            writeVarint32((protobufField.tag() << 3) | 1);
            output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
        }
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
        encodeInt(fieldDescriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
        encodeLong(fieldDescriptor, value, true);
        return this;
    }

    /**
     * Chooses the encoding from the runtime type; a null value writes nothing. Strings use wire
     * type 2 with the UTF-8 byte length first, so "hi" on tag 1 gives bytes 10, 2, 'h', 'i'. Any
     * Number other than Double and Float, such as Integer or Short, goes through encodeLong, and
     * Boolean goes through encodeInt as 1 or 0.
     */
    public final void encodeObject(FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence sequence = (CharSequence) obj;
            if (skipDefault && sequence.length() == 0) {
                return;
            }
            writeVarint32((getTag(fieldDescriptor) << 3) | 2);
            byte[] bytes = sequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            output.write(bytes);
        } else if (obj instanceof Collection) {
            for (Object element : (Collection) obj) {
                // Elements are written with skipDefault false, so zero numbers and empty strings
                // inside a collection still appear as repeated entries.
                encodeObject(fieldDescriptor, element, false);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                encodeNested(ENTRY_ENCODER, fieldDescriptor, entry, false);
            }
        } else if (obj instanceof Double) {
            double doubleValue = (Double) obj;
            if (!skipDefault || doubleValue != 0.0d) {
                writeVarint32((getTag(fieldDescriptor) << 3) | 1);
                output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
            }
        } else if (obj instanceof Float) {
            float floatValue = (Float) obj;
            if (skipDefault && floatValue == 0.0f) {
                return;
            }
            writeVarint32((getTag(fieldDescriptor) << 3) | 5);
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
        } else {
            if (obj instanceof Number) {
                encodeLong(fieldDescriptor, ((Number) obj).longValue(), skipDefault);
                return;
            }
            if (obj instanceof Boolean) {
                encodeInt(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, skipDefault);
                return;
            }
            if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                if (!skipDefault || bytes.length != 0) {
                    writeVarint32((getTag(fieldDescriptor) << 3) | 2);
                    writeVarint32(bytes.length);
                    output.write(bytes);
                }
            } else {
                // Encoder lookups use the exact runtime class, so a subclass of a registered type
                // does not match and falls through to the later branches.
                ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
                if (encoder != null) {
                    encodeNested(encoder, fieldDescriptor, obj, skipDefault);
                    return;
                }
                ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    // The shared context is pointed at this field and its default rule before the
                    // ValueEncoder writes through it.
                    inlineContext.encoded = false;
                    inlineContext.field = fieldDescriptor;
                    inlineContext.skipDefault = skipDefault;
                    valueEncoder.encode(obj, inlineContext);
                } else if (obj instanceof ProtoEnum) {
                    encodeInt(fieldDescriptor, ((ProtoEnum) obj).number(), true);
                } else if (obj instanceof Enum) {
                    encodeInt(fieldDescriptor, ((Enum) obj).ordinal(), true);
                } else {
                    // A type with no registered encoder that is neither ProtoEnum nor Enum is
                    // handed to fallbackEncoder as a nested message.
                    encodeNested(fallbackEncoder, fieldDescriptor, obj, skipDefault);
                }
            }
        }
    }

    /**
     * Writes obj as a length-delimited field by running objectEncoder twice: once into a
     * CountingOutputStream for the byte count, then into the real output after the tag and length.
     * The encoder must produce the same bytes on both runs. Messages nested inside this one are
     * measured again on each outer pass.
     */
    public final void encodeNested(ObjectEncoder objectEncoder, FieldDescriptor fieldDescriptor,
                                   Object obj, boolean skipDefault) throws IOException {
        CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.count = 0L;
        long length;
        try {
            OutputStream outputStream = this.output;
            this.output = countingOutputStream;
            try {
                // first pass only measures the encoded size of the nested message
                objectEncoder.encode(obj, this);
            } finally {
                // Restoring output in finally sends later writes to the real stream even when the
                // measuring pass throws.
                this.output = outputStream;
            }
            length = countingOutputStream.count;
        } catch (Throwable error) {
            try {
                countingOutputStream.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
        countingOutputStream.close();
        // With skipDefault, a message that encodes to zero bytes is left out entirely, tag
        // included.
        if (skipDefault && length == 0) {
            return;
        }
        writeVarint32((getTag(fieldDescriptor) << 3) | 2);
        writeVarint64(length);
        objectEncoder.encode(obj, this);
    }

    /**
     * Writes seven bits per byte, lowest group first, with the high bit set on every byte except
     * the last. The unsigned shift lets the loop end for negative values as well. Example: 300 is
     * written as 0xAC then 0x02.
     */
    public final void writeVarint32(int value) throws IOException {
        while ((value & -128) != 0) {
            output.write((value & 127) | 128);
            value >>>= 7;
        }
        output.write(value & 127);
    }

    /**
     * 64-bit form of writeVarint32. Each byte written keeps only the low seven bits, so the int
     * cast loses nothing.
     */
    public final void writeVarint64(long value) throws IOException {
        while ((-128 & value) != 0) {
            output.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        output.write(((int) value) & 127);
    }
}
