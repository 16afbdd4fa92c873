/*
 * Credit offer parsed from credit.json; each field is read from the JSON key named in its
 * annotation.
 */
package meldavia.gorovs.entity

import com.google.gson.annotations.SerializedName

class CreditEntity(
    @SerializedName("name")
    val name: String,

    @SerializedName("image_url")
    val imageUrl: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("url")
    val url: String
)
