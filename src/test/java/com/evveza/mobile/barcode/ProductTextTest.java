/*
 * Each test pins one text rule by input and expected output: OCR digit-letter repair, capped edit
 * distance, tokens and canonical spelling, doses converted to milligram units, and dosage-form
 * lookup.
 */
package com.evveza.mobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

/** TextNorm, Strengths and Forms: the text rules the index matches with. */
public class ProductTextTest {
    private final TextNorm norm = TextNorm.INSTANCE;

    @Test
    public void confusionsSwapByNeighboursAndUnits() {
        // A 0 among letters becomes o, and the letters keep their case.
        assertEquals("oxycodone", norm.fixConfusions("0xycodone"));
        assertEquals("CODEINE", norm.fixConfusions("C0DEINE"));
        // Among digits before a unit, O and l become 0 and 1, so 1Ol reads 101; an upper-case unit
        // works too.
        assertEquals("101 mg", norm.fixConfusions("1Ol mg"));
        assertEquals("10 MG", norm.fixConfusions("1O MG"));
        // Before tabs, which is not a unit, 5O stays as it is, while a lone 2l still becomes 21.
        assertEquals("5O tabs", norm.fixConfusions("5O tabs"));
        assertEquals("21", norm.fixConfusions("2l"));
    }

    @Test
    public void distanceCountsTranspositionAndStopsAboveCap() {
        // An adjacent swap counts as one edit.
        assertEquals(1, norm.distance("form", "from", 3));
        assertEquals(3, norm.distance("", "abc", 5));
        // Above the cap the result is cap plus one, not the true distance: 3 for cap 2, and 2 for
        // cap 1 although abcd and wxyz differ in four places.
        assertEquals(3, norm.distance("abc", "abcdef", 2));
        assertEquals(2, norm.distance("abcd", "wxyz", 1));
    }

    @Test
    public void tokensAndCanon() {
        // Tokens are lower-cased and confusions are fixed. The decimal comma becomes a point,
        // 2,5mg splits into number and unit, and the leading | is read as l.
        assertEquals(List.of("panadol", "2.5", "mg", "lbuprofen"), norm.tokens("Panad0l 2,5mg |buprofen"));
        // canon reads rn as m, i as l and vv as w, so an OCR variant and the true word meet in one
        // spelling.
        assertEquals("metformln", norm.canon("rnetformin"));
        assertEquals("water", norm.canon("vvater"));
        // A number with a unit attached still counts as a number; an empty token does not.
        assertTrue(norm.isNumber("5mg"));
        assertFalse(norm.isNumber(""));
    }

    @Test
    public void strengthsConvertMassToMilligrams() {
        assertEquals(List.of(new Dose(500, "mg")), Strengths.INSTANCE.parse("Amoxil 500 mg"));
        // mcg divides by 1000, and g and gm multiply by 1000, so 1,5 gm is 1500 mg. IU is
        // lower-cased and % is kept.
        assertEquals(List.of(new Dose(0.5, "mg"), new Dose(1000, "mg"), new Dose(1500, "mg"), new Dose(400, "iu"), new Dose(2, "%")),
                Strengths.INSTANCE.parse("500 mcg, 1 g; 1,5 gm 400 IU 2%"));
        // The * separators split tokens, and 5OO is repaired to 500.
        assertEquals(List.of(new Dose(500, "mg")), Strengths.INSTANCE.parse("Panadol*5OO*mg"));
    }

    @Test
    public void strengthsPerAmountAndRejects() {
        // Per-amount doses are divided down: 10 mg over 5 ml is 2 mg/ml, and 2 g over 100 g is
        // 2000/100 = 20 mg/g. For 100 iu/ml only 100 iu is kept.
        assertEquals(List.of(new Dose(2, "mg/ml"), new Dose(20, "mg/g"), new Dose(0.5, "mg/ml"), new Dose(100, "iu")),
                Strengths.INSTANCE.parse("10mg/5ml 2g/100g 500mcg/ml 100 iu/ml"));
        // A zero denominator, a zero amount and an unknown unit each give no dose.
        assertEquals(List.of(), Strengths.INSTANCE.parse("5mg/0ml 0 mg 5 gel"));
        assertEquals(List.of(), Strengths.INSTANCE.parse(null));
        assertEquals(List.of(), Strengths.INSTANCE.parse("  "));
    }

    @Test
    public void formsTryExactWordThenCanon() {
        // tabs is a listed word for tablet, and crearn reaches cream only through canon.
        // Capitalised Tabs matches neither, so the lookup is case-sensitive.
        assertEquals("tablet", Forms.INSTANCE.of("tabs"));
        assertEquals("cream", Forms.INSTANCE.of("crearn"));
        assertNull(Forms.INSTANCE.of("Tabs"));
        // The canon word list is stored in canon spelling: injection appears as lnjectlon.
        assertTrue(Forms.INSTANCE.getCanonWords().contains("lnjectlon"));
    }
}
