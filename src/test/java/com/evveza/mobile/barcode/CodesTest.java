/*
 * Checks the Codes singleton's barcode rules: UPC-E expansion to UPC-A, GS1 reading from bracketed
 * text, web links and raw element strings, GTIN check digits, and the lookup keys a scan produces.
 */
package com.evveza.mobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class CodesTest {
    private final Codes codes = Codes.INSTANCE;

    @Test
    public void upcEPlacesZerosByLastBodyDigit() {
        // Body 425261 ends in 1, so the expansion is 0, the first two body digits 42, that 1, four
        // zeros, then 526 and check digit 4.
        assertEquals("042100005264", codes.expandUpcE("04252614"));
        // Last digits 3, 4 and 7 keep three, four and five body digits before the zeros: 0 123
        // 00000 45 1, 0 1234 00000 5 1, 0 12345 0000 7 1.
        assertEquals("012300000451", codes.expandUpcE("01234531"));
        assertEquals("012340000051", codes.expandUpcE("01234541"));
        assertEquals("012345000071", codes.expandUpcE("01234571"));
        // Number system 2, a seven-character input and a letter each give null.
        assertNull(codes.expandUpcE("21234571"));
        assertNull(codes.expandUpcE("0123457"));
        assertNull(codes.expandUpcE("0123457A"));
    }

    @Test
    public void bracketedFieldsKeepLastValueAndDropBadExpiryAndBlankSerial() throws Exception {
        // The later (10) value wins, with its trailing space gone. The expiry 2512 has four digits
        // where six are read, so it is dropped. The blank serial becomes null.
        assertEquals(new Gs1("09501101530003", "LOT7", null, null),
                codes.parseGs1("(01)09501101530003(10)A(10)LOT7 (17)2512 (21) "));
        // A 13-digit value after (01) fails the whole bracketed parse, unlike the web link below,
        // where it is padded.
        assertNull(codes.parseGs1("(01)9501101530003(10)A"));
    }

    @Test
    public void webLinkPadsGtinDecodesBatchAndReadsLaterExpiry() throws Exception {
        // The upper-case scheme is accepted and the GTIN is padded to 14 digits. %2F and + decode
        // to / and a space. The query's 17=270630 becomes 06/27, while 3103 is skipped.
        assertEquals(new Gs1("09501101530003", "A/B 1", "06/27", null),
                codes.parseGs1("HTTPS://id.example/01/9501101530003/10/A%2FB+1/21/x?3103=5&17=270630"));
        // A malformed escape leaves the batch exactly as written.
        assertEquals(new Gs1("09501101530003", "%zz", null, null),
                codes.parseGs1("https://x.example/01/09501101530003/10/%zz"));
    }

    @Test
    public void elementStringsSplitOnGroupSeparatorOrTwentyCharacters() throws Exception {
        // The ]C1 prefix is skipped and the group separator ends the variable batch, so 21 starts
        // the serial S9.
        assertEquals(new Gs1("09501101530003", "AB", null, "S9"),
                codes.parseGs1("]C1010950110153000310AB\u001d21S9"));
        // With no separator the batch stops at twenty characters, so 17251231 is read as expiry
        // 251231, shown as 12/25.
        assertEquals(new Gs1("09501101530003", "ABCDEFGHIJKLMNOPQRST", "12/25", null),
                codes.parseGs1("0109501101530003" + "10ABCDEFGHIJKLMNOPQRST" + "17251231"));
        // An unknown AI or a cut-short fixed field stops reading; what was read is kept.
        assertEquals(new Gs1("09501101530003", null, null, null), codes.parseGs1("010950110153000399XX10AB"));
        assertEquals(new Gs1("09501101530003", null, null, null), codes.parseGs1("0109501101530003172512"));
    }

    @Test
    public void checkDigitAndKeys() throws Exception {
        // These differ only in the last digit, and only 1 matches the check digit computed from
        // the rest.
        assertTrue(codes.validGtin("4006381333931"));
        assertFalse(codes.validGtin("4006381333932"));
        assertTrue(codes.validGtin("00000000"));
        assertFalse(codes.validGtin("123456789"));
        // Numeric keys are trimmed and padded to 14 digits; other keys are trimmed and
        // upper-cased.
        assertEquals("04006381333931", codes.key(" 4006381333931 "));
        assertEquals("AB-1", codes.key(" ab-1 "));
        // For UPC-E the expanded UPC-A key comes first, then the raw code padded; for a GS1 QR the
        // GTIN comes before the raw text.
        assertEquals(List.of("00042100005264", "00000004252614"), codes.scanKeys("UPC_E", "04252614"));
        assertEquals(List.of("09501101530003", "(01)09501101530003"), codes.scanKeys("QR_CODE", "(01)09501101530003"));
    }
}
