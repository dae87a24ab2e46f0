/*
 * Exercises the reward screen with a parent and a child of one family: adding, editing and
 * deleting rewards, the child redeeming one with chore points, and the parent confirming it.
 * family() builds the common starting point, and picture and rewardRow read what a dialog or row
 * shows. Data is set up either through the UI or directly through a new AppViewModel. After a
 * direct write the test calls idle before reading rows, since the stubbed database tells its
 * listeners of writes later, on the main thread. Dialog flows are repeated after rotate to check
 * that the rebuilt dialog keeps its content.
 */
package com.mitetro.hca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.model.User;

import org.junit.Test;

public class RewardJobsTest extends AppTest {
    /**
     * Instance fields, so each test method, run on its own instance by JUnit, gets a fresh pair of
     * addresses.
     */
    private final String annEmail = newEmail("ann"), timEmail = newEmail("tim");

    /** Ann (parent) and her child Tim, with Ann signed in on the rewards screen. */
    private MainActivity family() {
        MainActivity activity = createFamily(annEmail, "Ann Smith");
        addMember(activity, "Tim Smith", timEmail, false);
        click(activity, R.id.rewardsButton);
        return activity;
    }

    /**
     * Compares pictures by the drawable resource id the ImageView's drawable was created from, as
     * recorded by Robolectric's shadow.
     */
    private static int picture(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only the first row is read, so tests that use it either hold a single reward or check the
     * one just changed.
     */
    private static View rewardRow(MainActivity activity) {
        return rows(activity.findViewById(R.id.rewardsPanel), R.id.recycler_view_all_reward).getChildAt(0);
    }

    @Test
    public void tabsAreTitledFromTheStrings() {
        TabLayout tabs = family().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rewards", tabs.getTabAt(0).getText());
        assertEquals("Redeemed", tabs.getTabAt(1).getText());
    }

    @Test
    public void addRewardNeedsNameAndPointsAndListsTheReward() {
        MainActivity activity = family();
        click(activity, R.id.addRewardButton);
        // Saving with nothing typed shows both required messages, name first.
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Reward Name is required\nReward Points is required", latestToast());

        click(activity, R.id.addRewardButton);
        AlertDialog dialog = latestDialog();
        View form = dialog.getWindow().getDecorView();
        // Two presses right reach the entertainment picture; three presses left from there reach
        // food, the picture then saved with the reward.
        click(form, R.id.rightRewardButton);
        click(form, R.id.rightRewardButton);
        assertEquals(R.drawable.ic_reward_entertainment, picture(form, R.id.rewardPicture));
        for (int i = 0; i < 3; ++i) click(form, R.id.leftRewardButton);
        assertEquals(R.drawable.ic_reward_food, picture(form, R.id.rewardPicture));
        type(form, R.id.rewardName, "Ice cream");
        type(form, R.id.rewardPoints, "50");
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);

        View row = rewardRow(activity);
        assertEquals("Ice cream", text(row, R.id.rewardNameTextView));
        assertEquals("50", text(row, R.id.rewardPointsTextView));
        // The row shows the parent's first name only, Ann from "Ann Smith", and an edit button,
        // which a signed-in child sees as redeem instead.
        assertEquals("Ann", text(row, R.id.parentNameTextView));
        assertEquals("edit", text(row, R.id.edit_button));
        assertEquals(R.drawable.ic_reward_food, picture(row, R.id.rewardCategoryImageView));

        // Turned while open, the dialog is rebuilt and adds to the same family
        click(activity, R.id.addRewardButton);
        activity = rotate();
        form = latestDialog().getWindow().getDecorView();
        type(form, R.id.rewardName, "Cinema");
        type(form, R.id.rewardPoints, "80");
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Rewards is pressed on the recreated activity so its panel is shown before the rows are
        // counted: Ice cream plus Cinema make two.
        click(activity, R.id.rewardsButton);
        assertEquals(2, rows(activity.findViewById(R.id.rewardsPanel), R.id.recycler_view_all_reward).getChildCount());
    }

    @Test
    public void editRewardFillsTheFieldsUpdatesAndDeletes() {
        MainActivity activity = family();
        // The reward is written straight through AppViewModel with category MONEY_REWARD, which
        // the dialog shows as ic_money.
        new AppViewModel().addReward(activity.familyID, "Cinema", "80", "MONEY_REWARD", "Ann");
        idle();
        click(rewardRow(activity), R.id.edit_button);
        AlertDialog dialog = latestDialog();
        View form = dialog.getWindow().getDecorView();
        assertEquals("Edit Reward", text(form, R.id.rewardTextView));
        assertEquals("Cinema", text(form, R.id.rewardName));
        assertEquals("80", text(form, R.id.rewardPoints));
        assertEquals(R.drawable.ic_money, picture(form, R.id.rewardPicture));
        // Clearing both fields and saving is refused with the same messages as adding, and the row
        // keeps its 80 points.
        type(form, R.id.rewardName, "");
        type(form, R.id.rewardPoints, "");
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Reward Name is required\nReward Points is required", latestToast());
        assertEquals("80", text(rewardRow(activity), R.id.rewardPointsTextView));

        // Turned while open, the dialog is rebuilt with the reward
        click(rewardRow(activity), R.id.edit_button);
        // After turning, the rewards screen is opened again, and the rebuilt edit dialog still
        // holds the reward's name.
        activity = rotate();
        click(activity, R.id.rewardsButton);
        dialog = latestDialog();
        form = dialog.getWindow().getDecorView();
        assertEquals("Cinema", text(form, R.id.rewardName));
        // One press right from the money picture gives entertainment, which the row then shows
        // beside 70 points.
        click(form, R.id.rightRewardButton);
        type(form, R.id.rewardPoints, "70");
        pressDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("70", text(rewardRow(activity), R.id.rewardPointsTextView));
        assertEquals(R.drawable.ic_reward_entertainment, picture(rewardRow(activity), R.id.rewardCategoryImageView));

        click(rewardRow(activity), R.id.edit_button);
        // The neutral button opens a second dialog, and its positive button removes the reward.
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        pressDialogButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The last reward gone, the list is empty
        assertEquals(0, rows(activity.findViewById(R.id.rewardsPanel), R.id.recycler_view_all_reward).getChildCount());
    }

    @Test
    public void childRedeemsWithPointsAndParentConfirms() {
        MainActivity parent = family();
        // Ice cream costs 60 and Tim is given 100 points, so one redemption leaves 40 and a second
        // is refused.
        new AppViewModel().addReward(parent.familyID, "Ice cream", "60", "FOOD_REWARD", "Ann");
        User tim = user(timEmail);
        tim.setUser_chore_points(100);
        new AppViewModel().updateUser(tim);

        MainActivity child = signIn(signOut(parent), timEmail, PASSWORD);
        click(child, R.id.rewardsButton);
        // A signed-in child gets no add button, and the row button reads redeem instead of edit.
        assertEquals(View.GONE, child.findViewById(R.id.addRewardButton).getVisibility());
        assertEquals("redeem", text(rewardRow(child), R.id.edit_button));
        // Redeeming takes the points at once and adds a pending row to the redeemed list, worded
        // from the child's own view.
        click(rewardRow(child), R.id.edit_button);
        assertEquals(40, (int) user(timEmail).getUser_chore_points());
        View pending = rows(child.findViewById(R.id.rewardsPanel), R.id.recycler_view_reward_redemption).getChildAt(0);
        assertEquals("You redeemed Ice cream", text(pending, R.id.rewardRedemptionTextView));
        assertEquals(R.drawable.ic_pending, picture(pending, R.id.statusImageView));

        // 40 points left do not cover a second one
        click(rewardRow(child), R.id.edit_button);
        assertEquals("You do not have enough points for Ice cream", latestToast());
        // The refused attempt leaves both the points and the redeemed list unchanged.
        assertEquals(40, (int) user(timEmail).getUser_chore_points());
        assertEquals(1, rows(child.findViewById(R.id.rewardsPanel), R.id.recycler_view_reward_redemption).getChildCount());

        // Signed in again, the parent sees the same redemption under the child's full name.
        MainActivity again = signIn(signOut(child), annEmail, PASSWORD);
        click(again, R.id.rewardsButton);
        // Turned, the redeemed tab is rebuilt
        again = rotate();
        click(again, R.id.rewardsButton);
        View row = rows(again.findViewById(R.id.rewardsPanel), R.id.recycler_view_reward_redemption).getChildAt(0);
        assertEquals("Tim Smith redeemed Ice cream", text(row, R.id.rewardRedemptionTextView));
        // Tapping the status image asks for confirmation; confirming raises the parent's total
        // rewards to 1 and drops the pending row.
        click(row, R.id.statusImageView);
        AlertDialog confirm = latestDialog();
        assertEquals("Have you given Ice cream to Tim Smith?", shadowOf(confirm).getTitle());
        pressDialogButton(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Congrats for rewarding Tim Smith", latestToast());
        assertEquals(1, (int) user(annEmail).getUser_total_rewards());
        // The last pending redemption gone, the list is empty
        assertEquals(0, rows(again.findViewById(R.id.rewardsPanel), R.id.recycler_view_reward_redemption).getChildCount());
    }
}
