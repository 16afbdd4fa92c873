/*
 * Shows one credit's logo, name and HTML description, plus a button that opens its link in a
 * browser. open() serializes the CreditEntity to JSON with Gson and passes it as a string intent
 * extra. showData() parses that same extra back into an entity when the activity is created, so
 * both sides depend on INTENT_KEY_DATA and on a type that Gson can round-trip.
 */
package meldavia.gorovs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_credit_detail.*
import meldavia.gorovs.R
import meldavia.gorovs.entity.CreditEntity
import meldavia.gorovs.util.BrowserUtils

class CreditDetailActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_KEY_DATA = "data"

        fun open(context: Context, data: CreditEntity) {
            Intent(context, CreditDetailActivity::class.java)
                .apply { putExtra(INTENT_KEY_DATA, Gson().toJson(data)) }
                .run { context.startActivity(this) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_detail)

        toolbarSetup()
        showData()
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener { onBackPressed() }
        textTitle.text = getString(R.string.credit_title)
        imageIcon.setImageResource(R.drawable.card_black)
    }

    private fun showData() {
        val data = Gson().fromJson(intent?.getStringExtra(INTENT_KEY_DATA), CreditEntity::class.java)

        // Credit logo
        Glide.with(this)
            .load(data.imageUrl)
            .into(imageLogo)

        // Credit name
        textName.text = data.name

        // Credit description
        val htmlDescription: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up, the flags overload is used; compact mode separates block-level
            // elements with single line breaks.
            Html.fromHtml(data.text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            // Older devices only have the deprecated single-argument overload, so the annotation
            // silences the warning.
            @Suppress("DEPRECATION")
            Html.fromHtml(data.text)
        }
        textDescription.text = htmlDescription

        // Detail link button
        buttonDetail.setOnClickListener {
            // The listener captures data, so the URL it opens is the one parsed when the screen
            // was built.
            BrowserUtils.openUrl(this, data.url)
        }
    }

}
