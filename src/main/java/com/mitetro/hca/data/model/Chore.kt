package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * chore_id is left out of stored data, and extra snapshot fields are ignored.
 */
@IgnoreExtraProperties
data class Chore(
    @get:Exclude var chore_id: String? = "",
    var family_id: String? = "",
    var chore_name: String? = "",
    var chore_repeat: String? = "",
    var chore_difficulty: Float? = 0.0f
) : Serializable {
    // Default values create a no-argument default constructor, which is needed
    // for deserialization from a DataSnapshot.
}
