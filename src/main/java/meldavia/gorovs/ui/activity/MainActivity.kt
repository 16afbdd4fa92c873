/*
 * Serves as the home menu: six clickable rows in activity_main each get a listener, five of which
 * start another screen with an explicit Intent, while the sixth opens the privacy policy URL from
 * string resources through BrowserUtils. viewsSetup() runs after setContentView so that
 * findViewById can find the rows.
 */
package meldavia.gorovs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import meldavia.gorovs.R
import meldavia.gorovs.util.BrowserUtils

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewsSetup()
    }

    private fun viewsSetup() {
        // Each row is looked up as a LinearLayout, so the layout must declare these ids with that
        // type.
        findViewById<LinearLayout>(R.id.buttonLoan).setOnClickListener {
            openLoans()
        }
        findViewById<LinearLayout>(R.id.buttonCard).setOnClickListener {
            openCards()
        }
        findViewById<LinearLayout>(R.id.buttonCredit).setOnClickListener {
            openCredits()
        }
        findViewById<LinearLayout>(R.id.buttonNews).setOnClickListener {
            openNews()
        }
        findViewById<LinearLayout>(R.id.buttonCalculator).setOnClickListener {
            openCalculator()
        }
        findViewById<LinearLayout>(R.id.privacyPolicy).setOnClickListener {
            openPrivacyPolicyUrl()
        }
    }

    private fun openLoans() {
        // The Intent carries no extras, so the list screen fetches its own data, as
        // LoanListActivity does in onCreate.
        startActivity(Intent(this, LoanListActivity::class.java))
    }

    private fun openCards() {
        startActivity(Intent(this, CardListActivity::class.java))
    }

    private fun openCredits() {
        startActivity(Intent(this, CreditListActivity::class.java))
    }

    private fun openNews() {
        startActivity(Intent(this, NewsListActivity::class.java))
    }

    private fun openCalculator() {
        startActivity(Intent(this, CalculatorActivity::class.java))
    }

    private fun openPrivacyPolicyUrl() {
        // The URL is read from string resources, so it can change or be localized without touching
        // this code.
        BrowserUtils.openUrl(this, getString(R.string.privacy_policy_url))
    }
}
