/*
 * Loads the list of credits from the API, displays them, and opens a credit's detail screen when
 * the credit is tapped. The work runs in the same order as the card list: toolbar, then list
 * wiring, then a main-thread coroutine whose blocking network call moves to the IO dispatcher. The
 * returned Job is stored so onDestroy can cancel it. A tapped item reaches this activity through
 * the adapter's Callback and is forwarded to CreditDetailActivity.open, which carries it as JSON.
 * Whether the list or the stub is visible depends only on the adapter's item count after each
 * attempt.
 */
package meldavia.gorovs.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.IOException
import kotlinx.android.synthetic.main.activity_credit_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meldavia.gorovs.R
import meldavia.gorovs.api.ApiManager
import meldavia.gorovs.entity.CreditEntity
import meldavia.gorovs.ui.adapter.CreditAdapter

class CreditListActivity : AppCompatActivity(), CreditAdapter.Callback {

    private val creditAdapter: CreditAdapter = CreditAdapter(this)
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_list)

        toolbarSetup()
        creditListSetup()
        loadJob = loadCredits()
    }

    override fun onDestroy() {
        // This cancel is the only thing ending the coroutine, because its scope is not bound to
        // the activity lifecycle.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onClickItem(item: CreditEntity) {
        // The whole entity is passed on, so the detail screen needs no further request.
        CreditDetailActivity.open(this, item)
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener { onBackPressed() }
        textTitle.text = getString(R.string.credit_title)
        imageIcon.setImageResource(R.drawable.card_black)
    }

    private fun creditListSetup() = creditList
        .apply { layoutManager = LinearLayoutManager(context) }
        .apply { adapter = creditAdapter }

    private fun loadCredits() =
        CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) {
                // A network failure becomes null, which gets the same handling as an unsuccessful
                // response below.
                try { ApiManager.instance.loadCredits().execute() } catch (e: IOException) { null }
            }
            val result = if (response?.isSuccessful == true) response.body() else null
            // With no response (offline or timed out), an unsuccessful one or a null body, the
            // adapter keeps whatever it already held.
            result?.let { creditAdapter.setData(it) }
            // If no data has ever arrived, the count is 0 and the stub appears. If a later load
            // fails, the earlier credits stay visible.
            showCreditsOrStub(creditAdapter.itemCount > 0)
        }

    private fun showCreditsOrStub(showCredits: Boolean) {
        when (showCredits) {
            true -> {
                creditList.visibility = View.VISIBLE
                creditStub.visibility = View.GONE
            }
            false -> {
                creditList.visibility = View.GONE
                creditStub.visibility = View.VISIBLE
            }
        }
    }

}
