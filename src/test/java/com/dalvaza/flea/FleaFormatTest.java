package com.dalvaza.flea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.PointInteger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/** The FLEA fields the binary search answer is made of. */
public class FleaFormatTest {

    @Test
    public void fieldsOfEveryTypeWithUnknownFieldsSkipped() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FleaOutputStream cos = new FleaOutputStream(os);
        // A mapped meta, with unknown fields of every wire type between its own
        cos.writeIntField(1, 300);
        cos.writeLongField(40, -5);
        cos.writeBooleanField(3, true);
        cos.writeDoubleField(41, 2.5);
        cos.writeLongField(4, Long.MIN_VALUE);
        PointInteger point = new PointInteger();
        point.x = 3;
        point.y = -4;
        cos.writeObjectField(42, point);
        cos.writeDoubleField(6, -0.125);
        cos.writeBytesField(43, new byte[] {0, 1, 2});
        cos.writeStringField(8, "réseau");
        cos.writeStringField(44, "unknown");
        cos.writeBytesField(11, new byte[] {9, 8});
        cos.writeObjectField(13, point);
        cos.writeObjectTermination();
        // A continuation byte after the message: reading the message must leave it in the stream
        os.write(7);
        byte[] bytes = os.toByteArray();
        InputStream is = new ByteArrayInputStream(bytes);
        MappedHitMeta m = new MappedHitMeta(new FleaInputStream(is));
        assertEquals(300, m.id);
        assertTrue(m.multiValued);
        assertEquals(Long.MIN_VALUE, m.longValue);
        assertEquals(-0.125, m.doubleValue, 0);
        assertEquals("réseau", m.stringValue);
        assertArrayEquals(new byte[] {9, 8}, m.binaryValue);
        assertEquals(-4, m.pointIntegerValue.y);
        assertEquals(7, is.read());
        // Coded tag (1 << 4) | 0, then 300 as a varint
        assertArrayEquals(new byte[] {0x10, (byte) 0xAC, 0x02}, Arrays.copyOf(bytes, 3));

        // A message cut short fails instead of reading past the end
        assertThrows(EOFException.class,
            () -> new MappedHitMeta(new FleaInputStream(new ByteArrayInputStream(bytes, 0, 20))));
    }
}
