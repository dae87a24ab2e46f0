/*
 * Shows a form for a reward: a name, a point cost and a picture chosen from five categories with
 * left and right arrows. The arrows move rewardCatalogueNumber around the range 0 to 4, wrapping
 * at both ends, and changeRewardImage maps that number to a drawable and a Reward category. On
 * "add reward", checkInput requires a name and points. It then calls AppViewModel.addReward with
 * the family id, the category name and a name taken from the signed-in user's display name. The
 * constructor stores the family id in the arguments so a rebuilt dialog restores it, taking mAuth
 * again from the default Firebase instance.
 */
package com.mitetro.hca.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.enums.Reward;
import com.google.firebase.auth.FirebaseAuth;

public class AddRewardDialog extends AppCompatDialogFragment {
    // Let user add a reward available for the kids
    private EditText editTextRewardName, editTextRewardPoints;
    ImageView rewardImage;
    /**
     * Starts at DEFAULT_REWARD to match index 0, because changeRewardImage runs only after an
     * arrow press.
     */
    private Reward rewardCategory = Reward.DEFAULT_REWARD;
    private int rewardCatalogueNumber = 0;
    // Bounds of the reward catalogue
    private final int minRewardNumber = 0, maxRewardNumber = 4;
    // Authentication
    private FirebaseAuth mAuth;
    // Passed on to the view model
    private String familyId;
    // Toasts
    ViewGroup container = null;
    LayoutInflater inflater = null;
    View layout = null;
    TextView toastText = null;
    // App View Model
    private AppViewModel appViewModel = null;
    FragmentActivity activity = null;

    public AddRewardDialog(FirebaseAuth mAuth, String familyId, ViewGroup container, FragmentActivity activity) {
        this.mAuth = mAuth;
        this.familyId = familyId;
        this.container = container;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putString("familyId", familyId);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the dialog on its own (after a rotation, say);
     * onCreateDialog then takes the other constructor's values again.
     */
    public AddRewardDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            familyId = requireArguments().getString("familyId");
            mAuth = FirebaseAuth.getInstance();
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Setup ViewModel
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        View view = inflater.inflate(R.layout.activity_add_reward, null);
        editTextRewardName = view.findViewById(R.id.rewardName);
        editTextRewardPoints = view.findViewById(R.id.rewardPoints);
        rewardImage = view.findViewById(R.id.rewardPicture);

        ImageView leftBtn = view.findViewById(R.id.leftRewardButton);
        ImageView rightBtn = view.findViewById(R.id.rightRewardButton);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left arrow: at 0 it wraps to 4; otherwise it steps down, e.g. 3 becomes 2.
                if (rewardCatalogueNumber == minRewardNumber)
                    rewardCatalogueNumber = maxRewardNumber;
                else
                    rewardCatalogueNumber--;

                changeRewardImage();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right arrow: at 4 it wraps to 0; otherwise it steps up.
                if (rewardCatalogueNumber == maxRewardNumber)
                    rewardCatalogueNumber = minRewardNumber;
                else
                    rewardCatalogueNumber++;

                changeRewardImage();
            }
        });

        // Toast Setup
        layout = getLayoutInflater().inflate(R.layout.custom_toast,
                container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        builder.setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("add reward", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String name = editTextRewardName.getText().toString();
                        // Points are sent as the raw text; this dialog checks only that the text
                        // is not empty.
                        String points = editTextRewardPoints.getText().toString();

                        checkInput(name, points);

                    }
                });

        return builder.create();
    }

    /**
     * Both fields empty gives "Reward Name is required\nReward Points is required"; one empty
     * field gives just its own line.
     */
    public void checkInput(String name, String points){

        boolean emptyName = false, emptyPoints = false;

        if (name.isEmpty())
            emptyName = true;

        if (points.isEmpty())
            emptyPoints = true;

        if(emptyName || emptyPoints){

            String message = "";

            if(emptyName)
                message += "Reward Name is required";

            if(emptyPoints){
                if(emptyName)
                    message += "\n";
                message += "Reward Points is required";
            }

            if(!message.equals("")){
                toastText.setText(message);

                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }
        }
        else{
            // The category is passed as the enum's name. A user must be signed in on mAuth here,
            // because the creator name is read from the current user's display name.
            appViewModel.addReward(familyId, name, points, rewardCategory.toString(), getUserFirstName(mAuth.getCurrentUser().getDisplayName()));
        }

    }

    public void changeRewardImage(){

        // There is no default case, so a number outside 0 to 4 would leave the image and category
        // unchanged; the arrow handlers keep the number inside that range.
        switch (rewardCatalogueNumber){

            case 0:
                rewardImage.setImageResource(R.drawable.ic_reward_default);
                rewardCategory = Reward.DEFAULT_REWARD;
                break;
            case 1:
                rewardImage.setImageResource(R.drawable.ic_money);
                rewardCategory = Reward.MONEY_REWARD;
                break;
            case 2:
                rewardImage.setImageResource(R.drawable.ic_reward_entertainment);
                rewardCategory = Reward.ENTERTAINMENT_REWARD;
                break;
            case 3:
                rewardImage.setImageResource(R.drawable.ic_games24);
                rewardCategory = Reward.GAME_REWARD;
                break;
            case 4:
                rewardImage.setImageResource(R.drawable.ic_reward_food);
                rewardCategory = Reward.FOOD_REWARD;
                break;

        }

    }

    /**
     * Returns everything before the last space: "First Middle Last" gives "First Middle". A name
     * with no space comes back whole, and null comes back as null.
     */
    public String getUserFirstName(String fullName){
        if (fullName != null){
            int index = fullName.lastIndexOf(' ');
            if (index != -1){
                return fullName.substring(0, index);
            }
        }

        return fullName;

    }

}
