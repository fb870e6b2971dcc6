/*
 * Holds one product record read from JSON with Gson. Each annotated property takes the value of
 * the JSON key named in its @SerializedName. Every such value, prices, margins, minimums and flags
 * included, is a nullable String, so a missing key leaves null, and numbers must be parsed before
 * any arithmetic.
 */
package com.belnonia.sampleflow

import com.google.gson.annotations.SerializedName

/**
 * qty has no annotation, so Gson matches it by its own name and it starts at 0. As a data class,
 * equals and hashCode cover all properties, qty included, so changing qty or any other var while
 * the object sits in a hash set or map key breaks lookups.
 */
data class Results(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("drug_name")
    var drugName: String? = null,
    @SerializedName("drug_code")
    var drugCode: String? = null,
    @SerializedName("date_added")
    var dateAdded: String? = null,
    @SerializedName("added_by")
    var addedBy: String? = null,
    @SerializedName("division_id")
    var divisionId: String? = null,
    @SerializedName("composition_name")
    var compositionName: String? = null,
    @SerializedName("ProductCode")
    var ProductCode: String? = null,
    @SerializedName("image_path")
    var imagePath: String? = null,
    @SerializedName("mrp")
    var mrp: String? = null,
    @SerializedName("ret_margin")
    var retMargin: String? = null,
    @SerializedName("dist_margin")
    var distMargin: String? = null,
    @SerializedName("ss_margin")
    var ssMargin: String? = null,
    @SerializedName("meta_info")
    var metaInfo: String? = null,
    @SerializedName("is_active")
    var isActive: String? = null,
    @SerializedName("hsn")
    var hsn: String? = null,
    @SerializedName("gst_slab")
    var gstSlab: String? = null,
    @SerializedName("ss_min")
    var ssMin: String? = null,
    @SerializedName("retailer_min")
    var retailerMin: String? = null,
    @SerializedName("distributor_min")
    var distributorMin: String? = null,
    @SerializedName("case_qty")
    var caseQty: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("is_deleted")
    var isDeleted: String? = null,
    @SerializedName("rate")
    var rate: String? = null,
    @SerializedName("packaging")
    var packaging: String? = null,
    @SerializedName("tax")
    var tax: String? = null,
    @SerializedName("base_unit")
    var baseUnit: String? = null,
    @SerializedName("base_unit_value")
    var baseUnitValue: String? = null,
    @SerializedName("group_id")
    var groupId: String? = null,
    @SerializedName("group_name")
    var groupName: String? = null,
    @SerializedName("divisionname")
    var divisionname: String? = null,
    var qty: Int = 0
)
