/*
 * Tests CatalogIndex on three products: label matching with its AUTO, AMBIGUOUS and LOW decisions
 * and strength or form conflicts, barcode lookup by format, and batch, expiry and price taken from
 * label text.
 */
package com.evveza.mobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CatalogIndexTest {
    /**
     * Two Amoxil entries differ only in strength; the codes are a 12-digit UPC-A, an 8-digit code
     * and a 13-digit EAN.
     */
    private final CatalogIndex index = new CatalogIndex(List.of(
            product("a500", "Amoxil 500 Capsule", "500mg", "capsule", "042100005264"),
            product("a250", "Amoxil 250 Capsule", "250mg", "capsule", "04252614"),
            product("p500", "Panadol 500mg Tablet", "500 mg", "tablet", "9501101530003")), "v1");

    private static IndexProduct product(String id, String name, String strength, String form, String code) {
        // The generic name follows the id's first letter.
        return new IndexProduct(id, name, id.startsWith("a") ? "Amoxicillin" : "Paracetamol", null, strength, form,
                "GSK", null, List.of(code));
    }

    private MatchResult match(MatchConfig config, String... lines) {
        List<TextLine> label = new ArrayList<>();
        // Every line gets the same three numbers, so only the text differs between cases.
        for (String line : lines) label.add(new TextLine(line, 1.0, 0.5, 1.0));
        return index.match(label, config);
    }

    private static String best(MatchResult result) {
        // Renders decision, best product id and conflict, e.g. "AMBIGUOUS p500 strength".
        return result.getDecision() + " " + result.getBest().getProduct().getId() + " " + result.getBest().getConflict();
    }

    @Test
    public void tiedEntriesAreAmbiguous() {
        // A bare brand matches both Amoxil entries equally.
        MatchResult tie = match(new MatchConfig(), "AMOXIL");
        assertEquals(Decision.AMBIGUOUS, tie.getDecision());
        assertEquals(2, tie.getCandidates().size());
    }

    @Test
    public void strengthOrFormConflictBlocksAuto() {
        // 650 mg against the indexed 500 mg, or syrup against tablet, names the conflict and keeps
        // the match from AUTO.
        assertEquals("AMBIGUOUS p500 strength", best(match(new MatchConfig(), "PANADOL 650 mg")));
        assertEquals("AMBIGUOUS p500 form", best(match(new MatchConfig(), "PANADOL 500 mg", "syrup")));
    }

    @Test
    public void fuzzyBrandNeedsFuzzyAutoAndWeakHitsAreLow() {
        assertEquals("AMBIGUOUS p500 null", best(match(new MatchConfig(), "PANADIL 500 mg")));
        // With this config the misspelt PANADIL reaches AUTO, where the default stops at
        // AMBIGUOUS.
        assertEquals("AUTO p500 null", best(match(new MatchConfig(0.85, 0.08, 0.6, true, 2, 0.95, 1500), "PANADIL 500 mg")));
        MatchResult generic = match(new MatchConfig(), "Paracetamol");
        // A generic name alone is LOW with no candidates; unrelated text gives no best at all.
        assertEquals("LOW p500 null", best(generic));
        assertEquals(List.of(), generic.getCandidates());
        assertNull(match(new MatchConfig(), "xyzzy").getBest());
    }

    @Test
    public void firstIndexedKeyWins() throws Exception {
        // UPC-E 04252614 expands to a500's UPC-A, which is tried before a250's raw code.
        assertEquals("a500", index.byBarcode("04252614", "UPC_E").get(0).getId());
        // As EAN_8 the code isn't expanded, so a250's raw code matches.
        assertEquals("a250", index.byBarcode("04252614", "EAN_8").get(0).getId());
        assertEquals(List.of(), index.byBarcode("12345", "CODE_128"));
    }

    @Test
    public void extrasReadBatchExpiryAndPrice() {
        // Batch is upper-cased, spaces in the expiry dropped, and a month-name expiry becomes
        // JAN26.
        assertEquals(new LabelExtras("AB-123", "12/26", "45.50"),
                CatalogIndex.Companion.extras(List.of(new TextLine("B.No. ab-123 Exp. 12 / 26", 1, 0.5, 1),
                        new TextLine("M.R.P. Rs. 45.50 incl. taxes", 1, 0.5, 1))));
        assertEquals(new LabelExtras(null, "JAN26", null),
                CatalogIndex.Companion.extras(List.of(new TextLine("Calamine Lotion Expiry Date: Jan 26", 1, 0.5, 1))));
    }
}
