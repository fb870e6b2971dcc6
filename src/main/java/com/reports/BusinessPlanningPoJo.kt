/*
 * An immutable value record holding a name, document id, city, two amounts and a planning flag.
 */
package com.reports

data class BusinessPlanningPoJo(val name:String,val doc_id:Int,val city:String,val plan_amount:Double,val pob_amount:Double,val is_planning:Int)
