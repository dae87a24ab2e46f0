package com.mitetro.hca.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitetro.hca.R
import com.mitetro.hca.data.CHORE_DONE
import com.mitetro.hca.data.model.ChoreDistribution

/**
 * Shows a chore distribution list; done items are struck through and have a checked icon.
 */
class ChoreDistributionAdapter : RecyclerView.Adapter<ChoreDistributionAdapter.ChoreDistributionViewHolder>() {
    var listener: RecyclerViewChoreDistributionClickListener? = null
    private var choreDistribution: MutableList<ChoreDistribution> = ArrayList()

    // Where you will include the recycler view init steps
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoreDistributionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.recycler_view_chore_distribution, parent, false)
        return ChoreDistributionViewHolder(listItem)
    }

    // This will specify how many recycler view items
    override fun getItemCount(): Int {
        return choreDistribution.size
    }

    // Populating the item on the list with appropriate data values
    override fun onBindViewHolder(holder: ChoreDistributionViewHolder, position: Int) {
        holder.choreDistributedNameTextView?.text = choreDistribution[position].chore_name
        // Any other status, null included, counts as not done.
        if (choreDistribution[position].chore_status == CHORE_DONE){
            holder.choreDistributedNameTextView?.setBackgroundResource(R.drawable.strikethrough_foreground)
            holder.choreStatusImageView?.setImageResource(R.drawable.ic_check_complete)
        }else{
            // Resets the strike-through because a recycled row may still show it from a done item.
            holder.choreDistributedNameTextView?.setBackgroundResource(0)
            holder.choreStatusImageView?.setImageResource(R.drawable.ic_check_uncomplete)
        }

        holder.choreStatusImageView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // Taps on the status icon pass the item at the position this row was bound at.
                listener?.onRecyclerViewItemClicked(view,choreDistribution[position])
            }
        })
    }

    fun setChoreDistribution(choreDistribution: List<ChoreDistribution>) {
        // Keeps the caller's list itself, not a copy, then redraws every row.
        this.choreDistribution = choreDistribution as MutableList<ChoreDistribution>
        notifyDataSetChanged() // Refresh the list with the new chore distribution
    }

    // This will hold all the items of each row
    class ChoreDistributionViewHolder(val view: View): RecyclerView.ViewHolder(view){
        // Once values are set here, it can be accessed from any functions [such as onBindViewHolder()] inside the adapter
        var choreDistributedNameTextView : TextView? = null
        var choreStatusImageView: ImageView? = null

        init {
            choreDistributedNameTextView = view.findViewById(R.id.choreDistributedName)
            choreStatusImageView = view.findViewById(R.id.choreStatusImageView)
        }
    }
}
