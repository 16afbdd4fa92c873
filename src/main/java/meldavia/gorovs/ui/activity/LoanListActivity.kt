/*
 * Loads the loans once when the screen is created and shows them in a RecyclerView, or a stub text
 * when the adapter ends up with no items. The activity is itself the adapter's callback, so a tap
 * on a row reaches onClickItem and opens LoanDetailActivity for that item. loadLoans() returns its
 * coroutine Job, which onDestroy cancels so the load does not touch the views after the screen is
 * gone.
 */
package meldavia.gorovs.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meldavia.gorovs.R
import meldavia.gorovs.api.ApiManager
import meldavia.gorovs.entity.LoanEntity
import meldavia.gorovs.ui.adapter.LoanAdapter

class LoanListActivity : AppCompatActivity(), LoanAdapter.Callback {

    /**
     * Built as the activity is constructed, with this activity as its click callback; loadLoans()
     * fills it through setData().
     */
    private val loanAdapter = LoanAdapter(this)
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_list)
        toolbarSetup()
        // The list must already hold loanAdapter before loadLoans() fills it.
        loanListSetup()
        loadJob = loadLoans()
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onClickItem(item: LoanEntity) {
        LoanDetailActivity.open(this, item)
    }

    private fun toolbarSetup() {
        findViewById<AppCompatImageButton>(R.id.buttonBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.textTitle).text = getString(R.string.loan_title)
        findViewById<AppCompatImageView>(R.id.imageIcon).setImageResource(R.drawable.loan_black)
    }

    private fun loanListSetup(): RecyclerView = findViewById<RecyclerView>(R.id.loanList).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = loanAdapter
    }

    /**
     * Runs on the main dispatcher so the adapter and views are updated on the UI thread; only the
     * blocking request is moved to Dispatchers.IO, where an IOException becomes a null response.
     */
    private fun loadLoans(): Job = CoroutineScope(Dispatchers.Main).launch {
        val response = withContext(Dispatchers.IO) {
            try { ApiManager.instance.loadLoans().execute() } catch (e: IOException) { null }
        }
        // With no response (offline or timed out), an unsuccessful one or a null body, setData is
        // not called and the adapter is left as it was.
        if (response?.isSuccessful == true) {
            response.body()?.let { data ->
                loanAdapter.setData(data)
            }
        }
        // Chooses by the adapter's item count, not by the response: a successful but empty result
        // (0 items) shows the stub, a result of 5 loans shows the list, and a failed request shows
        // the list only if the adapter already held items.
        showLoansOrStub(loanAdapter.itemCount > 0)
    }

    /**
     * Keeps just one of the list and the stub visible; GONE also takes the hidden view out of the
     * layout.
     */
    private fun showLoansOrStub(isShowLoans: Boolean) {
        if (isShowLoans) {
            findViewById<RecyclerView>(R.id.loanList).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loanStub).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.loanList).visibility = View.GONE
            findViewById<TextView>(R.id.loanStub).visibility = View.VISIBLE
        }
    }
}
