/*
 * Wraps the shared Api from Network so callers go through one object. Each load method forwards to
 * Api and returns its Call, leaving execution and threading to the caller.
 */
package meldavia.gorovs.api

import retrofit2.Call
import meldavia.gorovs.entity.CardEntity
import meldavia.gorovs.entity.CreditEntity
import meldavia.gorovs.entity.LoanEntity
import meldavia.gorovs.entity.NewsEntity

class ApiManager {

    private val api: Api = Network.API;

    fun loadLoans(): Call<List<LoanEntity>> {
        return api.loadLoans()
    }

    fun loadCards(): Call<List<CardEntity>> {
        return api.loadCards()
    }

    fun loadCredits(): Call<List<CreditEntity>> {
        return api.loadCredits()
    }

    fun loadNews(): Call<List<NewsEntity>> {
        return api.loadNews()
    }

    companion object {
        /**
         * Shared instance, created on first use of the companion; the public constructor still
         * allows other instances.
         */
        val instance = ApiManager()
    }
}
