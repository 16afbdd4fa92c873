/*
 * Shows news entities as RecyclerView rows with a title and a detail button. setData replaces the
 * list, each row reads its entity by position, and a button click returns that entity through
 * Callback.
 */
package meldavia.gorovs.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import meldavia.gorovs.R
import meldavia.gorovs.entity.NewsEntity

class NewsAdapter(private val callback: Callback) :
    RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    private var dataSet: List<NewsEntity> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_news_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindHolder(position)
    }

    override fun getItemCount() = dataSet.size

    fun setData(data: List<NewsEntity>) {
        dataSet = data
        // No diff is computed, so every visible row is rebound; without this call the rows keep
        // showing the old list.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val textTitle: TextView
        private val buttonDetail: MaterialButton

        init {
            textTitle = itemView.findViewById(R.id.textTitle)
            buttonDetail = itemView.findViewById(R.id.buttonDetail)
        }

        fun bindHolder(position: Int) {
            // The position stays below getItemCount, which is the size of the current dataSet.
            val entity = dataSet[position]
            textTitle.text = entity.title
            // Each bind replaces the listener, so a recycled row reports its current entity.
            buttonDetail.setOnClickListener {
                callback.onClickItem(entity)
            }
        }
    }

    interface Callback {
        fun onClickItem(item: NewsEntity)
    }
}
