/*
 * Zone record whose toString returns zone_name alone, leaving zone_id out of its string form.
 */
package com.belnonia.sfc

data class ZonePoJo(
    val zone_id: Int,
    val zone_name: String
) {
    override fun toString(): String {
        return zone_name
    }
}
