/*
 * Holds one hospital's name, ids, city and BigDecimal sales value.
 */
package com.business.hospitalsales

import java.math.BigDecimal

data class HospitalData (var name : String, var hospital_id : Int, var row_id : Int, var city : String, var sales_value : BigDecimal)
