/*
 * Turns scanned barcode text into lookup keys. GS1 payloads in bracketed, web-link or raw
 * element-string form are parsed into a Gs1 of GTIN, batch, expiry and serial, and UPC-E codes are
 * expanded to UPC-A. scanKeys drives the path: it calls parseGs1, which always ends in finish,
 * then expandUpcE for UPC_E symbology, then key on the raw text. It gathers the results in order
 * without duplicates. The object holds no state beyond fixed patterns, so its calls need no order.
 */
package com.evveza.mobile.barcode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class Codes {
   public static final Codes INSTANCE = new Codes();
   /**
    * Group separator character that ends variable-length fields in raw element strings.
    */
   private static final char GS = '\u001d';
   /**
    * Accepts exactly 8, 12, 13 or 14 digits; 9 to 11 digits fail.
    */
   private static final Regex GTIN = new Regex("^\\d{8}$|^\\d{12,14}$");
   /**
    * Matches one bracketed AI of 2 to 4 digits and captures its value up to the next '(' or the
    * end of the text.
    */
   private static final Regex HRI_AI = new Regex("\\((\\d{2,4})\\)([^(]*)");
   private static final Regex LINK = new Regex("/01/(\\d{8,14})");
   /**
    * The value ends at the next /, ? or #, so later path segments and query parameters are not
    * taken into the batch.
    */
   private static final Regex LINK_BATCH = new Regex("/10/([^/?#]+)");
   /**
    * Query parameter 17 with exactly six digits, whether it is the first parameter or a later one.
    */
   private static final Regex LINK_EXPIRY = new Regex("[?&]17=(\\d{6})");

   private Codes() {
   }

   /**
    * Returns null unless raw is exactly 8 digits whose first digit passes the check against "01".
    * Otherwise returns the 12-digit UPC-A form: the first digit, a 10-digit middle and the
    * unchanged last (check) digit.
    */
   public final String expandUpcE(String raw) {
      raw.getClass();
      if (raw.length() == 8) {
         for (int index = 0; index < raw.length(); index++) {
            if (!Character.isDigit(raw.charAt(index))) {
               return null;
            }
         }

         if ("01".indexOf(raw.charAt(0)) < 0) {
            return null;
         }

         // The body is the six data digits between the first digit and the check digit.
         String body = raw.substring(1, 7);
         // The last body digit decides where the zeros go in the UPC-A form.
         String middle;
         // Example: raw 04252614 has body 425261, which ends in 1, so the middle is 42 1 0000 526
         // and the result is 042100005264. Every branch builds exactly 10 characters.
         switch (body.charAt(5)) {
            case '0':
            case '1':
            case '2':
               middle = new StringBuilder()
                  .append(body.charAt(0))
                  .append(body.charAt(1))
                  .append(body.charAt(5))
                  .append("0000")
                  .append(body.charAt(2))
                  .append(body.charAt(3))
                  .append(body.charAt(4))
                  .toString();
               break;
            case '3':
               middle = new StringBuilder()
                  .append(body.charAt(0))
                  .append(body.charAt(1))
                  .append(body.charAt(2))
                  .append("00000")
                  .append(body.charAt(3))
                  .append(body.charAt(4))
                  .toString();
               break;
            case '4':
               middle = new StringBuilder()
                  .append(body.charAt(0))
                  .append(body.charAt(1))
                  .append(body.charAt(2))
                  .append(body.charAt(3))
                  .append("00000")
                  .append(body.charAt(4))
                  .toString();
               break;
            default:
               middle = new StringBuilder()
                  .append(body.charAt(0))
                  .append(body.charAt(1))
                  .append(body.charAt(2))
                  .append(body.charAt(3))
                  .append(body.charAt(4))
                  .append("0000")
                  .append(body.charAt(5))
                  .toString();
         }

         return raw.charAt(0) + middle + raw.charAt(7);
      }

      return null;
   }

   /**
    * Text shaped like a GTIN is padded with leading zeros to a 14-character key, so GTINs of
    * different lengths share one width. Anything else is upper-cased. The text is trimmed first.
    */
   public final String key(String raw) {
      raw.getClass();
      String c = StringsKt.trim((CharSequence) raw).toString();
      if (GTIN.matches(c)) {
         return StringsKt.padStart(c, 14, '0');
      } else {
         // Locale.ROOT keeps the upper-casing independent of the device language.
         return c.toUpperCase(Locale.ROOT);
      }
   }

   /**
    * Picks the form by prefix: a leading '(' means bracketed AIs, a leading http means a web link,
    * and anything else is read as a raw element string. Every path ends in finish, which returns
    * null when no 14-digit GTIN was found.
    */
   public final Gs1 parseGs1(String raw) throws UnsupportedEncodingException {
      raw.getClass();
      Map<String, String> fields = new HashMap<>();
      if (StringsKt.startsWith(raw, "(", false)) {
         // Any AI of 2 to 4 digits is stored, not only the ones finish reads; a repeated AI keeps
         // its last value.
         for (kotlin.text.MatchResult match : SequencesKt.asIterable(HRI_AI.findAll(raw, 0))) {
            List<String> groups = match.getGroupValues();
            fields.put(groups.get(1), StringsKt.trim((CharSequence) groups.get(2)).toString());
         }
      } else {
         if (StringsKt.startsWith(raw, "http", true)) {
            kotlin.text.MatchResult gtinMatch = LINK.find(raw, 0);
            if (gtinMatch != null) {
               // Padded to 14 so that the 8 to 14 digits the link pattern allows pass the 14-digit
               // check in finish.
               fields.put("01", StringsKt.padStart(gtinMatch.getGroupValues().get(1), 14, '0'));
            }

            kotlin.text.MatchResult batchMatch = LINK_BATCH.find(raw, 0);
            if (batchMatch != null) {
               // URLDecoder.decode also turns '+' into a space; a broken % escape keeps the raw text.
               String batch = batchMatch.getGroupValues().get(1);
               try {
                  batch = URLDecoder.decode(batch, "UTF-8");
               } catch (IllegalArgumentException e) {
               }
               fields.put("10", batch);
            }

            kotlin.text.MatchResult expiryMatch = LINK_EXPIRY.find(raw, 0);
            if (expiryMatch != null) {
               fields.put("17", expiryMatch.getGroupValues().get(1));
            }

            return this.finish(fields);
         }

         // The prefixes ]d2, ]C1, ]Q3 and ]e0 are removed one by one, wherever they occur, before
         // the AI loop reads from the start of clean.
         String clean = raw.replace("]d2", "").replace("]C1", "").replace("]Q3", "").replace("]e0", "");

         // Reads one AI per pass. For example, 01095011015300031725123110ABC123 yields
         // 01=09501101530003, 17=251231 and 10=ABC123. The loop ends when fewer than two
         // characters remain, when the AI is not one of 01, 02, 10, 11, 13, 15, 17 or 21, or when
         // a fixed field is cut short.
         while (true) {
            if (clean.length() >= 2) {
               String ai = clean.substring(0, 2);
               byte fixedLength;
               knownAi: {
                  // Switching on hashCode and then checking equals is the string-switch pattern; a
                  // fixedLength of -1 marks a variable-length AI.
                  switch (ai.hashCode()) {
                     case 1537:
                        if (ai.equals("01")) {
                           fixedLength = 14;
                           break knownAi;
                        }
                        break;
                     case 1538:
                        if (ai.equals("02")) {
                           fixedLength = 14;
                           break knownAi;
                        }
                        break;
                     case 1567:
                        if (ai.equals("10")) {
                           fixedLength = -1;
                           break knownAi;
                        }
                        break;
                     case 1568:
                        if (ai.equals("11")) {
                           fixedLength = 6;
                           break knownAi;
                        }
                        break;
                     case 1570:
                        if (ai.equals("13")) {
                           fixedLength = 6;
                           break knownAi;
                        }
                        break;
                     case 1572:
                        if (ai.equals("15")) {
                           fixedLength = 6;
                           break knownAi;
                        }
                        break;
                     case 1574:
                        if (ai.equals("17")) {
                           fixedLength = 6;
                           break knownAi;
                        }
                        break;
                     case 1599:
                        if (ai.equals("21")) {
                           fixedLength = -1;
                           break knownAi;
                        }
                  }

                  // An unknown AI stops parsing, since its length is not known and the rest cannot
                  // be split; the fields read so far are kept.
                  return this.finish(fields);
               }

               String rest = clean.substring(2);
               int fixed = fixedLength;
               if (fixed > 0) {
                  // If fewer characters remain than the fixed length needs, control falls to the
                  // final finish with the fields read so far.
                  if (rest.length() >= fixed) {
                     fields.put(ai, rest.substring(0, fixed));
                     // Leading GS characters after a fixed field are trimmed before the next AI is
                     // read.
                     clean = StringsKt.trimStart(rest.substring(fixed), GS);
                     continue;
                  }
               } else {
                  // Variable-length field: runs to the next GS, at most 20 characters.
                  int end = rest.indexOf(GS);
                  if (end < 0) {
                     // Without a GS, the field takes at most 20 characters, and whatever follows
                     // is read as the next AI.
                     end = Math.min(rest.length(), 20);
                  }

                  fields.put(ai, rest.substring(0, end));
                  clean = StringsKt.trimStart(rest.substring(end), GS);
                  continue;
               }
            }

            return this.finish(fields);
         }
      }

      return this.finish(fields);
   }

   /**
    * Returns null unless field 01 is exactly 14 digits, whatever else was parsed. Otherwise it
    * builds a Gs1 from the GTIN, batch 10, the reformatted expiry 17 and serial 21.
    */
   private final Gs1 finish(Map<String, String> fields) {
      String gtin = fields.get("01");
      if (gtin != null) {
         gtinDigits: {
            if (gtin.length() == 14) {
               int index = 0;

               while (true) {
                  if (index >= gtin.length()) {
                     break gtinDigits;
                  }

                  char ch = gtin.charAt(index);
                  if (!Character.isDigit(ch)) {
                     break;
                  }

                  ++index;
               }
            }

            gtin = null;
         }

         if (gtin != null) {
            String expiry = fields.get("17");
            if (expiry != null) {
               expiryDigits: {
                  if (expiry.length() == 6) {
                     int index = 0;

                     while (true) {
                        if (index >= expiry.length()) {
                           break expiryDigits;
                        }

                        char ch = expiry.charAt(index);
                        if (!Character.isDigit(ch)) {
                           break;
                        }

                        ++index;
                     }
                  }

                  // An expiry that is not exactly six digits is dropped alone; the code as a whole
                  // is still accepted.
                  expiry = null;
               }

               // YYMMDD is shown as MM/YY.
               if (expiry != null) {
                  // For example, 251231 gives month 12 and year 25, so the result is 12/25; the
                  // day digits are discarded.
                  expiry = expiry.substring(2, 4) + "/" + expiry.substring(0, 2);
               } else {
                  expiry = null;
               }
            } else {
               expiry = null;
            }

            String text = fields.get("10");
            String batch;
            // A blank or missing batch becomes null, and the serial below follows the same rule.
            if (text != null && !StringsKt.isBlank(text)) {
               batch = text;
            } else {
               batch = null;
            }

            text = fields.get("21");
            String serial;
            if (text != null && !StringsKt.isBlank(text)) {
               serial = text;
            } else {
               serial = null;
            }

            return new Gs1(gtin, batch, expiry, serial);
         }
      }

      return null;
   }

   public final boolean validGtin(String gtin) {
      gtin.getClass();
      if (!GTIN.matches(gtin)) {
         return false;
      } else {
         // GS1 check digit: weights 3 and 1 alternate from the right, skipping the check digit.
         int weight = 3;
         int sum = 0;
         // Example: for 4006381333931, the 12 digits before the last, weighted 3,1,3,… from the
         // right, sum to 89, so check is (10 - 9) % 10 = 1, which matches the last digit.
         for (int index = gtin.length() - 2; -1 < index; index--) {
            // Subtracting 48, the character code of '0', turns a digit character into its value.
            sum += (gtin.charAt(index) - 48) * weight;
            weight = 4 - weight;
         }

         // The outer % 10 maps a remainder of 0 to check digit 0 instead of 10.
         int check = (10 - sum % 10) % 10;
         if (gtin.length() != 0) {
            return check == gtin.charAt(gtin.length() - 1) - 48;
         } else {
            throw new NoSuchElementException("Char sequence is empty.");
         }
      }
   }

   /**
    * Returns keys in priority order: the GS1 GTIN, then the expanded UPC-E form for UPC_E scans,
    * then the raw text. The LinkedHashSet drops repeats but keeps that order, and the raw key is
    * always present. For example, UPC_E 04252614 has no GS1 GTIN, so it yields the padded
    * 042100005264 followed by the padded raw code.
    */
   public final List<String> scanKeys(String symbology, String raw) throws UnsupportedEncodingException {
      symbology.getClass();
      raw.getClass();
      LinkedHashSet<String> ids = new LinkedHashSet<>();
      // raw reaches parseGs1 untrimmed, while the UPC-E branch trims it first. An exception from
      // parsing leaves scanKeys without returning any keys.
      Gs1 gs1 = this.parseGs1(raw);
      if (gs1 != null) {
         String gtin = gs1.getGtin();
         if (gtin != null) {
            ids.add(INSTANCE.key(gtin));
         }
      }

      if (symbology.equals("UPC_E")) {
         String trimmed = StringsKt.trim((CharSequence) raw).toString();
         String expanded = this.expandUpcE(trimmed);
         if (expanded != null) {
            ids.add(INSTANCE.key(expanded));
         }
      }

      ids.add(this.key(raw));
      return CollectionsKt.toList(ids);
   }
}
