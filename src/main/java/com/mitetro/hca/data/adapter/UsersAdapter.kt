/*
 * Lists User records in a RecyclerView, each row showing name, role, email and a one-based row
 * number. setUsers swaps in a new list and calls notifyDataSetChanged so every row rebinds.
 * onBindViewHolder fills the four text views from the user at that position.
 */
package com.mitetro.hca.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitetro.hca.R
import com.mitetro.hca.data.model.User

class UsersAdapter : RecyclerView.Adapter<UsersAdapter.UserViewHolder>() {

    var listenerReward: RecyclerViewRewardClickListener?=null
    /**
     * Empty until setUsers is called, so no rows appear before then.
     */
    private var users: MutableList<User> = ArrayList()

    class UserViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var nameTextView: TextView? = view?.findViewById(R.id.name)
        var roleTextView: TextView? = view?.findViewById(R.id.role)
        var emailTextView: TextView? = view?.findViewById(R.id.email)
        var markTextView: TextView? = view?.findViewById(R.id.mark)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int): UserViewHolder {
        return UserViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_family_member, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder?.nameTextView?.text = users[position].user_name
        holder?.roleTextView?.text = users[position].user_role
        holder?.emailTextView?.text = users[position].user_email
        // Taken from the adapter position rather than any user field: the first row shows "1" and
        // the third shows "3".
        holder?.markTextView?.text = (position+1).toString()
    }

    fun setUsers(users: List<User>) {
        // The cast keeps the caller's list object rather than a copy.
        this.users = users as MutableList<User>
        notifyDataSetChanged()
    }
}
