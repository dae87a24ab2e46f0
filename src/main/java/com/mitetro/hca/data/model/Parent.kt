/*
 * Holds a parent's coin count, which starts as null, for database mapping.
 */
package com.mitetro.hca.data.model

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class Parent (
    var Parent_Coins:Int? = null
){
    constructor() : this(
        Parent_Coins = null
    )
}
