package com.evronia.administrator.absclient.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** The price arithmetic that every price, total and discount shown rests on. */
public class DoubleUtilTest {

    @Test
    public void formatRoundsToCentsAndDropsTrailingZeros() {
        assertEquals("12.5", DoubleUtil.format(12.50));
        assertEquals("3", DoubleUtil.format(3.00));
        assertEquals("0.46", DoubleUtil.format(0.456));
        assertEquals("0", DoubleUtil.format(-4));
        Locale shown = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.5", DoubleUtil.format(12.50));
            assertEquals("1234.5", DoubleUtil.parseValue("1234.50"));
        } finally {
            Locale.setDefault(shown);
        }
    }

    @Test
    public void parseValueAcceptsGroupedNumbers() {
        assertEquals("1234.5", DoubleUtil.parseValue("1,234.50"));
        assertEquals("99", DoubleUtil.parseValue("99.00"));
        assertEquals("7", DoubleUtil.parseValue("7"));
        assertEquals("110", DoubleUtil.parseValue("110.00"));
    }

    @Test
    public void twoDecimalTruncatesAndSumsAreExact() {
        assertEquals(1.23, DoubleUtil.getTwoDecimal(1.239), 0);
        assertEquals(0.3, DoubleUtil.add(0.1, 0.2), 0);
        assertEquals(59.7, DoubleUtil.mul(19.9, 3), 0);
    }
}
