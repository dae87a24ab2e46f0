/*
 * String constants shared by the app: node keys, where NODE_CHILDREN marks the child role in
 * RewardAdapter, chore statuses, where only CHORE_DONE shows a chore as done, week offsets and
 * status values.
 */
package com.mitetro.hca.data

const val NODE_CHILDREN = "children"
const val NODE_PARENT = "parent"
const val NODE_FAMILY = "family"
const val NODE_USER = "user"
const val NODE_CHORE = "chore"
const val NODE_CHORE_DISTRIBUTION = "chore_distribution"
const val NODE_REWARD = "reward"
const val NODE_REWARD_REDEMPTION = "reward_redemption"

const val CHORE_NOT_DONE = "NOT_DONE"
const val CHORE_DONE = "DONE"

const val LAST_WEEK = -7
const val CURRENT_WEEK = 0
const val NEXT_WEEK = +7

const val STATUS_PENDING = "pending"
const val STATUS_SUCCESS = "success"
