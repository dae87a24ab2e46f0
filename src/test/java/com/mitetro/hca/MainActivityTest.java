package com.mitetro.hca;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void createFamilySignsTheParentIn() {
        MainActivity activity = createFamily(newEmail("ann"), "Ann Smith");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signInForm).getVisibility());
        assertEquals("parent", activity.userRole);
    }
}
