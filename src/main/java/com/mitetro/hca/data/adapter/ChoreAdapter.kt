package com.mitetro.hca.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitetro.hca.R
import com.mitetro.hca.data.model.Chore

/**
 * Shows chores in a list and forwards taps on each row's edit icon.
 */
class ChoreAdapter : RecyclerView.Adapter<ChoreAdapter.ChoreViewHolder>() {
    /**
     * Optional; with no listener set, edit taps do nothing.
     */
    var listener: RecyclerViewChoreClickListener? = null
    private var chores: MutableList<Chore> = ArrayList()

    // Where you will include the recycler view init steps
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoreViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Not attached here because RecyclerView adds the row itself.
        val listItem = layoutInflater.inflate(R.layout.recycler_view_chores, parent, false)
        return ChoreViewHolder(listItem)
    }

    // This will specify how many recycler view items
    override fun getItemCount(): Int {
        return chores.size
    }

    // Populating the item on the list with appropriate data values
    override fun onBindViewHolder(holder: ChoreViewHolder, position: Int) {
        holder.choreNameTextView?.text = chores[position].chore_name
        holder.repeatChoreTextView?.text = "Repeat Every " + chores[position].chore_repeat
        setChoreDifficulty(chores[position].chore_difficulty,holder.choreDifficultyTextView)

        holder.editChoreImageView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // The chore is looked up when tapped, using the position this row was bound at.
                listener?.onRecyclerViewItemClicked(view,chores[position])
            }
        })
    }

    fun setChores(chores: List<Chore>) {
        // Keeps the caller's list itself, not a copy; the whole list is redrawn afterwards.
        this.chores = chores as MutableList<Chore>
        notifyDataSetChanged() // Refresh the list with the new chores
    }

    private fun setChoreDifficulty(choreDifficulty: Float?, choreDifficultyTextView: TextView?) {
        // Only the whole values 1 to 5 have a label; any other value, null included, clears the
        // text that a reused row still shows.
        when(choreDifficulty){
            1f -> choreDifficultyTextView?.text = "Very Easy"
            2f -> choreDifficultyTextView?.text = "Easy"
            3f -> choreDifficultyTextView?.text = "Average"
            4f -> choreDifficultyTextView?.text = "Difficult"
            5f -> choreDifficultyTextView?.text = "Extreme"
            else -> choreDifficultyTextView?.text = ""
        }
    }

    // This will hold all the items of each row
    class ChoreViewHolder(val view: View): RecyclerView.ViewHolder(view){
        // Once values are set here, it can be accessed from any functions [such as onBindViewHolder()] inside the adapter
        var choreNameTextView : TextView? = null
        var repeatChoreTextView : TextView? = null
        var choreDifficultyTextView : TextView? = null
        var editChoreImageView: ImageView? = null

        /**
         * Views are found once per holder, not on every bind.
         */
        init {
            choreNameTextView = view.findViewById(R.id.choreName)
            repeatChoreTextView = view.findViewById(R.id.repeatChore)
            choreDifficultyTextView = view.findViewById(R.id.choreDifficulty)
            editChoreImageView = view.findViewById(R.id.editChore)
        }
    }
}
