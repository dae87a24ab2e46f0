/*
 * Records a child's redemption of a reward for the Firebase Realtime Database, with redemption_id
 * excluded from the stored fields. The redemption status is kept only inside two combined fields,
 * one joined with the child id and one with the family id.
 */
package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Reward_Redemption(
    @get:Exclude
    var redemption_id: String? = "",

    var children_id_redemption_status: String? = "",  // child id combined with redemption status
    var children_name: String? = "",
    var family_id_redemption_status: String? = "",    // family id combined with redemption status
    var reward_name: String? = "",
    var redemption_date: String? = "",

){
    /**
     * The database builds instances through this no-argument constructor and then sets their
     * properties.
     */
    constructor(): this(
        redemption_id = "",
        children_id_redemption_status = "",
        children_name = "",
        family_id_redemption_status = "",
        reward_name ="",
        redemption_date = "",
    )
}
