/*
 * Holds one record that Gson maps from JSON, with each property tied by @SerializedName to a
 * snake_case key, so a Kotlin name can be renamed freely but the annotation string must match the
 * server key. Every property is a nullable String defaulting to null, so a key absent from the
 * JSON stays null, and numeric-looking values such as amounts, month, year and is_submitted arrive
 * as text that callers must parse themselves.
 */
package com.business.hospitalsales

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all twenty-five properties, so two records
 * differing in any field compare unequal.
 */
data class Results(

    @SerializedName("id")
    var id:String? =null,

    @SerializedName("name")
    var name:String? =null,

    @SerializedName("city")
    var city:String? =null,

    @SerializedName("state")
    var state:String? =null,

    @SerializedName("incharge_type")
    var inchargeType:String? =null,

    @SerializedName("emp_assigned")
    var empAssigned:String? =null,

    @SerializedName("address")
    var address:String? =null,

    @SerializedName("hospital_sales_amount")
    var hospitalSalesAmount:String? =null,

    @SerializedName("hospital_sales_id")
    var hospitalSalesId:String? =null,

    @SerializedName("emp_id")
    var empId:String? =null,

    @SerializedName("month")
    var month:String? =null,

    @SerializedName("year")
    var year:String? =null,

    @SerializedName("hospital_id")
    var hospitalId:String? =null,

    @SerializedName("datetime_created")
    var datetimeCreated:String? =null,

    @SerializedName("is_submitted")
    var isSubmitted:String? =null,

    @SerializedName("sales_without")
    var salesWithout:String? =null,

    @SerializedName("endo_staplers")
    var endoStaplers:String? =null,

    @SerializedName("energy_device")
    var energyDevice:String? =null,

    @SerializedName("cardiac")
    var cardiac:String? =null,

    @SerializedName("monthly_potential")
    var monthlyPotential:String? =null,

    @SerializedName("approx_business")
    var approx_business: String? =null,

    @SerializedName("sutures")
    var sutures: String? =null,

    @SerializedName("meshes")
    var meshes: String? =null,

    @SerializedName("others_sutures_portfolio")
    var others_sutures_portfolio: String? =null,

    @SerializedName("project_category")
    var project_category: String? =null,
)
