/*
 * Shows one card offer that is passed in as JSON. open serializes a CardEntity with Gson into the
 * intent. onCreate parses it back, loads the logo with Glide, renders the HTML description and
 * makes the detail button open the offer's URL in a browser. Only open knows the extra key, so
 * callers should start this screen through it.
 */
package meldavia.gorovs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_card_detail.*
import meldavia.gorovs.R
import meldavia.gorovs.entity.CardEntity
import meldavia.gorovs.util.BrowserUtils

class CardDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_detail)

        toolbarSetup()
        showData()
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener { onBackPressed() }
        textTitle.text = getString(R.string.card_title)
        imageIcon.setImageResource(R.drawable.card_black)
    }

    private fun showData() {
        val gson = Gson()
        // Needs the extra set by open; without it fromJson yields null and the field reads below
        // fail.
        val data = gson.fromJson(intent?.getStringExtra(INTENT_KEY_DATA), CardEntity::class.java)

        Glide.with(this)
            .load(data.imageUrl)
            .into(imageLogo)

        textName.text = data.name
        textPriceInfo.text = data.priceInfo
        // The flag-taking fromHtml exists from API 24 onward; older versions fall back to the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textDescription.text = Html.fromHtml(data.text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            textDescription.text = Html.fromHtml(data.text)
        }

        buttonDetail.setOnClickListener {
            BrowserUtils.openUrl(this, data.url)
        }
    }

    companion object {
        private const val INTENT_KEY_DATA = "data"

        fun open(context: Context, data: CardEntity) {
            val intent = Intent(context, CardDetailActivity::class.java)

            val gson = Gson()
            intent.putExtra(INTENT_KEY_DATA, gson.toJson(data))

            context.startActivity(intent)
        }
    }
}
