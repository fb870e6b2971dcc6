/*
 * Data record for one mode, whose toString gives only the mode text.
 */
package com.belnonia.sfc

data class SFCModes(
    val id: Int,
    val mode: String,
    var rate_per_km: Double = -1.0,
    val mode_id: Int
) {
    override fun toString(): String {
        return mode
    }
}
