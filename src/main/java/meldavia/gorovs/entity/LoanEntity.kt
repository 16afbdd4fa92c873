/*
 * Loan offer parsed from zaim.json. Gson fills fields by reflection, so a key missing from the
 * JSON leaves its non-null String property null.
 */
package meldavia.gorovs.entity

import com.google.gson.annotations.SerializedName

class LoanEntity(
        @SerializedName("name")
        val name: String,

        @SerializedName("price_info")
        val priceInfo: String,

        @SerializedName("image_url")
        val imageUrl: String,

        @SerializedName("text")
        val text: String,

        @SerializedName("url")
        val url: String
)
