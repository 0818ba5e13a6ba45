package com.evveza.mobile.barcode;

import java.util.List;
import java.util.Locale;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** Dose strengths such as "200mg" or "10mg/5ml". */
public final class Strengths {

    public static final Strengths INSTANCE = new Strengths();

    private Strengths() {}

    /**
     * Group 1 is the amount and group 2 the unit; groups 3 and 4 are an optional per-amount and
     * per-unit after a slash. The (?![a-z]) lookaheads stop a unit from matching the start of a
     * word, so "5 gel" gives no match while "5 g" does. Matching runs on lowercased text, so the
     * units are listed in lower case only.
     */
    private static final Regex DOSE = new Regex("(\\d+(?:[.,]\\d+)?)\\s*(mcg|\u00b5g|\u03bcg|ug|mg|gms?|g|iu|ml|%)(?![a-z])(?:\\s*/\\s*(\\d+(?:[.,]\\d+)?)?\\s*(ml|g)(?![a-z]))?");

    /** Parses dose strengths found in free text (e.g. the OCR of a label). */
    public final List<Dose> parse(String text) {
        // Null or blank text returns the empty list before any pattern is run.
        if (text == null || StringsKt.isBlank(text)) return CollectionsKt.emptyList();
        // Only runs of letters, digits and dose punctuation survive, joined with single spaces, so
        // stray symbols between an amount and its unit are dropped before matching.
        Sequence<kotlin.text.MatchResult> runs = new Regex("[\\p{L}\\p{N}.,%/\u00b5\u03bc ]+").findAll(text, 0);
        // Each run is joined with its OCR letter/digit confusions repaired.
        String joined = SequencesKt.joinToString(runs, " ", "", "", -1, "...",
                run -> TextNorm.INSTANCE.fixConfusions(run.getValue()));
        // Lowercasing with Locale.ROOT keeps the unit matching independent of the device locale.
        String source = joined.toLowerCase(Locale.ROOT);
        // Matches that do not parse are dropped, and so are doses that are not positive.
        Sequence<Dose> doses = SequencesKt.mapNotNull(DOSE.findAll(source, 0), Strengths::toDose);
        return SequencesKt.toList(SequencesKt.filter(doses, dose -> dose.getValue() > 0.0));
    }

    /**
     * Returns null when the amount or the per-amount cannot be parsed, or when the per-amount is
     * not positive.
     */
    private static Dose toDose(kotlin.text.MatchResult match) {
        List<String> groups = match.getGroupValues();
        // A decimal comma becomes a dot first, so "2,5" parses as 2.5.
        Double value = StringsKt.toDoubleOrNull(groups.get(1).replace(',', '.'));
        if (value == null) return null;
        double amount;
        String unit;
        // Mass units are converted to milligrams, so 500 mcg becomes 0.5 mg and 1 g becomes 1000
        // mg. Values in iu and ml are kept as they are, and % is the only unit the pattern leaves
        // for the default branch.
        switch (groups.get(2)) {
            case "mcg":
            case "\u03bcg":
            case "\u00b5g":
            case "ug":
                amount = value / 1000.0;
                unit = "mg";
                break;
            case "mg":
                amount = value;
                unit = "mg";
                break;
            case "gms":
            case "gm":
            case "g":
                amount = value * 1000.0;
                unit = "mg";
                break;
            case "iu":
                amount = value;
                unit = "iu";
                break;
            case "ml":
                amount = value;
                unit = "ml";
                break;
            default:
                amount = value;
                unit = "%";
                break;
        }
        String perUnit = groups.get(4);
        // Only a milligram amount is divided by its per-amount. For iu, ml or % the slash part is
        // ignored and the plain value is returned.
        if (perUnit.length() <= 0 || !unit.equals("mg")) {
            return new Dose(amount, unit);
        }
        String per = groups.get(3).replace(',', '.');
        // An empty per-amount string counts as one, so 500 mcg with an empty per-amount and
        // per-unit ml gives 0.5 mg/ml.
        Double perValue = StringsKt.toDoubleOrNull(per.isEmpty() ? "1" : per);
        if (perValue == null) return null;
        // A zero or negative per-amount returns null instead of dividing by it.
        if (perValue <= 0.0) {
            return null;
        }
        // Traced: "10mg/5ml" gives 10 / 5 = 2 with unit "mg/ml", and "2g/100g" gives 2000 / 100 =
        // 20 mg/g.
        return new Dose(amount / perValue, "mg/" + perUnit);
    }
}
