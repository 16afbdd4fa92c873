/*
 * Shows one news item: open() turns the NewsEntity into JSON with Gson and stores it in the Intent
 * under the "data" key, and showData() parses that extra back into a NewsEntity. onCreate sets the
 * layout first, then fills the toolbar with the news title and icon, then binds the item's title
 * and its HTML text. Unlike the loan detail screen, it loads no image and has no link button.
 */
package meldavia.gorovs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import meldavia.gorovs.R
import meldavia.gorovs.entity.NewsEntity

class NewsDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Must match the key read in showData(); it has the same value as the loan screen's key,
         * but each class keeps its own constant.
         */
        private const val INTENT_KEY_DATA = "data"

        fun open(context: Context, data: NewsEntity) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_DATA, Gson().toJson(data))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        toolbarSetup()
        showData()
    }

    private fun toolbarSetup() {
        findViewById<AppCompatImageButton>(R.id.buttonBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.textTitle).text = getString(R.string.news_title)
        findViewById<AppCompatImageView>(R.id.imageIcon).setImageResource(R.drawable.news_black)
    }

    private fun showData() {
        val data = Gson().fromJson(intent?.getStringExtra(INTENT_KEY_DATA), NewsEntity::class.java)
        findViewById<TextView>(R.id.textTitleHeader).text = data.title
        // FROM_HTML_MODE_COMPACT needs API 24 (N); below that the deprecated one-argument fromHtml
        // renders the text, and its deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.textDescription).text = Html.fromHtml(data.text,
                Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            findViewById<TextView>(R.id.textDescription).text = Html.fromHtml(data.text)
        }
    }
}
