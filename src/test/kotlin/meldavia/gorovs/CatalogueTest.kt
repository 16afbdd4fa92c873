/*
 * Robolectric tests for the four list screens and their detail screens, fed by a MockWebServer
 * that serves files under stubs/backend by request path. The server starts lazily once per class
 * in the companion and publishes its address through the backend.url system property. startBackend
 * touches it before any activity is built, so the property is already set when the lists load.
 * Per-test responses go into overrides, which the dispatcher checks before files and which every
 * test starts empty. Tests build a list activity and poll until rows or the stub view appear, then
 * follow the detail button to the detail screen and its browser intent.
 */
package meldavia.gorovs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import meldavia.gorovs.ui.activity.CardDetailActivity
import meldavia.gorovs.ui.activity.CardListActivity
import meldavia.gorovs.ui.activity.CreditDetailActivity
import meldavia.gorovs.ui.activity.CreditListActivity
import meldavia.gorovs.ui.activity.LoanDetailActivity
import meldavia.gorovs.ui.activity.LoanListActivity
import meldavia.gorovs.ui.activity.NewsDetailActivity
import meldavia.gorovs.ui.activity.NewsListActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The list screens against the backend stand-in's data files (stubs/backend), served by a
 * MockWebServer that Network is pointed at through the backend.url property.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {

    companion object {
        /** Each list screen with its list's and its stub's ids. */
        private val lists: Map<Class<out Activity>, Pair<Int, Int>> = mapOf(
            LoanListActivity::class.java to (R.id.loanList to R.id.loanStub),
            CardListActivity::class.java to (R.id.cardList to R.id.cardStub),
            CreditListActivity::class.java to (R.id.creditList to R.id.creditStub),
            NewsListActivity::class.java to (R.id.newsList to R.id.newsStub))

        /**
         * Responses keyed by request path that replace file contents. They are cleared before
         * every test so one test's forced failures do not reach the next.
         */
        private val overrides = mutableMapOf<String, MockResponse>()

        /**
         * Lazy and held in the companion, so one server and port are created on first use and
         * shared by every test in the class.
         */
        private val backend: MockWebServer by lazy {
            MockWebServer().apply {
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest): MockResponse {
                        // Overrides win over files, which lets a test force an empty body, a 404
                        // or a dropped connection for a single path.
                        overrides[request.path]?.let { return it }
                        val file = File("stubs/backend" + request.path)
                        // Missing files and directories give 404, which
                        // emptyOrFailedResponseShowsTheStub expects the list screens to show as
                        // the stub view.
                        if (!file.isFile) return MockResponse().setResponseCode(404)
                        // PNG logos are sent as raw bytes, since reading them as text would alter
                        // the image data.
                        if (file.name.endsWith(".png")) return MockResponse().setBody(okio.Buffer().write(file.readBytes()))
                        // The data files name the stand-in's default address for the logos
                        return MockResponse().setBody(file.readText().replace("http://127.0.0.1:8080/", url("/").toString()))
                    }
                }
                start()
                // The property is set only after start(), because url() needs the bound port.
                // url("/") ends with a slash, so request paths join onto it.
                System.setProperty("backend.url", url("/").toString())
            }
        }
    }

    @Before
    fun startBackend() {
        overrides.clear()
        // Reading the property forces the lazy server to start before the test builds an activity.
        backend
    }

    /** Runs the main looper until done() holds: the lists load on the IO dispatcher, Glide on its own. */
    private fun await(done: () -> Boolean) {
        // 500 rounds of a 10 ms sleep cap the wait at about five seconds plus idling time. On
        // timeout it returns silently, and the assertions that follow fail instead.
        for (i in 0 until 500) {
            // Idling drains posted main-thread work, which is where background results get applied
            // to the views.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun <T : Activity> showList(screen: Class<T>): T {
        val (listId, stubId) = lists.getValue(screen)
        val activity = Robolectric.buildActivity(screen).setup().get()
        await {
            // The wait ends once rows are laid out or the stub view is shown, so it covers both
            // success and failure.
            activity.findViewById<RecyclerView>(listId).childCount > 0 ||
                activity.findViewById<View>(stubId).visibility == View.VISIBLE
        }
        return activity
    }

    private fun TextView.string() = text.toString()

    /** Opens the first row's detail, checks it, and returns the intent its detail button sends. */
    private fun <L : Activity, D : Activity> firstOffer(
        list: Class<L>, detail: Class<D>,
        name: String, description: String, priceInfo: String?
    ): Intent {
        val activity = showList(list)
        val rows = activity.findViewById<RecyclerView>(lists.getValue(list).first)
        // Each list's data file is expected to hold exactly two entries.
        assertEquals(2, rows.adapter!!.itemCount)
        // getChildAt(0) is the first laid-out row, which is the first entry while the list sits at
        // its top.
        val row = rows.getChildAt(0)
        assertEquals(name, row.findViewById<TextView>(R.id.textName).string())
        priceInfo?.let { assertEquals(it, row.findViewById<TextView>(R.id.textPriceInfo).string()) }
        val logo = row.findViewById<ImageView>(R.id.imageLogo)
        // Logos load asynchronously from the rewritten server URLs, so the test polls until the
        // drawable is set.
        await { logo.drawable != null }
        assertNotNull(logo.drawable)

        row.findViewById<View>(R.id.buttonDetail).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // Only the started intent's class name is compared, to check that the row opens the
        // matching detail screen.
        assertEquals(detail.name, opened.component?.className)

        // The detail screen is built from the captured intent, so it receives exactly what the row
        // put into it.
        val screen = Robolectric.buildActivity(detail, opened).setup().get()
        assertEquals(name, screen.findViewById<TextView>(R.id.textName).string())
        // The description is trimmed, so surrounding whitespace in the shown text does not affect
        // the check.
        assertEquals(description, screen.findViewById<TextView>(R.id.textDescription).string().trim())
        // Some detail layouts have no price view. There findViewById returns null and the check is
        // skipped, as for credits with a null priceInfo.
        screen.findViewById<TextView>(R.id.textPriceInfo)?.let { assertEquals(priceInfo, it.string()) }
        screen.findViewById<View>(R.id.buttonDetail).performClick()
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        return browser
    }

    @Test
    fun loansListOpensDetailAndOffer() {
        val browser = firstOffer(LoanListActivity::class.java,
            LoanDetailActivity::class.java, "QuickMoney",
            "First loan free for a week.\nAge 18+\nPassport only",
            "Up to 30 000, 0% for the first 7 days")
        assertEquals("https://offers.example/quickmoney", browser.dataString)
    }

    @Test
    fun cardsListOpensDetailAndOffer() {
        val browser = firstOffer(CardListActivity::class.java,
            CardDetailActivity::class.java, "Everyday Card", "Cashback 5% on groceries.", "Free service")
        assertEquals("https://offers.example/everyday-card", browser.dataString)
    }

    @Test
    fun creditsListOpensDetailAndOffer() {
        val browser = firstOffer(CreditListActivity::class.java,
            CreditDetailActivity::class.java, "Home Credit Plus", "Up to 3 000 000 for 5 years.", null)
        assertEquals("https://offers.example/home-credit-plus", browser.dataString)
    }

    @Test
    fun newsListOpensDetail() {
        val activity = showList(NewsListActivity::class.java)
        val row = activity.findViewById<RecyclerView>(R.id.newsList).getChildAt(0)
        assertEquals("Key rate stays the same", row.findViewById<TextView>(R.id.textTitle).string())

        row.findViewById<View>(R.id.buttonDetail).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(NewsDetailActivity::class.java, opened).setup().get()
        assertEquals("Key rate stays the same", screen.findViewById<TextView>(R.id.textTitleHeader).string())
        assertEquals("The central bank kept the key rate.",
            screen.findViewById<TextView>(R.id.textDescription).string().trim())
    }

    @Test
    fun emptyOrFailedResponseShowsTheStub() {
        // An empty array and a 404 must both end on the stub: the list view GONE and the stub view
        // VISIBLE.
        overrides["/zaimov/news.json"] = MockResponse().setBody("[]")
        overrides["/zaimov/zaim.json"] = MockResponse().setResponseCode(404)
        for (screen in listOf(NewsListActivity::class.java, LoanListActivity::class.java)) {
            val ids = lists.getValue(screen)
            val activity = showList(screen)
            assertEquals(View.GONE, activity.findViewById<View>(ids.first).visibility)
            assertEquals(View.VISIBLE, activity.findViewById<View>(ids.second).visibility)
        }
    }

    @Test
    fun droppedConnectionShowsTheStub() {
        for (path in listOf("zaim", "kard", "credit", "news")) {
            // DISCONNECT_AFTER_REQUEST closes the socket once the request is read, so the client
            // gets no response at all.
            overrides["/zaimov/$path.json"] = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        }
        for ((screen, ids) in lists) {
            val activity = showList(screen)
            // The screen's name is the assertion message, so a failure names the list that did not
            // show its stub.
            assertEquals(screen.simpleName, View.VISIBLE, activity.findViewById<View>(ids.second).visibility)
        }
    }
}
