/*
 * Declares the Retrofit endpoints that fetch JSON lists of loans, cards, credits and news. Each
 * method returns an unexecuted Call that the caller must execute or enqueue.
 */
package meldavia.gorovs.api

import retrofit2.Call
import retrofit2.http.GET
import meldavia.gorovs.entity.CardEntity
import meldavia.gorovs.entity.CreditEntity
import meldavia.gorovs.entity.LoanEntity
import meldavia.gorovs.entity.NewsEntity

@JvmSuppressWildcards
interface Api {
    @GET("/zaimov/zaim.json")
    fun loadLoans(): Call<List<LoanEntity>>

    @GET("/zaimov/kard.json")
    fun loadCards(): Call<List<CardEntity>>

    @GET("/zaimov/credit.json")
    fun loadCredits(): Call<List<CreditEntity>>

    @GET("/zaimov/news.json")
    fun loadNews(): Call<List<NewsEntity>>
}
