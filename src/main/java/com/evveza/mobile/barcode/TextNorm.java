/*
 * Repairs and tokenises OCR text. fixConfusions swaps digits and letters that OCR mixes up,
 * judging each swap by the neighbouring characters and by whether a unit follows. tokens runs
 * fixConfusions on every word before splitting it into lowercase number and letter tokens. canon
 * folds look-alike letter sequences into one form, and distance gives an edit distance that is
 * capped, so together they let noisy words be compared. The confusable maps and the unit list are
 * fixed static state shared by these methods.
 */
package com.evveza.mobile.barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.CharsKt;
import kotlin.text.Regex;

/** Normalization and tokenizing for OCR text. */
public final class TextNorm {

    public static final TextNorm INSTANCE = new TextNorm();

    private TextNorm() {}

    // OCR confusables: the letter a digit may stand for, and the digit a letter may stand for
    private static final Map<Character, Character> LETTER_FOR_DIGIT =
            MapsKt.mapOf(w('0', 'o'), w('1', 'l'), w('5', 's'), w('8', 'b'));
    private static final Map<Character, Character> DIGIT_FOR_LETTER =
            MapsKt.mapOf(w('o', '0'), w('O', '0'), w('l', '1'), w('I', '1'), w('i', '1'), w('|', '1'));

    private static Pair<Character, Character> w(char a, char b) {
        return new Pair<>(a, b);
    }

    // Unit vocabulary used to detect a dose context after a digit.
    private static final List<String> UNITS = CollectionsKt.listOf(new String[]{"mcg", "mg", "ml", "gm", "g", "iu", "%"});

    // Pipes count as word characters because OCR reads them for 'l' or '1', and a trailing
    // decimal part stays attached to the word.
    private static final Regex WORD = new Regex("[\\p{L}\\p{N}|]+(?:[.,]\\d+)?");
    // The number runs and letter runs that a repaired word is split into.
    private static final Regex PART = new Regex("\\d+(?:[.,]\\d+)?|[\\p{L}|]+");

    /** Merges OCR look-alikes (rn, vv, i) so noisy text converges to one canonical form. */
    public String canon(String text) {
        // Only lowercase input is folded, and "rn" is replaced before 'i' becomes 'l', so
        // "rnetformin" becomes "metformln". Both sides of a comparison must go through canon for
        // them to meet.
        return text.replace("rn", "m").replace("vv", "w").replace('i', 'l');
    }

    /** Damerau-Levenshtein distance, bailing early once it exceeds [cap]. */
    public int distance(String text, String other, int cap) {
        // The length difference is a lower bound on the distance, so a larger gap returns cap + 1
        // without building the grid. Any result above cap comes back as cap + 1.
        if (Math.abs(text.length() - other.length()) > cap) {
            return cap + 1;
        }
        int m = text.length();
        int n = other.length();
        int[][] dp = new int[m + 1][n + 1];
        // Row 0 and column 0 hold the cost of deleting or inserting a whole prefix, so an empty
        // string against "abc" returns 3 when the cap allows.
        for (int i = 0; i <= m; i++) {
            dp[i][0] = i;
        }
        for (int j = 0; j <= n; j++) {
            dp[0][j] = j;
        }
        for (int i = 1; i <= m; i++) {
            int rowMin = dp[i][0];
            for (int j = 1; j <= n; j++) {
                int cost = text.charAt(i - 1) == other.charAt(j - 1) ? 0 : 1;
                int best = Math.min(Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1), dp[i - 1][j - 1] + cost);
                // An adjacent transposition counts as one edit, so "form" against "from" scores 1
                // instead of 2.
                if (i > 1 && j > 1 && text.charAt(i - 1) == other.charAt(j - 2) && text.charAt(i - 2) == other.charAt(j - 1)) {
                    best = Math.min(best, dp[i - 2][j - 2] + 1);
                }
                dp[i][j] = best;
                rowMin = Math.min(rowMin, best);
            }
            // Once every cell in a row exceeds cap, the method stops and returns cap + 1.
            if (rowMin > cap) {
                return cap + 1;
            }
        }
        return dp[m][n];
    }

    /** Repairs OCR letter/digit confusables in mixed alphanumeric words. */
    public String fixConfusions(String text) {
        // Changes are written into the array as the loop goes, so a repaired character becomes
        // context for the next one. In "1Ol mg", 'O' becomes '0' because 'l' follows it. Then 'l'
        // becomes '1' because '0' now precedes it and a unit follows, giving "101 mg".
        char[] chars = text.toCharArray(); // mutable copy
        for (int i = 0, length = chars.length; i < length; i++) {
            Character prev = ArraysKt.getOrNull(chars, i - 1);
            Character next = ArraysKt.getOrNull(chars, i + 1);
            Character letter = LETTER_FOR_DIGIT.get(chars[i]);
            // A digit becomes a letter when it sits between two letters. At the very start it also
            // becomes a letter if the next two characters are letters that are not confusable
            // themselves, so "0xycodone" becomes "oxycodone".
            boolean swapLetter = letter != null
                    && (Character.isLetter(prev != null ? prev : ' ') && Character.isLetter(next != null ? next : ' ')
                    || prev == null && isPlainLetter(next) && isPlainLetter(ArraysKt.getOrNull(chars, i + 2)));
            if (swapLetter) {
                // An uppercase neighbour makes the new letter uppercase, so "C0DEINE" becomes
                // "CODEINE".
                boolean wasUpper = prev != null && Character.isUpperCase(prev) || next != null && Character.isUpperCase(next);
                chars[i] = wasUpper ? Character.toUpperCase(letter) : letter;
            } else {
                Character digit = DIGIT_FOR_LETTER.get(chars[i]);
                // A confusable letter becomes a digit only directly after a digit.
                if (digit != null && prev != null && Character.isDigit(prev)) {
                    String tail = new String(chars, i + 1, chars.length - i - 1).toLowerCase(Locale.ROOT);
                    boolean strengthContext;
                    // If the next character is a digit, a confusable or the end of the text, the
                    // swap needs no further check.
                    if (next != null && !Character.isDigit(next) && !DIGIT_FOR_LETTER.containsKey(next)) {
                        // a letter after a digit is a digit only when a unit follows it
                        strengthContext = false;
                        // Whitespace at the start of the tail is skipped, so "1O mg" becomes
                        // "10 mg". The tail is already lowercased, so "MG" counts as well.
                        int start = 0;
                        while (start < tail.length() && CharsKt.isWhitespace(tail.charAt(start))) {
                            start++;
                        }
                        for (String unit : UNITS) {
                            if (tail.startsWith(unit, start)) {
                                strengthContext = true;
                                break;
                            }
                        }
                    } else {
                        strengthContext = true;
                    }
                    if (strengthContext) {
                        chars[i] = digit;
                    }
                }
            }
        }
        return new String(chars); // rebuild
    }

    private boolean isPlainLetter(Character character) {
        return character != null && Character.isLetter(character) && !DIGIT_FOR_LETTER.containsKey(character);
    }

    /** True when the token looks like a number (starts with a digit). */
    public boolean isNumber(String text) {
        // Only the first character is checked, so "5mg" counts as a number and empty text does
        // not.
        return text.length() > 0 && Character.isDigit(text.charAt(0));
    }

    /** Lowercased alphanumeric tokens with OCR letter/digit confusables repaired. */
    public List<String> tokens(String text) {
        ArrayList<String> list = new ArrayList<>(); // output accumulator
        for (kotlin.text.MatchResult word : SequencesKt.asIterable(WORD.findAll(text, 0))) {
            // Confusions are fixed before lowercasing so that the uppercase rule still sees the
            // original case.
            String fixed = INSTANCE.fixConfusions(word.getValue()).toLowerCase(Locale.ROOT);
            // Each repaired word is split into number runs and letter runs, so "Panad0l" gives the
            // single token "panadol".
            for (kotlin.text.MatchResult part : SequencesKt.asIterable(PART.findAll(fixed, 0))) {
                // A decimal comma becomes a dot, so "2,5mg" yields the tokens "2.5" and "mg". Pipes
                // left inside letter runs become 'l'; by this point fixConfusions has already
                // turned a pipe that follows a digit into '1'.
                list.add(part.getValue().replace(',', '.').replace('|', 'l'));
            }
        }
        return list;
    }
}
