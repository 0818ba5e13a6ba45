/*
 * Holds rows in insertion order, and replacing a row keeps its position. Quantities stay within
 * 1..MAX_QUANTITY: add and setQuantity cap at the top, and setQuantity removes rows at zero or
 * below.
 */
package com.evveza.mobile.barcode

/**
 * The scanned cart. Rows are keyed by product id and hsn: adding the same key
 * again bumps the quantity (capped at [MAX_QUANTITY]) instead of duplicating the row.
 */
class ScanCart {
    private val rows = LinkedHashMap<String, CartRow>()

    fun rows(): List<CartRow> = rows.values.toList()

    val isEmpty: Boolean get() = rows.isEmpty()
    val units: Int get() = rows.values.sumOf { it.quantity }
    /**
     * One product under two hsn values makes two rows, so products can be lower than the row
     * count.
     */
    val products: Int get() = rows.values.map { it.productId }.distinct().size

    /** Add one of this product, merging quantity when the key already exists. */
    fun add(
        product: IndexProduct,
        hsn: String? = null,
        batch: String? = null,
        expiry: String? = null,
    ): CartRow {
        // A null hsn and an empty hsn give the same key. batch is stored only on the first add and
        // is kept unchanged by later merges.
        val key = "${product.id}|${hsn.orEmpty()}"
        val prev = rows[key]
        val row =
            if (prev == null) {
                CartRow(key, product.id, product.name, product.strength, product.form, 1, batch, expiry)
            } else {
                prev.copy(quantity = (prev.quantity + 1).coerceAtMost(MAX_QUANTITY))
            }
        rows[key] = row
        return row
    }

    fun setQuantity(
        key: String,
        qty: Int,
    ) {
        val prev = rows[key] ?: return
        if (qty <= 0) rows.remove(key) else rows[key] = prev.copy(quantity = qty.coerceAtMost(MAX_QUANTITY))
    }

    fun plusOne(key: String) = rows[key]?.let { setQuantity(key, it.quantity + 1) }

    fun remove(key: String) {
        rows.remove(key)
    }

    fun clear() = rows.clear()

    companion object {
        const val MAX_QUANTITY = 999
    }
}
