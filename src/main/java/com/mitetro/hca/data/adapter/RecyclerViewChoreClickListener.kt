/*
 * Callback ChoreAdapter invokes with the tapped edit icon and that row's chore.
 */
package com.mitetro.hca.data.adapter

import android.view.View

import com.mitetro.hca.data.model.Chore

interface RecyclerViewChoreClickListener {
    fun onRecyclerViewItemClicked(view: View,chore: Chore)
}
