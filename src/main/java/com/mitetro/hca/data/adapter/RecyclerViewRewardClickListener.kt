/*
 * Callback RewardAdapter invokes with the tapped edit or redeem button and that row's reward.
 */
package com.mitetro.hca.data.adapter

import android.view.View

import com.mitetro.hca.data.model.Reward

interface RecyclerViewRewardClickListener {
    fun onRecyclerViewItemClicked(view: View,reward : Reward)
}
