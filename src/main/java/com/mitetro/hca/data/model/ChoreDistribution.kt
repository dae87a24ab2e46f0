package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

/**
 * chore_distribution_id is left out of stored data. Extra snapshot fields are ignored, and missing
 * ones keep their defaults.
 */
@IgnoreExtraProperties
data class ChoreDistribution(
    @get:Exclude var chore_distribution_id: String? = "",
    var user_id_chore_repeat_date: String? = "",
    var family_id: String? = "",
    var chore_name: String? = "",
    var chore_status: String? = "",
    var chore_difficulty: Float? = 0.0f,
    var family_id_chore_week: String? = ""
) {
    // Default values create a no-argument default constructor, which is needed
    // for deserialization from a DataSnapshot.
}
