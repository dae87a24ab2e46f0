/*
 * Shows an existing reward in an editable dialog and saves or removes it through AppViewModel.
 * onCreateDialog fills the name, points and category image from the reward. The two arrow buttons
 * step rewardCatalogueNumber around a ring of five categories, and each step redraws the image and
 * sets rewardCategory through changeRewardImage. The update button hands the typed text to
 * checkInput, which either writes name, points and the current category into the same reward
 * object and calls updateReward, or shows a custom toast naming the empty fields. The delete
 * button opens a second yes/no dialog and deletes only on yes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.enums.Reward;

public class EditRewardDialog extends AppCompatDialogFragment {

    private TextView rewardTextView;
    private EditText editTextRewardName;
    private EditText editTextRewardPoints;
    ImageView rewardImage;
    /**
     * The category written back on update. It is kept in step with rewardCatalogueNumber because
     * changeRewardImage and setInitialRewardImage set both together.
     */
    private Reward rewardCategory=Reward.DEFAULT_REWARD;

    private int rewardCatalogueNumber=0; //represents the reward image shown

    private final int minRewardNumber=0; //represents the minimum value of rewardCatalogueNumber
    private final int maxRewardNumber=4; //represents the maximum value of rewardCatalogueNumber


    ViewGroup container =null;
    LayoutInflater inflater =null;
    View layout = null;
    TextView toastText = null;
    FragmentActivity activity;
    private AppViewModel appViewModel=null;
    /**
     * Edited in place: checkInput sets its fields before passing it to updateReward, and the
     * delete confirmation passes this same object to deleteReward.
     */
    private com.mitetro.hca.data.model.Reward reward;
    private String familyId;


    /**
     * Puts the reward and family id into the arguments bundle as well as the fields, so that a
     * rebuild through the no-argument constructor can read them back; container and activity are
     * not in the bundle and are recovered in onCreateDialog instead.
     */
    public EditRewardDialog(com.mitetro.hca.data.model.Reward reward,String familyId,ViewGroup container, FragmentActivity activity) {
        this.familyId=familyId;
        this.container=container;
        this.activity=activity;
        this.reward=reward;
        Bundle args = new Bundle();
        args.putString("familyId", familyId);
        args.putSerializable("reward", reward);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the dialog on its own (after a rotation, say);
     * onCreateDialog then takes the other constructor's values again.
     */
    public EditRewardDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            familyId = requireArguments().getString("familyId");
            reward = (com.mitetro.hca.data.model.Reward) requireArguments().getSerializable("reward");
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // ViewModelProvider(this) scopes the view model to this dialog fragment, so it is separate
        // from any instance scoped to the activity.
        appViewModel=new ViewModelProvider(this).get(AppViewModel.class);
        View view = inflater.inflate(R.layout.activity_add_reward,null);


        editTextRewardName= view.findViewById(R.id.rewardName);
        editTextRewardPoints= view.findViewById(R.id.rewardPoints);
        rewardImage= view.findViewById(R.id.rewardPicture);
        rewardTextView= view.findViewById(R.id.rewardTextView);

        editTextRewardName.setText(reward.getReward_name());
        editTextRewardPoints.setText(reward.getReward_points());
        rewardTextView.setText("Edit Reward");
        // This must run after rewardImage is looked up, since it sets that view's image. It also
        // seeds rewardCatalogueNumber, so the arrows start from the reward's saved category.
        setInitialRewardImage();

        /**************Implementation of the Left and Right Keys**********/
        ImageView leftRewardButton = view.findViewById(R.id.leftRewardButton);
        ImageView rightRewardButton = view.findViewById(R.id.rightRewardButton);

        leftRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wraps around: from 0 the left arrow jumps to 4 (FOOD_REWARD); otherwise it steps
                // down by one, so 2 becomes 1 (MONEY_REWARD).
                if(rewardCatalogueNumber==minRewardNumber)
                    rewardCatalogueNumber=maxRewardNumber;
                else
                    rewardCatalogueNumber-=1;
                changeRewardImage();
            }
        });
        rightRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From 4 the right arrow wraps to 0 (DEFAULT_REWARD); otherwise it steps up by
                // one, so 1 becomes 2.
                if(rewardCatalogueNumber==maxRewardNumber)
                    rewardCatalogueNumber=minRewardNumber;
                else
                    rewardCatalogueNumber+=1;
                changeRewardImage();
            }
        });

        //toast_view
        layout = getLayoutInflater().inflate(R.layout.custom_toast,container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        builder.setView(view)
               .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       //nothing , cancel
                   }
               })
                .setNeutralButton("delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation is a separate AlertDialog built from the fragment's
                        // context; only its yes button calls deleteReward, and no does nothing.
                        Dialog confirmDialog = new AlertDialog.Builder(requireContext())
                                .setTitle(getString(R.string.delete))
                                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        appViewModel.deleteReward(reward);
                                    }
                                })
                                .setNegativeButton("no", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        confirmDialog.show();

                    }
                })
                .setPositiveButton("update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button's listener returns, so on empty
                        // input the toast appears after the edit dialog has already gone.
                        String rewardName = editTextRewardName.getText().toString();
                        String rewardPoints = editTextRewardPoints.getText().toString();
                        checkInput(rewardName, rewardPoints);
                    }
                });


        final AlertDialog alertDialog = builder.create();

        //This piece of code enables the defining of the color of the deletion button
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog's buttons exist only once it is shown, so getButton is called here
                // rather than right after create().
                Button deleteButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                deleteButton.setTextColor(ContextCompat.getColor(EditRewardDialog.this.getActivity(),R.color.redError));
            }
        });


        return alertDialog;


    }

    /**
     * Saves only when both strings are non-empty; a field holding only spaces counts as non-empty
     * and is saved. Otherwise a message is built from the empty fields. For example, with both
     * empty it gives the two required lines joined by a newline, which is shown in the custom
     * toast layout.
     */
    public void checkInput(String rewardName,String rewardPoints){
        boolean emptyName=rewardName.isEmpty();
        boolean emptyPoints=rewardPoints.isEmpty();

        if( !(emptyName) && !(emptyPoints) ){
            reward.setReward_name(rewardName);
            reward.setReward_points(rewardPoints);
            // setInitialRewardImage matches the stored category against strings such as
            // "FOOD_REWARD", so this string must keep that form for the image and catalogue number
            // to be restored the next time the reward is edited.
            reward.setReward_category(rewardCategory.toString());
            appViewModel.updateReward(reward);
        }
        else{
            String message="";
            if(emptyName){
                message+="Reward Name is required";
            }
            if(emptyPoints){
                if (emptyName)
                    message+="\n";
                message+="Reward Points is required";
            }
            // In this branch at least one field is empty, so message is never empty and the toast
            // is always shown.
            if(!message.equals("")){
                toastText.setText(message);
                Toast toast = new Toast(activity);
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }

    }

    /**
     * Maps rewardCatalogueNumber to an image and a category: 0 default, 1 money, 2 entertainment,
     * 3 game, 4 food. A value outside 0 to 4 matches no case and leaves both unchanged; the arrow
     * handlers keep the number inside that range.
     */
    public void changeRewardImage(){
        //Method which 1) chooses the proper reward image and 2) defines the category
        switch(rewardCatalogueNumber){
            case 0:
                rewardImage.setImageResource(R.drawable.ic_reward_default);
                rewardCategory=Reward.DEFAULT_REWARD;
                break;
            case 1:
                rewardImage.setImageResource(R.drawable.ic_money);
                rewardCategory=Reward.MONEY_REWARD;
                break;
            case 2:
                rewardImage.setImageResource(R.drawable.ic_reward_entertainment);
                rewardCategory=Reward.ENTERTAINMENT_REWARD;
                break;
            case 3:
                rewardImage.setImageResource(R.drawable.ic_games24);
                rewardCategory=Reward.GAME_REWARD;
                break;
            case 4:
                rewardImage.setImageResource(R.drawable.ic_reward_food);
                rewardCategory=Reward.FOOD_REWARD;
                break;
        }
    }

    /**
     * Works as the reverse of changeRewardImage: from the stored category string it sets the
     * image, the enum and the catalogue number, using the same numbering so the arrows continue
     * from the right place. For example, "GAME_REWARD" gives 3, so the right arrow then moves to 4
     * (food). An unknown string matches no case and leaves the defaults, 0 and DEFAULT_REWARD,
     * with the layout's own image. A null string makes the switch throw NullPointerException.
     */
    public void setInitialRewardImage(){

        String rewardCategory=reward.getReward_category();

        switch (rewardCategory){
            case "DEFAULT_REWARD":
                rewardImage.setImageResource(R.drawable.ic_reward_default);
                this.rewardCategory=Reward.DEFAULT_REWARD;
                rewardCatalogueNumber=0;
                break;
            case "FOOD_REWARD":
                rewardImage.setImageResource(R.drawable.ic_reward_food);
                this.rewardCategory=Reward.FOOD_REWARD;
                rewardCatalogueNumber=4;
                break;
            case "ENTERTAINMENT_REWARD":
                rewardImage.setImageResource(R.drawable.ic_reward_entertainment);
                this.rewardCategory=Reward.ENTERTAINMENT_REWARD;
                rewardCatalogueNumber=2;
                break;
            case "MONEY_REWARD":
                rewardImage.setImageResource(R.drawable.ic_money);
                this.rewardCategory=Reward.MONEY_REWARD;
                rewardCatalogueNumber=1;
                break;
            case "GAME_REWARD":
                rewardImage.setImageResource(R.drawable.ic_games24);
                this.rewardCategory=Reward.GAME_REWARD;
                rewardCatalogueNumber=3;
                break;
        }
    }


}
