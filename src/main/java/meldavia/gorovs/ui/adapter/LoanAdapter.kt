/*
 * Binds a list of loan entries to RecyclerView rows, each showing a name, price text and a logo
 * loaded with Glide. setData replaces the whole list at once. Pressing a row's detail button sends
 * that row's item to the Callback given at construction.
 */
package meldavia.gorovs.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import meldavia.gorovs.R
import meldavia.gorovs.app.App
import meldavia.gorovs.entity.LoanEntity

class LoanAdapter(private val callback: Callback) : RecyclerView.Adapter<LoanAdapter.ViewHolder>() {
    private var dataSet: List<LoanEntity> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutResId = R.layout.list_loan_item
        val viewItem = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

        return ViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindHolder(position)
    }

    override fun getItemCount(): Int = dataSet.size

    /**
     * The list reference is stored as given and every row is redrawn, since no per-item change is
     * reported; an empty list shows zero rows.
     */
    fun setData(data: List<LoanEntity>) {
        dataSet = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textName = itemView.findViewById<TextView>(R.id.textName)
        private val textPriceInfo = itemView.findViewById<TextView>(R.id.textPriceInfo)
        private val buttonDetail = itemView.findViewById<MaterialButton>(R.id.buttonDetail)
        private val imageLogo = itemView.findViewById<AppCompatImageView>(R.id.imageLogo)

        fun bindHolder(position: Int) {
            val item = dataSet[position]
            textName.text = item.name
            textPriceInfo.text = item.priceInfo
            Glide.with(App.getContext()).load(item.imageUrl).into(imageLogo)
            // The listener is reassigned on every bind, so a reused row reports the loan it shows
            // now rather than an earlier one.
            buttonDetail.setOnClickListener {
                callback.onClickItem(item)
            }
        }
    }

    interface Callback {
        fun onClickItem(item: LoanEntity)
    }
}
