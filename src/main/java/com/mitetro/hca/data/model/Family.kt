/*
 * Maps a family record to and from the Firebase Realtime Database; family_id is excluded, so it is
 * never written as a field.
 */
package com.mitetro.hca.data.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Family(
    @get:Exclude
    var family_id: String? ="",

    var family_name: String? ="",
    var family_password: String? ="",

){
    constructor(): this(
        family_id = "",
        family_name = "",
        family_password = ""
    )
}
