/*
 * Callback ChoreDistributionAdapter invokes with a row's tapped status icon and that row's entry.
 */
package com.mitetro.hca.data.adapter

import android.view.View

import com.mitetro.hca.data.model.ChoreDistribution

interface RecyclerViewChoreDistributionClickListener {
    fun onRecyclerViewItemClicked(view: View,choreDistribution: ChoreDistribution)
}
