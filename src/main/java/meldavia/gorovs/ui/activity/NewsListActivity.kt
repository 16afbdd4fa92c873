/*
 * Shows a list of news items fetched over the network, and a stub view in place of the list when
 * nothing is loaded. onCreate inflates the layout, sets up the toolbar and the RecyclerView with a
 * NewsAdapter, then starts a coroutine. The coroutine runs the request on the IO dispatcher and
 * passes the body to the adapter on the main thread. Taps come back from the adapter through
 * onClickItem, which opens the detail screen.
 */
package meldavia.gorovs.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.io.IOException
import kotlinx.android.synthetic.main.activity_news_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meldavia.gorovs.R
import meldavia.gorovs.api.ApiManager
import meldavia.gorovs.entity.NewsEntity
import meldavia.gorovs.ui.adapter.NewsAdapter

class NewsListActivity : AppCompatActivity(), NewsAdapter.Callback {
    private val newsAdapter: NewsAdapter = NewsAdapter(this)
    /**
     * The load runs in a standalone CoroutineScope that is not bound to the activity lifecycle, so
     * this handle is kept to cancel it by hand in onDestroy.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_list)

        toolbarSetup()
        newsListSetup()
        // This runs after the list is set up, so the coroutine always finds the adapter attached
        // when it delivers data.
        loadJob = loadNews()
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onClickItem(item: NewsEntity) {
        NewsDetailActivity.open(this, item)
    }

    private fun toolbarSetup() {
        buttonBack.setOnClickListener {
            onBackPressed()
        }

        textTitle.text = getString(R.string.news_title)
        imageIcon.setImageResource(R.drawable.news_black)
    }

    private fun newsListSetup() = newsList.apply {
        layoutManager = LinearLayoutManager(context)
        adapter = newsAdapter
    }

    private fun loadNews(): Job =
        CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) {
                // An IOException becomes null and takes the same path as a failed call below;
                // other exceptions are not caught here.
                try { ApiManager.instance.loadNews().execute() } catch (e: IOException) { null }
            }

            if (response?.isSuccessful == true) {
                response.body()?.let {
                    newsAdapter.setData(it)
                }
            }

            // This is decided from the adapter rather than the response, so no response (offline or
            // timed out), an unsuccessful call, a null body and an empty list all show the stub.
            showNewsOrStub(newsAdapter.itemCount > 0)
        }

    private fun showNewsOrStub(showNews: Boolean) {
        if (showNews) {
            newsList.visibility = View.VISIBLE
            newsStub.visibility = View.GONE
        } else {
            newsList.visibility = View.GONE
            newsStub.visibility = View.VISIBLE
        }
    }
}
