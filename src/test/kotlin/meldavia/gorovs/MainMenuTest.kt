/*
 * Robolectric test of the main menu: each tile must start its own screen, and the privacy link
 * must send a VIEW intent carrying the configured URL. It also checks that Robolectric created the
 * App class as the application, so code relying on App.getContext runs under the real application.
 */
package meldavia.gorovs

import android.content.Intent
import android.view.View
import meldavia.gorovs.app.App
import meldavia.gorovs.ui.activity.CalculatorActivity
import meldavia.gorovs.ui.activity.CardListActivity
import meldavia.gorovs.ui.activity.CreditListActivity
import meldavia.gorovs.ui.activity.LoanListActivity
import meldavia.gorovs.ui.activity.MainActivity
import meldavia.gorovs.ui.activity.NewsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {

    @Test
    fun tilesOpenTheirScreensAndPrivacyPolicyOpensTheBrowser() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // App.onCreate stores the context, so this confirms that App.getContext has been set
        // before the lists need it.
        assertTrue(RuntimeEnvironment.getApplication() is App)

        val screens = mapOf(
            R.id.buttonLoan to LoanListActivity::class.java,
            R.id.buttonCard to CardListActivity::class.java,
            R.id.buttonCredit to CreditListActivity::class.java,
            R.id.buttonNews to NewsListActivity::class.java,
            R.id.buttonCalculator to CalculatorActivity::class.java
        )
        // nextStartedActivity takes the oldest intent not yet consumed, so each click is checked
        // against the one intent it produced.
        for ((tile, screen) in screens) {
            activity.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        activity.findViewById<View>(R.id.privacyPolicy).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The expected URL comes from resources, so the test follows any change to that string.
        assertEquals(activity.getString(R.string.privacy_policy_url), browser.dataString)
    }
}
