/*
 * Card offer parsed by Gson from kard.json. It is also turned back into JSON to travel between
 * screens as an Intent extra.
 */
package meldavia.gorovs.entity

import com.google.gson.annotations.SerializedName

class CardEntity(
    @SerializedName("name")
    val name: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("url")
    val url: String,

    @SerializedName("price_info")
    val priceInfo: String,

    @SerializedName("image_url")
    val imageUrl: String
)
