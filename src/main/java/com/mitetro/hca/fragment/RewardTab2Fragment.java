/*
 * Shows a list of reward redemptions and acts on taps on an item's status icon. The role and
 * family id travel in the fragment's argument bundle and are reread in onCreateView. In
 * onViewCreated they pick which view-model fetch runs: a child's own redemptions by their sign-in
 * uid, or the whole family's redemptions plus the signed-in user's record. Two observers on the
 * view model fill the adapter and cache that user. Tapping an item's status icon opens a yes/no
 * dialog; yes deletes the redemption, shows a custom toast and adds one to the cached user's
 * reward total.
 */
package com.mitetro.hca.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.ConstantsKt;
import com.mitetro.hca.data.adapter.RecyclerViewRewardRedemptionClickListener;
import com.mitetro.hca.data.adapter.RewardRedemptionAdapter;
import com.mitetro.hca.data.model.Reward_Redemption;
import com.mitetro.hca.data.model.User;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class RewardTab2Fragment extends Fragment implements RecyclerViewRewardRedemptionClickListener {

    private AppViewModel appViewModel = null;
    private RewardRedemptionAdapter adapter = null;
    /**
     * Parent passed to onCreateView, kept so onViewCreated can look up the toast container inside
     * it.
     */
    ViewGroup container = null;
    LayoutInflater inflater = null;
    /**
     * Custom toast view, inflated once in onViewCreated and reused for every toast; toastText is
     * its text field.
     */
    View layout = null;
    TextView toastText = null;
    FirebaseAuth mAuth;
    /**
     * childrenID is set only for the child role, from the signed-in uid.
     */
    String childrenID = null, familyID, userRole;
    /**
     * Filled by the user observer; stays null until that LiveData emits.
     */
    User loggedInUser;

    /**
     * Both values go into the argument bundle as well as the fields, because only the bundle
     * reaches an instance that the framework rebuilds with the no-argument constructor.
     */
    public RewardTab2Fragment(String familyID, String userRole) {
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
    public RewardTab2Fragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Reread from the arguments so a rebuilt fragment, whose fields start empty, gets the same
        // values; requireArguments throws if none were set.
        familyID = requireArguments().getString("familyID");
        userRole = requireArguments().getString("userRole");
        this.container = container;
        // The provider is scoped to this fragment, so the view model outlives configuration
        // changes but is not shared with other fragments.
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        return inflater.inflate(R.layout.fragment_parent_reward_tab2, container, false);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast, container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        adapter = new RewardRedemptionAdapter(userRole);
        adapter.setListener(this);

        RecyclerView recyclerViewAllRewards = view.findViewById(R.id.recycler_view_reward_redemption);
        recyclerViewAllRewards.setAdapter(adapter);

        // The role string picks the data source; equals is called on userRole, so it must not be
        // null.
        if (userRole.equals(ConstantsKt.NODE_CHILDREN)) {
            childrenID = mAuth.getCurrentUser().getUid();
            appViewModel.fetchRewardRedemptionByChildrenID(childrenID);
        } else {
            appViewModel.fetchRewardRedemptionByFamilyID(familyID);
            // Only this branch requests the signed-in user's record, which the yes button later
            // needs to raise the reward total.
            appViewModel.fetchUserByID(mAuth.getCurrentUser().getUid());
        }

        // Observers are bound to the view's lifecycle, so they stop when the view is destroyed,
        // even if the fragment lives on.
        appViewModel.getUserByID().observe(getViewLifecycleOwner(), new Observer<User>() {
            @Override
            public void onChanged( User user ) {
                loggedInUser = user;
            }
        });

        // Both role branches read their list from this same LiveData, and each emission replaces
        // the adapter's list.
        appViewModel.getRewardRedemptionByFamilyID().observe(getViewLifecycleOwner(), new Observer<List<Reward_Redemption>>() {
            @Override
            public void onChanged( List<Reward_Redemption> rewardsList ) {
                adapter.setRewardRedemption(rewardsList);
            }
        });
    }

    @Override
    public void onRecyclerViewItemClicked( View view, Reward_Redemption rewardRedemption ) {
        // Only taps on the status icon open the dialog; any other view id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.statusImageView:
                String messageText = "Have you given " + rewardRedemption.getReward_name() + " to " + rewardRedemption.getChildren_name() + "?";
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext())
                        .setTitle(messageText)
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                // Deletion and the toast come before the null check below, so they
                                // happen even when the user record has not arrived.
                                appViewModel.deleteRewardRedemption(rewardRedemption);
                                toastText.setText("Congrats for rewarding " + rewardRedemption.getChildren_name());

                                Toast toast = new Toast(getActivity());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                // Not counted if the user's record has not come yet
                                if (loggedInUser == null)
                                    return;
                                // Adds one to the stored total, for example 4 becomes 5, then
                                // writes the whole user back through the view model.
                                int total_reward = loggedInUser.getUser_total_rewards();
                                loggedInUser.setUser_total_rewards(total_reward + 1);
                                appViewModel.updateUser(loggedInUser);
                            }
                        })
                        .setNegativeButton("no", new DialogInterface.OnClickListener() {
                            // Choosing no only closes the dialog and changes nothing.
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {}
                        });
                alertDialogBuilder.create().show();
                break;
        }
    }
}
