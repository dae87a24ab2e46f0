package com.mitetro.hca.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.mitetro.hca.data.ConstantsKt.NODE_CHILDREN;
import static com.mitetro.hca.data.ConstantsKt.NODE_PARENT;

import com.mitetro.hca.AppTest;
import com.mitetro.hca.data.model.Children;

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
        assertFalse(read(NODE_PARENT + "/" + uid).exists());

        data.updateChildren(uid, new Children(5));
        idle();
        assertEquals(5, (int) seen.get(seen.size() - 1).getChildren_Coins());
    }
}
