/*
 * Rewards tab: lists the family's rewards and, depending on the role, lets parents add and edit
 * them or lets children redeem them. The constructor stores the family and role in the arguments,
 * and onCreateView reads them back, so a fragment the manager rebuilds through the empty
 * constructor gets the same values. onViewCreated builds the adapter, starts the reward fetch and
 * observer, and branches on role: children get their own User record loaded, and everyone else
 * gets the add button. Row clicks return through onRecyclerViewItemClicked, which opens the edit
 * dialog or redeems against that loaded record.
 */
package com.mitetro.hca.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.mitetro.hca.data.adapter.RecyclerViewRewardClickListener;
import com.mitetro.hca.data.adapter.RewardAdapter;
import com.mitetro.hca.data.model.Reward;
import com.mitetro.hca.data.model.User;
import com.mitetro.hca.dialog.AddRewardDialog;
import com.mitetro.hca.dialog.EditRewardDialog;
import com.google.firebase.auth.FirebaseAuth;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Lists the family's rewards. Parents add rewards and edit them from a row's button; children
 * redeem them with their chore points.
 */
public class RewardTab1Fragment extends Fragment implements RecyclerViewRewardClickListener {

    /**
     * Scoped to this fragment, so its LiveData is separate from the activity's AppViewModel; that
     * is why the child's record is fetched again here.
     */
    private AppViewModel appViewModel = null;
    private RewardAdapter adapter = null;
    ViewGroup container = null;
    View layout = null;
    TextView toastText = null;
    FirebaseAuth mAuth;
    String familyID, userRole;
    /**
     * Null until the child's record arrives; stays null for parents.
     */
    User loggedInUser;

    /**
     * Both fields are overwritten from the arguments in onCreateView, so the arguments are what
     * count.
     */
    public RewardTab1Fragment(String familyID, String userRole) {
        this.familyID = familyID;
        this.userRole = userRole;
        Bundle args = new Bundle();
        args.putString("familyID", familyID);
        args.putString("userRole", userRole);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the fragment on its own (after a rotation, say) and
     * hands it the arguments that the other constructor set.
     */
    public RewardTab1Fragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // requireArguments throws if a fragment was created without arguments.
        familyID = requireArguments().getString("familyID");
        userRole = requireArguments().getString("userRole");
        this.container = container;
        // The model is made here rather than in onViewCreated because onViewCreated's fetch and
        // observe calls need it.
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        return inflater.inflate(R.layout.fragment_parent_reward_tab1, container, false);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        layout = getLayoutInflater().inflate(R.layout.custom_toast, container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        // The adapter gets the role, so rows can differ for parents and children.
        adapter = new RewardAdapter(userRole);
        adapter.setListenerReward(this);

        RecyclerView recyclerViewAllRewards = view.findViewById(R.id.recycler_view_all_reward);
        recyclerViewAllRewards.setAdapter(adapter);

        appViewModel.fetchRewardsByFamilyID(familyID);
        // Tied to the view's lifecycle, so the observer goes away with the view and a rebuilt view
        // registers a new one.
        appViewModel.getRewardByFamilyID().observe(getViewLifecycleOwner(), new Observer<List<Reward>>() {
            @Override
            public void onChanged( List<Reward> rewards ) {
                adapter.setRewards(rewards);
            }
        });

        ImageButton addRewardButton = view.findViewById(R.id.addRewardButton);
        // Children redeem rewards; only parents add them. A child's points are read from their
        // own User record.
        if (userRole.equals(ConstantsKt.NODE_CHILDREN)) {
            addRewardButton.setVisibility(View.GONE);
            // Assumes a signed-in user; the record then keeps loggedInUser current with the stored
            // points.
            appViewModel.fetchUserByID(mAuth.getCurrentUser().getUid());
            appViewModel.getUserByID().observe(getViewLifecycleOwner(), new Observer<User>() {
                @Override
                public void onChanged( User user ) {
                    loggedInUser = user;
                }
            });
        } else {
            addRewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    DialogFragment dialog = new AddRewardDialog(mAuth, familyID, container, getActivity());
                    dialog.show(getActivity().getSupportFragmentManager(), "add reward dialog");
                }
            });
        }
    }

    @Override
    public void onRecyclerViewItemClicked( View view, Reward reward ) {
        // Only a row's edit button acts; children reuse that same button to redeem.
        if (view.getId() != R.id.edit_button)
            return;
        // Every role other than NODE_CHILDREN is treated as a parent here.
        if (!userRole.equals(ConstantsKt.NODE_CHILDREN)) {
            DialogFragment dialog = new EditRewardDialog(reward, familyID, container, getActivity());
            dialog.show(getActivity().getSupportFragmentManager(), "edit reward dialog");
            return;
        }
        // The reward's points are taken off the child's points, and the redemption waits for a
        // parent to confirm it.
        int points = Integer.parseInt(reward.getReward_points());
        // A missing record counts as too few points. Example: with 50 points, a 30-point reward
        // leaves 20 and files a redemption, while a 60-point reward only shows the toast.
        if (loggedInUser != null && loggedInUser.getUser_chore_points() >= points) {
            loggedInUser.setUser_chore_points(loggedInUser.getUser_chore_points() - points);
            appViewModel.updateUser(loggedInUser);
            // The date is the day, the full month name in the device's language, and the year.
            String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd MMMM yyyy"));
            appViewModel.addRewardRedemption(loggedInUser.getUser_id(), loggedInUser.getUser_name(), familyID,
                    reward.getReward_name(), today, ConstantsKt.STATUS_PENDING);
        } else {
            toastText.setText("You do not have enough points for " + reward.getReward_name());
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }
}
