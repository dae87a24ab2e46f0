/*
 * Represents a family member account stored in the Firebase Realtime Database, with a role,
 * contact details and chore and reward counters. user_id is excluded, so it is never written as a
 * field, and unknown stored properties are ignored on read. The counters start at 0 but may be
 * null.
 */
package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class User(
    @get:Exclude
    var user_id: String? = "",

    var family_id: String? = "",
    var user_role: String? = "",
    var user_name: String? = "",
    var user_email: String? = "",

    var user_total_chore_difficulty_assigned: Int? = 0,
    var user_total_chore_points_earned: Int? = 0,
    var user_chore_points: Int? = 0,


    var user_total_chore_done: Int? = 0,
    var user_total_rewards: Int? = 0,


){
    /**
     * The database builds instances through this constructor before filling in their properties.
     */
    constructor(): this(
        user_id = "",
        family_id = "",
        user_role = "",
        user_name = "",
        user_email = "",
        user_total_chore_difficulty_assigned = 0,
        user_total_chore_points_earned = 0,
        user_chore_points = 0,
        user_total_chore_done = 0,
        user_total_rewards = 0,)
}
