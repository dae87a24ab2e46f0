package com.mitetro.hca.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitetro.hca.R
import com.mitetro.hca.data.NODE_CHILDREN
import com.mitetro.hca.data.model.Reward

/**
 * userRole is fixed for the adapter; the value NODE_CHILDREN turns the row button into "redeem".
 */
class RewardAdapter ( var userRole:String) : RecyclerView.Adapter<RewardAdapter.RewardViewHolder>(){
    /**
     * Optional; with no listener set, button taps do nothing.
     */
    var listenerReward: RecyclerViewRewardClickListener? = null
    private var rewards: MutableList<Reward> = ArrayList()

    // Where you will include the recycler view init steps
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.recycler_view_all_reward, parent, false)
        return RewardViewHolder(listItem)
    }

    // This will specify how many recycler view items
    override fun getItemCount(): Int {
        return rewards.size
    }

    // Populating the item on the list with appropriate data values
    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        setRewardImage(rewards[position].reward_category,holder.rewardCategoryImageView)
        holder.rewardNameTextView?.text = rewards[position].reward_name
        holder.parentNameTextView?.text = rewards[position].parent_name
        holder.rewardPointsTextView?.text = rewards[position].reward_points

        // The same listener gets the tap whether the button reads edit or redeem.
        holder.editRedeemButton?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                listenerReward?.onRecyclerViewItemClicked(view,rewards[position])
            }
        })

        // ---- To change "edit" to "redeem" ----
        if (userRole == NODE_CHILDREN){
            // For other roles the text set in the layout stays. Every row gets the same role, so
            // recycled rows stay consistent.
            holder.editRedeemButton?.text = "redeem"
        }
    }

    fun setRewards(rewards: List<Reward>) {
        // Keeps the caller's list itself, not a copy, and redraws all rows.
        this.rewards = rewards as MutableList<Reward>
        notifyDataSetChanged() // Refresh the list with the new rewards
    }

    private fun setRewardImage(
        rewardCategory: String?,
        rewardImage:ImageView?
    ){
        // A category not listed here, or null, leaves the image as it was.
        when(rewardCategory){
            "DEFAULT_REWARD" -> rewardImage?.setImageResource(R.drawable.ic_reward_default)
            "FOOD_REWARD" -> rewardImage?.setImageResource(R.drawable.ic_reward_food)
            "ENTERTAINMENT_REWARD" -> rewardImage?.setImageResource(R.drawable.ic_reward_entertainment)
            "MONEY_REWARD" -> rewardImage?.setImageResource(R.drawable.ic_money)
            "GAME_REWARD" -> rewardImage?.setImageResource(R.drawable.ic_games24)
        }
    }


    // This will hold all the items of each row
    class RewardViewHolder(val view: View): RecyclerView.ViewHolder(view){
        // Once values are set here, it can be accessed from any functions [such as onBindViewHolder()] inside the adapter
        var rewardCategoryImageView : ImageView? = null
        var rewardNameTextView: TextView? = null
        var parentNameTextView: TextView? = null
        var rewardPointsTextView: TextView? = null
        var editRedeemButton : TextView? = null

        init {
            rewardCategoryImageView = view.findViewById(R.id.rewardCategoryImageView)
            rewardNameTextView = view.findViewById(R.id.rewardNameTextView)
            parentNameTextView = view.findViewById(R.id.parentNameTextView)
            rewardPointsTextView = view.findViewById(R.id.rewardPointsTextView)
            // The button is found by the edit_button id and held as a TextView so its text can
            // change.
            editRedeemButton = view.findViewById(R.id.edit_button)
        }
    }

}
