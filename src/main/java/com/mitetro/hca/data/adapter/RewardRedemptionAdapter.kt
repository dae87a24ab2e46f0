/*
 * Shows Reward_Redemption records in a RecyclerView, with row text and click handling chosen by
 * the role passed in. setRewardRedemption replaces the whole list and triggers a full rebind, and
 * onBindViewHolder then reads the record at each position. When userRole equals NODE_CHILDREN,
 * rows show a pending icon and "You redeemed …". Otherwise, rows name the child, and tapping the
 * status icon passes that row's record to listener.
 */
package com.mitetro.hca.data.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitetro.hca.R
import com.mitetro.hca.data.NODE_CHILDREN
import com.mitetro.hca.data.model.Reward_Redemption

class RewardRedemptionAdapter(var userRole: String) :
    RecyclerView.Adapter<RewardRedemptionAdapter.RewardRedemptionViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setRewardRedemption is called.
     */
    private var rewardRedemption: MutableList<Reward_Redemption> = ArrayList()
    var listener: RecyclerViewRewardRedemptionClickListener? = null

    class RewardRedemptionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var rewardRedemptionTextView: TextView? =
            view?.findViewById(R.id.rewardRedemptionTextView)
        var dateTextView: TextView? = view?.findViewById(R.id.dateTextView)
        var statusImageView: ImageView? = view?.findViewById(R.id.statusImageView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RewardRedemptionViewHolder {
        return RewardRedemptionViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_reward_redemption, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return rewardRedemption.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RewardRedemptionViewHolder, position: Int) {

        holder?.dateTextView?.text = rewardRedemption[position].redemption_date

        // userRole is read at bind time, so changing it affects only rows bound afterwards.
        if(userRole == NODE_CHILDREN){

            holder?.statusImageView?.setImageResource(R.drawable.ic_pending)
            holder?.rewardRedemptionTextView?.text =
                "You redeemed " + rewardRedemption[position].reward_name
        }
        else{

            // listener is read when the tap happens, so a listener set after binding still
            // receives clicks, and a null listener makes the tap do nothing.
            holder?.statusImageView?.setOnClickListener { view ->
                if (listener != null) {
                    listener!!.onRecyclerViewItemClicked(view, rewardRedemption[position])
                }
            }

            // children_name goes through toString(), so a null name shows as "null". For example,
            // "Ann" and "Toy" give "Ann redeemed Toy".
            holder?.rewardRedemptionTextView?.text =
                rewardRedemption[position].children_name.toString() +
                        " redeemed " + rewardRedemption[position].reward_name
        }
    }

    fun setRewardRedemption(rewardRedemption: List<Reward_Redemption>) {
        // The cast keeps the caller's list object itself rather than a copy, and
        // notifyDataSetChanged makes every visible row rebind from it.
        this.rewardRedemption = rewardRedemption as MutableList<Reward_Redemption>
        notifyDataSetChanged()
    }
}
