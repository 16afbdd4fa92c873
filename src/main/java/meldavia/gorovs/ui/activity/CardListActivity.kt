/*
 * Shows a scrolling list of cards fetched from the API and opens a detail screen when an item is
 * tapped. onCreate sets up the toolbar and list, then starts a coroutine that runs the blocking
 * request on the IO dispatcher and applies the result on the main thread. The adapter gets this
 * activity as its click callback. The job handle is kept so that onDestroy can cancel a load that
 * is still running. After each load attempt, the screen shows either the list or the stub view,
 * depending on whether the adapter holds any items.
 */
package meldavia.gorovs.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.IOException
import kotlinx.android.synthetic.main.activity_card_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meldavia.gorovs.R
import meldavia.gorovs.api.ApiManager
import meldavia.gorovs.entity.CardEntity
import meldavia.gorovs.ui.adapter.CardAdapter

class CardListActivity : AppCompatActivity(), CardAdapter.Callback {

    private val cardAdapter: CardAdapter = CardAdapter(this)
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_list)

        toolbarSetup()
        cardListSetup()
        // This runs after cardListSetup, so the list already has its adapter when results are
        // applied.
        loadJob = loadCards()
    }

    override fun onDestroy() {
        // The scope is created ad hoc on Dispatchers.Main. This cancel is what stops the coroutine
        // from updating views after the activity is gone.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onClickItem(item: CardEntity) {
        CardDetailActivity.open(this, item)
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener { onBackPressed() }
        textTitle.text = getString(R.string.card_title)
        imageIcon.setImageResource(R.drawable.card_black)
    }

    private fun cardListSetup() = cardList
        .apply { layoutManager = LinearLayoutManager(context) }
        .apply { adapter = cardAdapter }

    private fun loadCards() =
        CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) {
                // Only an IOException is turned into null here; other exceptions are not caught.
                try { ApiManager.instance.loadCards().execute() } catch (e: IOException) { null }
            }
            val result = if (response?.isSuccessful == true) response.body() else null
            // No response (offline or timed out), a failed one or a null body leaves the adapter's
            // current data unchanged.
            result?.let { cardAdapter.setData(it) }
            // This checks the adapter's count, not the result. A failed reload over earlier data
            // still shows the list, while a failed or empty first load shows the stub.
            showCardsOrStub(cardAdapter.itemCount > 0)
        }

    private fun showCardsOrStub(showCards: Boolean) {
        when (showCards) {
            true -> {
                cardList.visibility = View.VISIBLE
                cardStub.visibility = View.GONE
            }
            false -> {
                cardList.visibility = View.GONE
                cardStub.visibility = View.VISIBLE
            }
        }
    }

}
