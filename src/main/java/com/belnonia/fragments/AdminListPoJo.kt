/*
 * Models a JSON reply that Gson parses into an opcode, a message, a row count and a list of Data
 * items.
 */
package com.belnonia.fragments

import com.google.gson.annotations.SerializedName

/**
 * Each field has a default, so keys missing from the JSON leave it null or an empty list.
 */
data class AdminListPoJo(@SerializedName("opcode")
                         var opcode: Int? = null,
                         @SerializedName("msg")
                         var msg: String? = null,
                         @SerializedName("numRows")
                         var numRows: Int? = null,
                         @SerializedName("data")
                         var data: ArrayList<Data> = arrayListOf())
