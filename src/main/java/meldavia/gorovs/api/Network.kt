/*
 * Builds one Retrofit client and exposes the generated Api built from it. On first access, the
 * companion sets up OkHttp with its timeouts, a lenient Gson converter and an RxJava2 call
 * adapter, then creates API from them. All of this happens once per process.
 */
package meldavia.gorovs.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Network {

    companion object {
        private const val CONNECT_TIMEOUT_SECONDS: Int = 50
        private const val READ_TIMEOUT_SECONDS: Int = 5
        /**
         * The backend.url system property overrides the default; Retrofit rejects a base URL that
         * does not end with a slash.
         */
        private val BASE_URL: String = System.getProperty("backend.url", "https://backend.example/")
        private val OK_HTTP_CLIENT: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .build()

        /**
         * Lenient mode lets Gson accept JSON that is slightly malformed instead of throwing.
         */
        private val GSON: Gson by lazy {
            GsonBuilder().setLenient().create()
        }

        private val RETROFIT: Retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OK_HTTP_CLIENT)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        /**
         * Companion properties initialize in declaration order, so this must stay below RETROFIT.
         */
        val API = RETROFIT.create(Api::class.java)!!
    }
}
