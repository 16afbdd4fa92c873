package meldavia.gorovs.app

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * The application context, kept when the app is created; the list adapters load logos
         * with it.
         */
        private lateinit var context: Context

        fun getContext(): Context = context
    }
}
