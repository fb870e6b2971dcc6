/*
 * Wraps a single route record as a raw, unparsed JSONObject.
 */
package com.belnonia.sfc

import org.json.JSONObject

data class AllRoutesPojo(
    val jData:JSONObject
)
