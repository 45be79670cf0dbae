/*
 * Checks ProtobufWriter's bytes against hex strings: scalars in each integer form, skipping of
 * defaults, maps and objects as nested messages, enums, inline value encoders, and refusal of
 * fields without a Protobuf annotation. Each case writes to a fresh writer over a byte stream,
 * with the test's encoder maps and POINT_ENCODER as the fallback.
 */
package proto.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;


import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ProtobufWriterTest {
    /**
     * These fields are never read; they only carry the annotations that field() copies into
     * descriptors.
     */
    @Protobuf(tag = 1)
    static int plain;
    @Protobuf(tag = 2, intEncoding = Protobuf.IntEncoding.ZIGZAG)
    static int zigzag;
    @Protobuf(tag = 3, intEncoding = Protobuf.IntEncoding.FIXED)
    static int fixed;

    static final FieldDescriptor PLAIN = field("plain");
    static final FieldDescriptor ZIGZAG = field("zigzag");
    static final FieldDescriptor FIXED = field("fixed");

    static class Point {
        final int x;
        final String label;

        Point(int x, String label) {
            this.x = x;
            this.label = label;
        }
    }

    enum Color { RED, GREEN }

    enum Status implements ProtoEnum {
        DONE;

        public int number() {
            return 5;
        }
    }

    interface Write {
        void to(ProtobufWriter writer) throws Exception;
    }

    /**
     * Passed to each writer as the fallback, writing x under tag 1 and label under tag 2.
     */
    static final ObjectEncoder POINT_ENCODER = (obj, context) -> context.addInt(PLAIN, ((Point) obj).x).add(ZIGZAG, ((Point) obj).label);
    final HashMap<Class, ObjectEncoder> objectEncoders = new HashMap<>();
    final HashMap<Class, ValueEncoder> valueEncoders = new HashMap<>();

    static FieldDescriptor field(String name) {
        try {
            Protobuf protobuf = ProtobufWriterTest.class.getDeclaredField(name).getAnnotation(Protobuf.class);
            return new FieldDescriptor(name, Collections.singletonMap(Protobuf.class, protobuf));
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    void assertBytes(String hex, Write write) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write.to(new ProtobufWriter(out, objectEncoders, valueEncoders, POINT_ENCODER));
        StringBuilder written = new StringBuilder();
        for (byte b : out.toByteArray()) {
            written.append(String.format("%02x", b));
        }
        assertEquals(hex, written.toString());
    }

    @Test
    public void scalars() throws Exception {
        // Tag 1 with wire type 2 gives 0x0a, then length 3, since é is two UTF-8 bytes and a is
        // one.
        assertBytes("0a03c3a961", w -> w.add(PLAIN, "éa"));
        // 300 is 0b100101100: its low seven bits 0x2c with the continue bit make 0xac, then 0x02.
        assertBytes("08ac02", w -> w.addInt(PLAIN, 300));
        // An int -1 takes five varint bytes, as its 32 bits unsigned; the long -1 below takes ten.
        assertBytes("08ffffffff0f", w -> w.addInt(PLAIN, -1));
        // Zigzag maps -2 to 3; tag 2 with wire type 0 gives 0x10.
        assertBytes("1003", w -> w.addInt(ZIGZAG, -2));
        // Fixed ints use wire type 5, so tag 3 gives 0x1d, followed by four little-endian bytes.
        assertBytes("1d01000000", w -> w.addInt(FIXED, 1));
        assertBytes("08ffffffffffffffffff01", w -> w.addLong(PLAIN, -1L));
        assertBytes("1004", w -> w.addLong(ZIGZAG, 2L));
        assertBytes("190100000000000000", w -> w.addLong(FIXED, 1L));
        assertBytes("09000000000000f03f", w -> w.add(PLAIN, 1.0d));
        assertBytes("0d0000803f", w -> w.add(PLAIN, 1.0f));
        assertBytes("0801", w -> w.add(PLAIN, true));
        assertBytes("0a020102", w -> w.add(PLAIN, new byte[]{1, 2}));
    }

    @Test
    public void addSkipsDefaultsButRepeatedElementsKeepTheirPlace() throws Exception {
        // Each value is a default, including a Point whose fields are both default, so nothing is
        // written.
        assertBytes("", w -> w.add(PLAIN, "").add(PLAIN, 0).addInt(PLAIN, 0).addLong(FIXED, 0L).add(PLAIN, 0.0d)
                .add(PLAIN, 0.0f).add(PLAIN, false).add(PLAIN, new byte[0]).add(PLAIN, null).add(PLAIN, new Point(0, "")));
        // List elements each get their own tag, so the 0 is written.
        assertBytes("08010800", w -> w.add(PLAIN, Arrays.asList(1, 0)));
    }

    @Test
    public void mapEntriesAreNestedMessages() throws Exception {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("", 0);
        // Each entry nests under tag 2 (0x12): 0a 01 61 is key a and 10 01 is value 1; the empty
        // entry still appears as 12 00.
        assertBytes("12050a016110011200", w -> w.add(ZIGZAG, map));
    }

    @Test
    public void objectsAreNestedThroughRegisteredOrFallbackEncoder() throws Exception {
        ObjectEncoder labelOnly = (obj, context) -> context.add(PLAIN, ((Point) obj).label);
        objectEncoders.put(Point.class, labelOnly);
        assertBytes("0a030a0162", w -> w.add(PLAIN, new Point(7, "b")));
        objectEncoders.clear();
        // Without a registered encoder, POINT_ENCODER writes 08 07 for x and 12 01 62 for the
        // label.
        assertBytes("0a050807120162", w -> w.add(PLAIN, new Point(7, "b")));
    }

    @Test
    public void enumsWriteNumberOrOrdinal() throws Exception {
        assertBytes("0805", w -> w.add(PLAIN, Status.DONE));
        // GREEN writes ordinal 1; RED's ordinal 0 is a default and is skipped.
        assertBytes("0801", w -> w.add(PLAIN, Color.GREEN).add(PLAIN, Color.RED));
    }

    @Test
    public void valueEncoderWritesInlineOnce() throws Exception {
        valueEncoders.put(Point.class, (obj, context) -> context.add(((Point) obj).x));
        // The value takes the outer field's form directly: tag 3 fixed gives 0x1d and then 9 in
        // four bytes, with no nesting.
        assertBytes("1d09000000", w -> w.add(FIXED, new Point(9, "c")));
        valueEncoders.put(Point.class, (obj, context) -> context.add(((Point) obj).label).add(((Point) obj).x));
        assertThrows(EncodingException.class, () -> assertBytes("", w -> w.add(FIXED, new Point(9, "c"))));
    }

    @Test
    public void fieldWithoutProtobufAnnotationIsRefused() {
        FieldDescriptor bare = new FieldDescriptor("bare", Collections.emptyMap());
        assertThrows(EncodingException.class, () -> assertBytes("", w -> w.add(bare, "x")));
        assertThrows(EncodingException.class, () -> assertBytes("", w -> w.addInt(bare, 1)));
    }
}
