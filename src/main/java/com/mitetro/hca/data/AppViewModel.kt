/*
 * Reads and writes family, user, chore, reward and redemption records in Firebase Realtime
 * Database and hands the results to the UI through LiveData. The add, update and delete methods
 * write model objects under fixed top-level nodes. The fetch methods attach listeners whose
 * callbacks copy matching records into private MutableLiveData, and observers see these through
 * read-only getters. New records take their id from push(), which is stored both as the node key
 * and inside the object, so later update and delete calls can address the node by that id. Several
 * queries match composite strings built by concatenating an id with a status, weekday or week
 * value, so the write side and the read side must concatenate in the same order.
 */
package com.mitetro.hca.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitetro.hca.data.model.Children
import com.mitetro.hca.data.model.Chore
import com.mitetro.hca.data.model.ChoreDistribution
import com.mitetro.hca.data.model.Family
import com.mitetro.hca.data.model.Parent
import com.mitetro.hca.data.model.Reward
import com.mitetro.hca.data.model.Reward_Redemption
import com.mitetro.hca.data.model.User
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * ViewModel holding database references and observable state; results arrive asynchronously after
 * a fetch call, so observers see data only once the matching listener has fired.
 */
class AppViewModel : ViewModel() {
    /**
     * One reference per top-level node, named by the NODE_ constants; every write in this class
     * goes to a child of one of these references.
     */
    private val dbFamily = FirebaseDatabase.getInstance().getReference(NODE_FAMILY)
    private val dbReward = FirebaseDatabase.getInstance().getReference(NODE_REWARD)
    private val dbUser = FirebaseDatabase.getInstance().getReference(NODE_USER)
    private val dbParent = FirebaseDatabase.getInstance().getReference(NODE_PARENT)
    private val dbChildren = FirebaseDatabase.getInstance().getReference(NODE_CHILDREN)
    private val dbRewardRedemption =
        FirebaseDatabase.getInstance().getReference(NODE_REWARD_REDEMPTION)
    private val dbChore = FirebaseDatabase.getInstance().getReference(NODE_CHORE)
    private val dbChoreDistribution =
        FirebaseDatabase.getInstance().getReference(NODE_CHORE_DISTRIBUTION)

    /**
     * Each private MutableLiveData is set only inside listener callbacks in this class; the
     * matching public getter below exposes it as read-only LiveData.
     */
    private val _users = MutableLiveData<List<User>>()
    private val _userByID = MutableLiveData<User>()
    private val _childrenByID = MutableLiveData<Children>()
    private val _familyByID = MutableLiveData<Family>()
    private val _rewardByFamilyID = MutableLiveData<List<Reward>>()
    private val _choresByFamilyID = MutableLiveData<List<Chore>>()
    private val _rewardRedemptionByFamilyID = MutableLiveData<List<Reward_Redemption>>()
    /**
     * Seven per-weekday lists, one for each fetch<Day>ChoresByID method; each list is filled only
     * by its own day's query.
     */
    private val _mondayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _tuesdayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _wednesdayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _thursdayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _fridayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _saturdayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    private val _sundayChoresByID = MutableLiveData<List<ChoreDistribution>>()
    /**
     * Existence flags; each is set to snapshot.exists() on every callback, so a flag can return to
     * false once the last matching record is gone.
     */
    private val _isChoreDistributionExists = MutableLiveData<Boolean>()
    private val _isCurrentWeekChoreDistributionExists = MutableLiveData<Boolean>()
    private val _isNextWeekChoreDistributionExists = MutableLiveData<Boolean>()

    val users: LiveData<List<User>>
        get() = _users
    val userByID: LiveData<User>
        get() = _userByID
    val childrenByID: LiveData<Children>
        get() = _childrenByID
    val familyByID : LiveData<Family>
        get() = _familyByID
    val rewardByFamilyID: LiveData<List<Reward>>
        get() = _rewardByFamilyID
    val choreByFamilyID: LiveData<List<Chore>>
        get() = _choresByFamilyID
    val rewardRedemptionByFamilyID : LiveData<List<Reward_Redemption>>
        get() = _rewardRedemptionByFamilyID
    /**
     * Per-day views observed separately, so a screen can show each weekday's chores from its own
     * stream.
     */
    val mondayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _mondayChoresByID
    val tuesdayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _tuesdayChoresByID
    val wednesdayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _wednesdayChoresByID
    val thursdayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _thursdayChoresByID
    val fridayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _fridayChoresByID
    val saturdayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _saturdayChoresByID
    val sundayChoresByID : LiveData<List<ChoreDistribution>>
        get() = _sundayChoresByID
    val isChoreDistributionExists: LiveData<Boolean>
        get() = _isChoreDistributionExists
    val isCurrentWeekChoreDistributionExists : LiveData<Boolean>
        get() = _isCurrentWeekChoreDistributionExists
    val isNextWeekChoreDistributionExists : LiveData<Boolean>
        get() = _isNextWeekChoreDistributionExists

    /**
     * Creates a family and its first member in two separate writes: first the family record under
     * a fresh push key, then the user record tied to that key. Each setValue can succeed or fail
     * on its own.
     */
    fun addFamily(
        familyName: String,
        familyPassword: String,
        userID: String,
        userRole: String,
        userName: String,
        userEmail: String
    ) {
        // family_id starts null and is filled from the push key before saving, so the stored
        // record contains its own id.
        val family = Family(null, familyName, familyPassword)
        // push() makes a unique, time-ordered key on the client without a round trip; nothing is
        // stored until setValue runs.
        val familyReference = dbFamily.push()
        family.family_id = familyReference.key
        // Writes under the same key that push() returned; the !! holds because a reference made by
        // push() always has a key.
        dbFamily.child(family.family_id!!).setValue(family)
        // Passing the new id links the creator to this family; userRole then decides whether a
        // Parent or Children record is also created.
        addUser(userID, family.family_id!!, userRole, userName, userEmail)
    }

    /**
     * Keys the user by the caller-supplied userID rather than by a push key. Calling this again
     * for the same id overwrites the whole user record and sets its five numeric fields back to 0.
     */
    fun addUser(
        userID: String,
        familyID: String,
        userRole: String,
        userName: String,
        userEmail: String
    ) {
        val user = User(userID, familyID, userRole, userName, userEmail, 0, 0, 0, 0, 0)
        dbUser.child(userID).setValue(user)
        // The role string is compared with the node names themselves. A role equal to NODE_PARENT
        // gets Parent(0) under the parent node, a role equal to NODE_CHILDREN gets Children(0)
        // under the children node, and any other role gets only the user record.
        if (userRole == NODE_PARENT) {
            val parent = Parent(0)
            dbParent.child(userID).setValue(parent)
        } else if (userRole == NODE_CHILDREN) {
            val children = Children(0)
            dbChildren.child(userID).setValue(children)
        }
    }

    /**
     * reward_points is kept as the String given and is not parsed. The reward is saved under a
     * push key that is also copied into reward_id, so updateReward and deleteReward can find it
     * later.
     */
    fun addReward(
        family_id: String,
        reward_name: String,
        reward_points: String,
        reward_category: String,
        parent_name: String
    ) {
        val reward = Reward(null, family_id, reward_name, reward_points, reward_category, parent_name)
        val rewardReference = dbReward.push()
        reward.reward_id = rewardReference.key
        dbReward.child(reward.reward_id!!).setValue(reward)
    }

    /**
     * Builds two composite fields by appending redemption_status to the child id and to the family
     * id. With children_id "c1", family_id "f1" and status "S", the stored values are "c1S" and
     * "f1S". The fetch methods search with STATUS_PENDING appended, so they return only records
     * added with exactly that status string.
     */
    fun addRewardRedemption(
        children_id: String,
        children_name: String,
        family_id: String,
        reward_name: String,
        redemption_date: String,
        redemption_status: String
    ) {
        val rewardRedemption = Reward_Redemption(
            null,
            children_id + redemption_status,
            children_name,
            family_id + redemption_status,
            reward_name,
            redemption_date
        )
        val rewardRedemptionReference = dbRewardRedemption.push()
        rewardRedemption.redemption_id = rewardRedemptionReference.key
        dbRewardRedemption.child(rewardRedemption.redemption_id!!).setValue(rewardRedemption)
    }

    /**
     * Stores one chore occurrence for one user, together with composite values for the day and
     * week queries. User "u1", chore_repeat "Monday" and chore_week "W" give "u1MondayW", the
     * value that fetchMondayChoresByID("u1", "W") searches for. Family "f1" with week "W" gives
     * "f1W", the same concatenation that the week-existence checks use.
     */
    fun addChoreDistribution(user_id: String, family_id: String, chore_name: String, chore_repeat: String, chore_status: String, chore_difficulty: Float, chore_week: String) {
        val choreDistribution = ChoreDistribution(null, user_id + chore_repeat + chore_week, family_id, chore_name, chore_status, chore_difficulty, family_id + chore_week)
        val choreDistributionReference = dbChoreDistribution.push()
        choreDistribution.chore_distribution_id = choreDistributionReference.key
        dbChoreDistribution.child(choreDistribution.chore_distribution_id!!).setValue(choreDistribution)
    }

    /**
     * Replaces the whole node at the object's id with the object as it is now. The object must
     * carry chore_distribution_id, as the lists from the day fetches do.
     */
    fun updateChoreDistribution(choreDistribution: ChoreDistribution) {
        dbChoreDistribution.child(choreDistribution.chore_distribution_id!!).setValue(choreDistribution)
    }

    /**
     * Same push-key pattern as addReward: the generated key becomes both chore_id and the node
     * name.
     */
    fun addChore(family_id: String, chore_name: String, chore_repeat: String, chore_difficulty: Float) {
        val chore = Chore(null, family_id, chore_name, chore_repeat, chore_difficulty)
        val choreReference = dbChore.push()
        chore.chore_id = choreReference.key
        dbChore.child(chore.chore_id!!).setValue(chore)
    }

    /**
     * Replaces the stored chore with this object; chore_id must be set, as it is on chores from
     * fetchChoresByFamilyID.
     */
    fun updateChore(chore: Chore) {
        dbChore.child(chore.chore_id!!).setValue(chore)
    }

    fun updateUser(user: User) {
        dbUser.child(user.user_id!!).setValue(user)
    }

    /**
     * Writing null removes the chore node and everything under it. Distributions are stored under
     * their own node, and this method leaves them in place.
     */
    fun deleteChore(chore: Chore) {
        dbChore.child(chore.chore_id!!).setValue(null)
    }

    /**
     * Full overwrite at reward_id; the object's current fields become the stored reward.
     */
    fun updateReward(reward: Reward) {
        dbReward.child(reward.reward_id!!).setValue(reward)
    }

    /**
     * Removes only the reward node, by writing null at reward_id.
     */
    fun deleteReward(reward: Reward) {
        dbReward.child(reward.reward_id!!).setValue(null)
    }

    /**
     * Removes one redemption, addressed by the redemption_id that the fetch methods copy in from
     * the node key.
     */
    fun deleteRewardRedemption(rewardRedemption: Reward_Redemption) {
        dbRewardRedemption.child(rewardRedemption.redemption_id!!).setValue(null)
    }

    /**
     * Uses the user id as the key, the same key addUser used for Children(0), so this replaces
     * that record.
     */
    fun updateChildren(children_id: String, children: Children) {
        dbChildren.child(children_id).setValue(children)
    }

    /**
     * Attaches a listener that stays active, so _userByID updates each time the user node changes.
     * If the node does not exist, nothing is emitted and observers keep any earlier value.
     */
    fun fetchUserByID(userID: String) {
        val userRef = FirebaseDatabase.getInstance().getReference(NODE_USER).child(userID)

        userRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val user = snapshot.getValue(User::class.java)
                    user?.user_id = snapshot.key // Set the user ID manually
                    _userByID.value = user
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Same lasting-listener pattern as fetchUserByID. The node key is not copied into the object,
     * so the Children value carries only its stored fields.
     */
    fun fetchChildrenByID(userID: String) {
        val childrenRef = FirebaseDatabase.getInstance().getReference(NODE_CHILDREN).child(userID)

        childrenRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val children = snapshot.getValue(Children::class.java)
                    _childrenByID.value = children
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Uses a single-value listener, unlike the user and children fetches, so familyByID holds the
     * family as it was read once and later changes are not pushed.
     */
    fun fetchFamilyByID(familyID: String) {
        val familyRef = FirebaseDatabase.getInstance().getReference(NODE_FAMILY).child(familyID)
        familyRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val family = snapshot.getValue(Family::class.java)
                    _familyByID.value = family
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }


    /**
     * Matches users whose family_id child equals familyID exactly. When nothing matches, _users is
     * left unchanged, whereas the reward and chore fetches publish an empty list in that case.
     */
    fun fetchUsersByFamilyID(familyID: String) {
        val query = dbUser.orderByChild("family_id").equalTo(familyID)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val userList = mutableListOf<User>()
                    // Each child of the result is one user. Its node key is copied into user_id,
                    // and entries that fail to map to User are skipped rather than added as null.
                    snapshot.children.forEach { userSnapshot ->
                        val user = userSnapshot.getValue(User::class.java)
                        user?.apply {
                            user.user_id = userSnapshot.key
                        }
                        user?.let { userList.add(it) }
                    }
                    _users.value = userList
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Publishes an empty list when nothing matches, so observers can clear a stale list after the
     * family's last reward is deleted.
     */
    fun fetchRewardsByFamilyID(familyID: String) {
        val query = dbReward.orderByChild("family_id").equalTo(familyID)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val rewardList = mutableListOf<Reward>()
                    snapshot.children.forEach { rewardSnapshot ->
                        val reward = rewardSnapshot.getValue(Reward::class.java)
                        reward?.apply {
                            reward.reward_id = rewardSnapshot.key
                        }
                        reward?.let { rewardList.add(it) }
                    }
                    _rewardByFamilyID.value = rewardList
                } else {
                    _rewardByFamilyID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Same query-and-map pattern as the reward fetch; each chore gets its node key as chore_id, so
     * it can be passed back to updateChore or deleteChore.
     */
    fun fetchChoresByFamilyID(familyID: String) {
        val query = dbChore.orderByChild("family_id").equalTo(familyID)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<Chore>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(Chore::class.java)
                        chore?.apply {
                            chore.chore_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    _choresByFamilyID.value = choreList
                } else {
                    _choresByFamilyID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }


    /**
     * Queries the composite field for familyID + STATUS_PENDING, so only redemptions added with
     * that status appear. A redemption added with any other status string is stored but is never
     * returned here.
     */
    fun fetchRewardRedemptionByFamilyID(familyID: String) {
        val query = dbRewardRedemption.orderByChild("family_id_redemption_status").equalTo(familyID + STATUS_PENDING)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val rewardRedemptionList = mutableListOf<Reward_Redemption>()
                    snapshot.children.forEach { rewardRedemptionSnapshot ->
                        val rewardRedemption = rewardRedemptionSnapshot.getValue(Reward_Redemption::class.java)
                        rewardRedemption?.apply {
                            rewardRedemption.redemption_id = rewardRedemptionSnapshot.key
                        }
                        rewardRedemption?.let { rewardRedemptionList.add(it) }
                    }
                    _rewardRedemptionByFamilyID.value = rewardRedemptionList
                } else {
                    _rewardRedemptionByFamilyID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Same pattern, keyed by child id + STATUS_PENDING; its results are posted to
     * _rewardRedemptionByFamilyID, the LiveData that the family query also fills.
     */
    fun fetchRewardRedemptionByChildrenID(childrenID: String) {
        val query = dbRewardRedemption.orderByChild("children_id_redemption_status").equalTo(childrenID + STATUS_PENDING)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val rewardRedemptionList = mutableListOf<Reward_Redemption>()
                    snapshot.children.forEach { rewardRedemptionSnapshot ->
                        val rewardRedemption = rewardRedemptionSnapshot.getValue(Reward_Redemption::class.java)
                        rewardRedemption?.apply {
                            rewardRedemption.redemption_id = rewardRedemptionSnapshot.key
                        }
                        rewardRedemption?.let { rewardRedemptionList.add(it) }
                    }
                    _rewardRedemptionByFamilyID.value = rewardRedemptionList
                } else {
                    _rewardRedemptionByFamilyID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Runs the same query as doesNextWeekChoreDistributionExistsByFamilyID and differs only in the
     * flag it sets; the week comes from the choreWeek argument. familyID "f1" with week "W"
     * searches for "f1W".
     */
    fun doesCurrentWeekChoreDistributionExistsByFamilyID(familyID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("family_id_chore_week").equalTo(familyID + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                _isCurrentWeekChoreDistributionExists.value = snapshot.exists()
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Sets the next-week flag from the same concatenation, so the caller passes the following
     * week's value as choreWeek.
     */
    fun doesNextWeekChoreDistributionExistsByFamilyID(familyID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("family_id_chore_week").equalTo(familyID + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                _isNextWeekChoreDistributionExists.value = snapshot.exists()
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }


    /**
     * Checks for any distribution in the family, whatever its week, by matching only family_id.
     */
    fun doesChoreDistributionExistByFamilyID(familyID: String) {
        val query = dbChoreDistribution.orderByChild("family_id").equalTo(familyID)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                _isChoreDistributionExists.value = snapshot.exists()
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * The day name is part of the search value, so records appear here only when chore_repeat was
     * exactly "Monday". With userID "u1" and week "W" the value is "u1MondayW".
     */
    fun fetchMondayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Monday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        // Copies the node key into the id so updateChoreDistribution can write
                        // back to the same node.
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    _mondayChoresByID.value = choreList
                } else {
                    // Handle the case where there are no chores for Monday
                    _mondayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Same as the Monday query with "Tuesday" in the middle of the search value, for example
     * "u1TuesdayW".
     */
    fun fetchTuesdayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Tuesday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    // Replaces the whole Tuesday list on every change rather than merging, so the
                    // list always mirrors the current query result.
                    _tuesdayChoresByID.value = choreList
                } else {
                    _tuesdayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Wednesday variant; records appear only when chore_repeat was stored as exactly "Wednesday".
     */
    fun fetchWednesdayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Wednesday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                        chore.chore_distribution_id = choreSnapshot.key
                    }
                        chore?.let { choreList.add(it) }
                    }
                    _wednesdayChoresByID.value = choreList
                } else {
                    // An empty list is published when nothing matches, so the Wednesday view
                    // clears instead of keeping old entries.
                    _wednesdayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Thursday variant of the same day query; the search value is userID + "Thursday" + choreWeek.
     */
    fun fetchThursdayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Thursday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    _thursdayChoresByID.value = choreList
                } else {
                    _thursdayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Friday variant; the order userID, day, week must match the order used in
     * addChoreDistribution, or nothing is found.
     */
    fun fetchFridayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Friday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    _fridayChoresByID.value = choreList
                } else {
                    _fridayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Saturday variant, with the same mapping and empty-list handling as the other days.
     */
    fun fetchSaturdayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Saturday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    _saturdayChoresByID.value = choreList
                } else {
                    _saturdayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Sunday variant; like the other six, it leaves its listener attached, so the list refreshes
     * whenever a matching distribution is added, changed or removed.
     */
    fun fetchSundayChoresByID(userID: String, choreWeek: String) {
        val query = dbChoreDistribution.orderByChild("user_id_chore_repeat_date").equalTo(userID + "Sunday" + choreWeek)
        query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val choreList = mutableListOf<ChoreDistribution>()
                    snapshot.children.forEach { choreSnapshot ->
                        val chore = choreSnapshot.getValue(ChoreDistribution::class.java)
                        chore?.apply {
                            chore.chore_distribution_id = choreSnapshot.key
                        }
                        chore?.let { choreList.add(it) }
                    }
                    // Entries that fail to map are dropped, so the list may be shorter than the
                    // number of matching nodes.
                    _sundayChoresByID.value = choreList
                } else {
                    _sundayChoresByID.value = mutableListOf()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }


}
