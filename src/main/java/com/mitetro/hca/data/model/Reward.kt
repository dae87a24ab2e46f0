package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * reward_id is excluded from the database's serialization, so it is never written as a field; reward_points is
 * stored as text.
 */
@IgnoreExtraProperties
data class Reward (
    @get:Exclude
    var reward_id: String? = "",

    var family_id: String? = "",
    var reward_name: String? = "",
    var reward_points: String? = "",
    var reward_category: String? = "",
    var parent_name: String? = "",

) : Serializable {
    constructor(): this(
        reward_id = "",
        family_id = "",
        reward_name = "",
        reward_points = "",
        reward_category = "",
        parent_name = "",
    )
}
