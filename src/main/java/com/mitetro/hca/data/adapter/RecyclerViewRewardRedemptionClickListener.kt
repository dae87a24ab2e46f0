/*
 * Callback that receives a tapped view together with a Reward_Redemption item.
 */
package com.mitetro.hca.data.adapter

import android.view.View

import com.mitetro.hca.data.model.Reward_Redemption

interface RecyclerViewRewardRedemptionClickListener {
    fun onRecyclerViewItemClicked(view: View,rewardRedemption: Reward_Redemption)
}
