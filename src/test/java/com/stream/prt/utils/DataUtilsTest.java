/*
 * Checks DataUtils byte and string helpers. Numbers are written and read big-endian, with signed
 * and unsigned reads of the same bytes compared. Hex converts both ways with null or -1 on bad
 * input. The tests also cover leading-number parsing and blank and trim rules, and
 * PrtCommonUtils.isEmpty, which does not trim. Array and hex comparisons are tested too.
 */
package com.stream.prt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataUtilsTest {

    @Test
    public void putsAndGetsBigEndian() {
        byte[] buf = new byte[15];
        // Each put returns the next free offset, so 1 + 2 + 4 + 8 ends at 15.
        int at = DataUtils.putByte((byte) 0x7f, buf, 0);
        at = DataUtils.putShort((short) 0x1234, buf, at);
        at = DataUtils.putInt(0x12345678, buf, at);
        at = DataUtils.putLong(0x0102030405060708L, buf, at);
        assertEquals(15, at);
        assertArrayEquals(new byte[] {0x7f, 0x12, 0x34, 0x12, 0x34, 0x56, 0x78, 1, 2, 3, 4, 5, 6, 7, 8}, buf);
        assertEquals(0x7f, DataUtils.getByte(buf, 0));
        assertEquals(0x1234, DataUtils.getShort(buf, 1));
        assertEquals(0x12345678, DataUtils.getInt(buf, 3));
        assertEquals(0x0102030405060708L, DataUtils.getLong(buf, 7));
    }

    @Test
    public void signedAndUnsignedReadTheSameBytesApart() {
        byte[] buf = new byte[8];
        int at = DataUtils.putUShort(65534, buf, 0);
        at = DataUtils.putUInt(4294967294L, buf, at);
        // 2 + 4 + 1 bytes put the end offset at 7.
        assertEquals(7, DataUtils.putUByte((short) 255, buf, at));
        // 65534 is stored as 0xfffe, which reads as -2 signed and 65534 unsigned.
        assertEquals(-2, DataUtils.getShort(buf, 0));
        assertEquals(65534, DataUtils.getUShort(buf, 0));
        assertEquals(-2, DataUtils.getInt(buf, 2));
        assertEquals(4294967294L, DataUtils.getUInt(buf, 2));
        assertEquals(255, DataUtils.getUByte(buf, 6));
        assertEquals(255, DataUtils.getUnsignedByte((byte) -1));
        assertEquals(65534, DataUtils.getUnsignedShort((short) -2));
        assertEquals(4294967295L, DataUtils.getUnsignedInt(-1));
        DataUtils.putShort((short) -2, buf, 0);
        assertEquals(-2, DataUtils.getShort(buf, 0));
    }

    @Test
    public void hexBothWaysAndBadInput() {
        assertEquals("0aff", DataUtils.bytesToHexString(new byte[] {0x0a, (byte) 0xff}));
        assertArrayEquals(new byte[] {0x1a, (byte) 0xf0}, DataUtils.hexStringToBytes("1aF0"));
        // Odd-length and non-hex input give null.
        assertNull(DataUtils.hexStringToBytes("abc"));
        assertNull(DataUtils.hexStringToBytes("zz"));
        // A 0x or 0X prefix is optional and case does not matter; any bad digit makes the result
        // -1.
        assertEquals(0x1aL, DataUtils.hexStringToLong("0X1a"));
        assertEquals(255L, DataUtils.hexStringToLong("Ff"));
        assertEquals(-1L, DataUtils.hexStringToLong("12g"));
    }

    @Test
    public void stringToLongSkipsLeadingSpacesAndStops() {
        // Leading spaces are skipped and an optional minus sign is read. Reading stops at the
        // first non-digit. A negative start reads from 0, so "12a3" gives 12.
        assertEquals(42L, DataUtils.stringToLong("  42 7", 0));
        assertEquals(-5L, DataUtils.stringToLong("x-5", 1));
        assertEquals(12L, DataUtils.stringToLong("12a3", -3));
        assertEquals(0L, DataUtils.stringToLong("abc", 0));
        // When there are no digits, or the start is at the end of the text, the result is 0.
        assertEquals(0L, DataUtils.stringToLong("12", 2));
    }

    @Test
    public void blankIsSpacesOnly() {
        assertTrue(DataUtils.isNullEmptyBlank(null));
        assertTrue(DataUtils.isNullEmptyBlank("   "));
        // Only spaces count as blank, so a tab makes the text not blank.
        assertFalse(DataUtils.isNullEmptyBlank(" \t"));
        assertNull(DataUtils.trimToNull("  "));
        assertEquals("a b", DataUtils.trimToNull(" a b  "));
        String plain = "ab";
        // trimToNull returns the same instance when there is nothing to trim.
        assertSame(plain, DataUtils.trimToNull(plain));
        assertFalse(PrtCommonUtils.isEmpty("  "));
        assertTrue(PrtCommonUtils.isEmpty(""));
        assertTrue(PrtCommonUtils.isEmpty(null));
    }

    @Test
    public void comparesArraysAndHexStrings() {
        byte[] a = {1, 2, 3, 4};
        byte[] b = {9, 2, 3};
        // Arguments are first array, its offset, second array, its offset, then length. Here {2,3}
        // from a matches {2,3} from b.
        assertTrue(DataUtils.compareArray(a, 1, b, 1, 2));
        assertFalse(DataUtils.compareArray(a, 0, b, 0, 2));
        // From offset 2, b holds only one byte, fewer than the 2 asked for, so the result is
        // false.
        assertFalse(DataUtils.compareArray(a, 2, b, 2, 2));
        assertTrue(DataUtils.compareHexString("0x1aB", "0X1Ab"));
        // A prefix on one side only makes the strings unequal.
        assertFalse(DataUtils.compareHexString("0x1a", "1a"));
        assertFalse(DataUtils.compareHexString("1g", "1G"));
        assertFalse(DataUtils.compareHexString(null, "1a"));
        // Two nulls are equal, but one null against text is not.
        assertTrue(DataUtils.compareHexString(null, null));
    }
}
