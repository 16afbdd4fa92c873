/*
 * Shows one loan handed over by another screen: open() turns the LoanEntity into a JSON string
 * extra under the "data" key and starts the activity, and showData() parses that same extra back
 * into a LoanEntity with Gson. onCreate inflates the layout before toolbarSetup() and showData(),
 * since both look up views by id. The loan's image is loaded into the logo view with Glide, its
 * name and HTML text are bound to text views, and the detail button passes the loan's URL to
 * BrowserUtils.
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
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import meldavia.gorovs.R
import meldavia.gorovs.entity.LoanEntity
import meldavia.gorovs.util.BrowserUtils

class LoanDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Used by both open() and showData(); changing it on only one side leaves showData() with
         * no JSON to read.
         */
        private const val INTENT_KEY_DATA = "data"

        fun open(context: Context, data: LoanEntity) {
            val intent = Intent(context, LoanDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_DATA, Gson().toJson(data))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_detail)
        toolbarSetup()
        showData()
    }

    private fun toolbarSetup() {
        findViewById<AppCompatImageButton>(R.id.buttonBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.textTitle).text = getString(R.string.loan_title)
        findViewById<AppCompatImageView>(R.id.imageIcon).setImageResource(R.drawable.loan_black)
    }

    private fun showData() {
        val loan = Gson().fromJson(intent?.getStringExtra(INTENT_KEY_DATA), LoanEntity::class.java)
        Glide.with(this)
            .load(loan.imageUrl)
            .into(findViewById<AppCompatImageView>(R.id.imageLogo))
        findViewById<TextView>(R.id.textName).text = loan.name
        // The two-argument fromHtml and FROM_HTML_MODE_COMPACT exist only from API 24 (N), so
        // older devices use the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.textDescription).text = Html.fromHtml(loan.text,
                Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            findViewById<TextView>(R.id.textDescription).text = Html.fromHtml(loan.text)
        }
        findViewById<MaterialButton>(R.id.buttonDetail).setOnClickListener {
            // The listener captures the parsed loan, so a tap opens the URL of the loan shown on
            // this screen.
            BrowserUtils.openUrl(this, loan.url)
        }
    }
}
