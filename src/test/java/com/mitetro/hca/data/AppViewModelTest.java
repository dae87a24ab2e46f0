/*
 * Checks AppViewModel directly, with no activity: a child user also gets a children record that
 * can be updated, and deleting a child's only pending redemption leaves an empty list. Each test
 * builds its uid from System.nanoTime, so records from one test do not land in the other's place
 * in the in-memory tree. Observers add every delivered value to a list, and after idle only the
 * last entry is checked.
 */
package com.mitetro.hca.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.mitetro.hca.data.ConstantsKt.NODE_CHILDREN;
import static com.mitetro.hca.data.ConstantsKt.NODE_PARENT;
import static com.mitetro.hca.data.ConstantsKt.STATUS_PENDING;

import com.mitetro.hca.AppTest;
import com.mitetro.hca.data.model.Children;
import com.mitetro.hca.data.model.Reward_Redemption;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AppViewModelTest extends AppTest {
    @Test
    public void childRecordIsKeptBesideTheUserAndUpdated() {
        String uid = "child" + System.nanoTime();
        AppViewModel data = new AppViewModel();
        data.addUser(uid, "family" + uid, NODE_CHILDREN, "Kid", "kid@example.com");
        List<Children> seen = new ArrayList<>();
        data.fetchChildrenByID(uid);
        data.getChildrenByID().observeForever(seen::add);
        idle();
        assertEquals(0, (int) seen.get(seen.size() - 1).getChildren_Coins());
        // A child is kept apart from the parent node; nothing is written there for this uid.
        assertFalse(read(NODE_PARENT + "/" + uid).exists());

        data.updateChildren(uid, new Children(5));
        idle();
        assertEquals(5, (int) seen.get(seen.size() - 1).getChildren_Coins());
    }

    @Test
    public void childsLastPendingRedemptionLeavesAnEmptyList() {
        String uid = "child" + System.nanoTime();
        AppViewModel data = new AppViewModel();
        data.addRewardRedemption(uid, "Kid", "family" + uid, "Ice cream", "17 December 2026", STATUS_PENDING);
        List<List<Reward_Redemption>> seen = new ArrayList<>();
        data.fetchRewardRedemptionByChildrenID(uid);
        data.getRewardRedemptionByFamilyID().observeForever(seen::add);
        idle();
        assertEquals("Ice cream", seen.get(seen.size() - 1).get(0).getReward_name());

        data.deleteRewardRedemption(seen.get(seen.size() - 1).get(0));
        idle();
        // After the only redemption is deleted, the observer still gets a value, an empty list.
        assertEquals(0, seen.get(seen.size() - 1).size());
    }
}
