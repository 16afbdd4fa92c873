/*
 * News item parsed from news.json, holding only a title and a text.
 */
package meldavia.gorovs.entity

import com.google.gson.annotations.SerializedName

class NewsEntity(
    @SerializedName("title")
    val title: String,

    @SerializedName("text")
    val text: String
)
