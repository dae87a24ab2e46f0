package com.mitetro.hca.data.model

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Snapshot fields without a matching property are ignored when deserializing.
 */
@IgnoreExtraProperties
data class Children(
    var Children_Coins: Int? = null,
) {
    // Null default values create a no-argument default constructor, which is needed
    // for deserialization from a DataSnapshot.
}
