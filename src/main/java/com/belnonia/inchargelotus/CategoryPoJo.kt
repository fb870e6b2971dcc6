/*
 * Pairs a category id with its name.
 */
package com.belnonia.inchargelotus

data class CategoryPoJo(
    val category_id: Int,
    val category_name: String
) {
    /**
     * Only the name is returned, so any string conversion shows just the name.
     */
    override fun toString(): String {
        return category_name
    }
}
