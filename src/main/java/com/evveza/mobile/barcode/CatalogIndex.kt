/*
 * Turns a list of catalog products into searchable indexes and uses them to identify a product
 * from a scanned barcode or from text lines read off a label. All indexes are filled once while
 * the entries list is built: canon words map to entry positions, 1-deletion keys map back to
 * vocabulary words, and barcode keys map to entry positions. match() turns label lines into
 * weighted tokens, finds catalog words through similar(), scores every entry that owns a hit word,
 * and picks AUTO, AMBIGUOUS or LOW. The companion object also pulls batch, expiry and price fields
 * out of label text with regexes, without using the index.
 */
package com.evveza.mobile.barcode

import com.evveza.mobile.barcode.Codes.INSTANCE as Codes
import com.evveza.mobile.barcode.Forms.INSTANCE as Forms
import com.evveza.mobile.barcode.Strengths.INSTANCE as Strengths
import com.evveza.mobile.barcode.TextNorm.INSTANCE as TextNorm
import java.io.UnsupportedEncodingException
import kotlin.math.abs

/**
 * In-memory index of the catalog: label matching and barcode lookup.
 *
 * Matching happens in token space: label tokens vote for catalog entries. Tokens are
 * canonicalised on both sides (TextNorm). Fuzzy spelling tolerance is symmetric-deletion
 * distance: every token of 4+ characters is indexed under its 1-deletions, and lookups probe
 * the token's 1-deletions against the index, without scanning the lexicon.
 *
 * Score = brand coverage + closeness of the brand line, plus small bonuses for an exact
 * generic hit, a manufacturer hit and a verified strength. A strength or form conflict
 * blocks auto.
 */
class CatalogIndex(
    val products: List<IndexProduct>,
    val version: String = "",
) {
    val size: Int get() = products.size

    /** Barcode lookup: tries each key from [Codes.scanKeys] in order; the first indexed key wins. */
    @Throws(UnsupportedEncodingException::class)
    fun byBarcode(scanRaw: String, format: String): List<IndexProduct> {
        // Key order matters: a later key is never tried once an earlier one is indexed, even if
        // the later one would give other products.
        val keys = Codes.scanKeys(format, scanRaw)
        for (key in keys) {
            byCode[key]?.let { ids ->
                return ids.distinct().map { entries[it].product }
            }
        }
        return emptyList()
    }

    /**
     * Returns LOW with no best entry when nothing usable is found; otherwise the best-ranked entry
     * is always reported, even when it scores below every threshold.
     */
    fun match(lines: List<TextLine>, config: MatchConfig = MatchConfig()): MatchResult {
        val lab = lines.filter { it.text.isNotBlank() }
        if (lab.isEmpty() || entries.isEmpty()) return MatchResult(Decision.LOW, null, emptyList())

        // ── Tokens with reading weight (big line = more likely the product name) ──
        val maxH = lab.maxOf { it.height }.coerceAtLeast(1e-9)
        // Holds one label token with its line index, word position and line weight; merged tokens
        // reuse the position of their first part.
        class Tok(val raw: String, val canon: String, val line: Int, val pos: Int, val weight: Double, val merged: Boolean = false)
        val toks = mutableListOf<Tok>()
        lab.forEachIndexed { li, l ->
            val w = (l.height / maxH).coerceIn(0.2, 1.0)
            val parts = TextNorm.tokens(l.text)
            parts.forEachIndexed { pi, p ->
                toks += Tok(p, TextNorm.canon(p), li, pi, w)
            }
            // Adjacent non-numeric parts are also tried as one merged token.
            for (i in 0 until parts.size - 1) {
                if (!TextNorm.isNumber(parts[i]) && !TextNorm.isNumber(parts[i + 1])) {
                    // For example "Para" and "cetamol" also yield "Paracetamol", so a name split
                    // by the reader can still hit exactly.
                    toks += Tok(parts[i] + parts[i + 1], TextNorm.canon(parts[i] + parts[i + 1]), li, i, w, merged = true)
                }
            }
        }
        val labelText = lab.joinToString("\n") { it.text }
        val labelDoses = Strengths.parse(labelText)
        // Raw tokens, merged ones included, are checked for dosage forms, so any form word on the
        // label counts.
        val labelForms = toks.mapNotNull { Forms.of(it.raw) }.toSet()

        // ── Token -> catalog candidates ──
        data class Hit(val sim: Double, val exact: Boolean, val tok: Tok)
        val hits = HashMap<String, Hit>()
        for (t in toks) {
            // Numbers and canon forms under 3 characters never vote.
            if (TextNorm.isNumber(t.raw) || t.canon.length < 3) continue
            for ((cat, sim) in similar(t.canon)) {
                val score = t.weight * sim
                // Only the best weighted score per catalog word is kept. exact records whether
                // that best hit was an exact spelling, not whether any exact hit was seen.
                if ((hits[cat]?.sim ?: 0.0) < score) hits[cat] = Hit(score, sim == 1.0, t)
            }
        }
        if (hits.isEmpty()) return MatchResult(Decision.LOW, null, emptyList())

        val ids = HashSet<Int>()
        // Only entries indexed under at least one hit word are scored; the others are never
        // considered.
        for (cat in hits.keys) byToken[cat]?.let { ids.addAll(it) }
        val labelUnits = labelDoses.map { it.unit }.toSet()

        val scored = ArrayList<Scored>(ids.size)
        for (idx in ids) {
            val e = entries[idx]
            // Brand coverage — length-weighted: a missed long name token outweighs filler.
            val full = e.brand.sumOf { it.length }.coerceAtLeast(1)
            // Worked example: brand words "amoxil" (hit 0.85) and "forte" (no hit) give 0.85×6 /
            // 11 ≈ 0.46. The hit value already includes line weight, so a small-font first word
            // can fall under 0.7 and halve the score.
            val covered = e.brand.sumOf { (hits[it]?.sim ?: 0.0) * it.length }
            var brandScore = covered / full
            val lead = hits[e.brand.first()]
            if ((lead?.sim ?: 0.0) < 0.7) brandScore *= 0.5   // weak first brand word halves coverage
            val leadLine = lead?.tok?.line
            // Share of name-like tokens on the lead token's line that belong to this entry.
            val proximity = if (lead != null && leadLine != null) {
                // The counted tokens leave out merged, short, numeric, form and dose-unit tokens,
                // so filler words on the name line do not dilute the share. An empty set counts as
                // full proximity.
                val near = toks.filter {
                    it.line == leadLine && !it.merged && it.raw.length >= 3 &&
                        !TextNorm.isNumber(it.raw) && Forms.of(it.raw) == null && it.raw !in DOSE_UNITS
                }
                val hit = near.count { t -> e.brand.any { b -> b == t.canon || (b.length >= 5 && TextNorm.distance(b, t.canon, 1) <= 1) } || e.generic.contains(t.canon) }
                if (near.isEmpty()) 1.0 else hit.toDouble() / near.size
            } else 0.0

            // Strength: the first number right after the brand on its line must be a number of
            // the product name or a catalog dose, else it is a conflict. Then every label unit
            // the catalog also shows needs a same-unit catalog dose that agrees.
            var conflict: String? = null
            var verified = false
            // Searches only a short window after the lead token: with the lead at position 0 and a
            // one-word brand, positions 1 and 2 are checked for the first number.
            val leadTok = leadLine?.let { ll -> lead?.tok?.let { h -> toks.filter { it.line == ll && !it.merged && it.pos > h.pos && it.pos <= h.pos + e.brand.size + 1 }.firstOrNull { TextNorm.isNumber(it.raw) } } }
            val leadVal = leadTok?.raw
            if (leadVal != null && (e.nameNumbers.isNotEmpty() || e.doses.isNotEmpty())) {
                val lv = leadVal.toDoubleOrNull()
                when {
                    leadVal in e.nameNumbers -> verified = true
                    e.doses.any { lv != null && abs(it.value - lv) < 1e-6 } -> { verified = true }
                    else -> conflict = "strength"
                }
            }
            for (unit in labelUnits) {
                val cdoses = e.doses.filter { it.unit == unit }
                // A label unit the entry has no dose for adds neither a conflict nor a
                // verification.
                if (cdoses.isEmpty()) continue            // unshown unit -> unverifiable
                val matched = labelDoses.any { it.unit == unit && cdoses.any { c -> c.sameAs(it) } }
                if (matched) verified = true
                else if (conflict == null) conflict = "strength"
            }
            // A strength conflict cancels any verification when the label has parsed doses, so
            // conflicting evidence never earns the bonus.
            if (verified && conflict == "strength" && labelDoses.isNotEmpty()) verified = false

            // A form conflict is recorded only when no strength conflict already exists, so the
            // conflict field always names the first failure.
            val formConflict = e.form != null && labelForms.isNotEmpty() && e.form !in labelForms && conflict == null
            if (formConflict) conflict = "form"

            val makerScore = e.maker.any { hits.containsKey(it) }

            val genericExact = e.generic.any { hits[it]?.exact == true }
            // Proximity can add at most 0.25. With brand 0.7 and proximity 1, the total is 0.25 +
            // 0.525 = 0.775. With brand 0.35 the proximity part is halved: 0.125×proximity +
            // 0.2625.
            var total = minOf(1.0, brandScore / 0.7) * (0.25 * proximity) + 0.75 * brandScore
            if (genericExact) total += 0.03
            if (makerScore) total += 0.02
            if (verified && conflict == null) total += 0.08

            scored += Scored(
                e.product, total, conflict,
                strengthAgrees = verified && conflict == null,
                exact = e.brand.all { hits[it]?.exact == true },
            )
        }

        // Ties on score are broken by product name, so equal scores always rank in the same order.
        val ranked = scored.sortedWith(compareByDescending<Scored> { it.score }.thenBy { it.product.name })
        val cards = ranked.filter { it.score >= config.suggest }.take(5)
        val best = ranked.firstOrNull() ?: return MatchResult(Decision.LOW, null, emptyList())
        // The margin is measured only against conflict-free entries, so a conflicting second entry
        // cannot block AUTO.
        val runnerUp = ranked.drop(1).firstOrNull { it.conflict == null }   // a conflict is not an alternative
        val clearMargin = runnerUp == null || best.score - runnerUp.score >= config.margin
        // Auto needs no conflict, a score over the threshold, a clear margin, and an exact
        // brand hit unless fuzzy auto is allowed.
        val autoOk = best.conflict == null && best.score >= config.auto && clearMargin &&
            (best.exact || config.fuzzyAuto)
        // AMBIGUOUS needs at least one card at or above the suggest threshold. Otherwise the best
        // entry is still returned, but with LOW and no cards.
        return when {
            autoOk -> MatchResult(Decision.AUTO, best, cards)
            cards.isNotEmpty() -> MatchResult(Decision.AMBIGUOUS, best, cards)
            else -> MatchResult(Decision.LOW, best, emptyList())
        }
    }

    // ── Internals ──

    class Entry(
        val product: IndexProduct,
        val brand: List<String>,        // canon brand name words
        val generic: Set<String>,       // canon generic + composition words (weak signal)
        val maker: Set<String>,
        val doses: List<Dose>,          // strengths parsed from strength, composition and name
        val nameNumbers: Set<String>,   // bare number tokens of the product name (raw text)
        val form: String?,
    )
    /**
     * These maps are declared before entries because Kotlin runs property initializers in order,
     * and the entries initializer writes into them. Moving them below it would leave them
     * uninitialised while the entries are built.
     */
    private val byToken = HashMap<String, MutableList<Int>>()    // canon token -> entry indices
    private val deletes = HashMap<String, MutableSet<String>>()  // 1-deletion key -> vocabulary canons
    private val byCode = HashMap<String, MutableList<Int>>()
    /**
     * Entry positions equal product positions, and byToken and byCode store exactly these
     * positions.
     */
    private val entries: List<Entry> = products.mapIndexed { i, product ->
        val nameTokens = TextNorm.tokens(product.name)
        /**
         * Keeps name words of 3+ characters that are not numbers, dose units, "usp" or form words.
         * If none remain, all name tokens are used so that no entry has an empty brand.
         */
        val brand = nameTokens
            .filter { it.length >= 3 && !TextNorm.isNumber(it) && it !in DOSE_UNITS && it != "usp" && Forms.of(it) == null }
            .map { TextNorm.canon(it) }
            .ifEmpty { nameTokens.map { TextNorm.canon(it) } }
        val generic = (TextNorm.tokens(product.generic ?: "") + TextNorm.tokens(product.composition ?: ""))
            .filter { !TextNorm.isNumber(it) && it.length >= 4 && it !in DOSE_UNITS }
            .map { TextNorm.canon(it) }
            .toSet()
        /**
         * The catalog form field wins; otherwise the first form word found in the name is used.
         */
        val form = product.form?.lowercase() ?: nameTokens.firstNotNullOfOrNull { Forms.of(it) }
        val maker = TextNorm.tokens(product.manufacturer ?: "")
            .filter { it.length >= 3 }
            .map { TextNorm.canon(it) }
            .toSet()
        /**
         * Doses from strength, composition and name are merged, and distinct() drops repeats found
         * in more than one field.
         */
        val doses = (Strengths.parse(product.strength) + Strengths.parse(product.composition) + Strengths.parse(product.name)).distinct()
        val nameNumbers = nameTokens.filter { TextNorm.isNumber(it) }.toSet()
        val entry = Entry(product, brand, generic, maker, doses, nameNumbers, form)
        /**
         * Brand and generic words share one vocabulary. Only words of 4+ characters get deletion
         * keys, so shorter words match exactly or not at all.
         */
        for (word in (entry.brand + entry.generic).toSet()) {
            byToken.getOrPut(word) { ArrayList() }.add(i)
            if (word.length >= 4) {
                for (key in oneDeletions(word)) deletes.getOrPut(key) { HashSet() }.add(word)
            }
        }
        for (code in product.barcodes) byCode.getOrPut(Codes.key(code)) { ArrayList() }.add(i)
        entry
    }

    /**
     * Finds catalog words one edit away using deletion keys only. A catalog word whose deletion
     * equals the token covers a missing character, a token deletion found in the vocabulary covers
     * an extra character, and a shared deletion key covers a substitution; "amoxyl" and "amoxil"
     * share "amoxl".
     */
    private fun similar(canon: String): List<Pair<String, Double>> {
        val out = ArrayList<Pair<String, Double>>(2)
        if (canon in byToken) out += canon to 1.0
        if (canon.length >= 4) {
            val cand = HashSet<String>()
            deletes[canon]?.let { cand += it }
            for (d in oneDeletions(canon)) {
                if (d in byToken) cand += d           // deletion direction: token = db word + 1 char
                deletes[d]?.let { cand += it }        // substitution direction
            }
            cand.remove(canon)
            for (c in cand) {
                // Four-character candidates are always skipped. Words of 5–7 characters allow one
                // edit and words of 8+ allow two; the distance must still be checked, since a
                // shared key does not prove closeness.
                val allowed = when { c.length >= 8 -> 2; c.length >= 5 -> 1; else -> 0 }
                if (allowed == 0) continue
                val d = TextNorm.distance(canon, c, allowed)
                if (d <= allowed) out += c to if (d == 1) 0.85 else 0.7
            }
        }
        return out   // raw hit score = sim * token weight; brand-size weighting happens per entry
    }

    companion object {
        /** Dose unit words; never part of a product's name identity. */
        private val DOSE_UNITS = setOf("mg", "mcg", "ml", "g", "gm", "iu")

        /**
         * "abc" gives "bc", "ac", "ab"; repeated letters give duplicate keys, which the sets
         * absorb.
         */
        fun oneDeletions(w: String): List<String> = w.indices.map { w.removeRange(it, it + 1) }

        private val BATCH = Regex("""(?i)\b(?:b\.?\s*no|batch(?:\s*no)?|lot(?:\s*no)?)(?![A-Z])\s*[.:]?\s*([A-Z0-9][A-Z0-9\-/]{2,15})""")
        private val EXPIRY = Regex("""(?i)\bexp(?:iry)?\.?(?:\s*date)?\s*[.:]?\s*((?:0?[1-9]|1[0-2])\s*[/\-.]\s*(?:20)?\d{2}|[A-Z]{3}\.?\s*[/\-.]?\s*(?:20)?\d{2})""")
        private val MRP = Regex("""(?i)\bm\.?\s*r\.?\s*p\.?[^0-9]{0,24}(\d+(?:\.\d{1,2})?)""")

        /**
         * Only the first match of each pattern is used. The batch is uppercased, the expiry is
         * uppercased with spaces removed, and the price keeps at most two decimals.
         */
        fun extras(label: List<TextLine>): LabelExtras {
            val t = label.joinToString("\n") { it.text }
            val batch = BATCH.find(t)?.groupValues?.get(1)?.uppercase()
            val expiry = EXPIRY.find(t)?.groupValues?.get(1)?.replace(" ", "")?.uppercase()
            val mrp = MRP.find(t)?.groupValues?.get(1)
            return LabelExtras(batch, expiry, mrp)
        }
    }
}
