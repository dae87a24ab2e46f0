/*
 * Shows the chore form filled with an existing chore so the user can change it or delete it. The
 * chore and the family id go into the arguments, the chore as a Serializable, so a rebuilt dialog
 * can restore them. onCreateDialog reuses the add-chore layout, retitles it, copies the name,
 * repeat day and difficulty into the widgets, and offers update, delete and cancel. Update runs
 * checkInput, which writes the inputs back into the same Chore object and passes it to
 * AppViewModel.updateChore. Delete asks for confirmation first and then calls deleteChore.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.mitetro.hca.data.model.Chore;
import com.google.android.material.slider.Slider;

public class EditChoreDialog extends AppCompatDialogFragment {
    // Let user edit or delete a chore
    private EditText editTextChoreName;
    private TextView choreTitleTextView;
    private Spinner spinnerRepeatChore;
    private Slider sliderChoreDifficulty;
    // Passed on to the view model
    private String familyId;
    /**
     * After a rebuild this is the copy deserialized from the arguments, not the object the caller
     * passed in.
     */
    private Chore chore;
    // Toasts
    ViewGroup container = null;
    LayoutInflater inflater = null;
    View layout = null;
    TextView toastText = null;
    // App View Model
    private AppViewModel appViewModel = null;
    FragmentActivity activity = null;

    public EditChoreDialog(Chore chore, String familyId, ViewGroup container, FragmentActivity activity) {
        this.chore = chore;
        this.familyId = familyId;
        this.container = container;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putString("familyId", familyId);
        // The whole chore is stored, so a rebuilt dialog needs nothing reloaded to fill its
        // fields.
        args.putSerializable("chore", chore);
        setArguments(args);
    }

    /**
     * For the fragment manager, which rebuilds the dialog on its own (after a rotation, say);
     * onCreateDialog then takes the other constructor's values again.
     */
    public EditChoreDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            familyId = requireArguments().getString("familyId");
            chore = (Chore) requireArguments().getSerializable("chore");
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Same layout as AddChoreDialog; the title is changed to "Edit Chore" below.
        View view = inflater.inflate(R.layout.activity_add_chore, null);

        // Toast Setup
        layout = getLayoutInflater().inflate(R.layout.custom_toast,
                container.findViewById(R.id.custom_toast_container));
        toastText = layout.findViewById(R.id.text);

        // Setup ViewModel
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        choreTitleTextView = view.findViewById(R.id.choreTitleTextView);
        editTextChoreName = view.findViewById(R.id.choreName);
        spinnerRepeatChore = view.findViewById(R.id.repeatChore);
        sliderChoreDifficulty = view.findViewById(R.id.choreDifficulty);

        // Edit fields with values copied from Chore that was clicked
        choreTitleTextView.setText("Edit Chore");
        editTextChoreName.setText(chore.getChore_name());

        // Repeat Spinner
        String[] days = new String[] {
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday",
                "Sunday"
        };

        ArrayAdapter staticAdapter = new ArrayAdapter(activity, R.layout.coloured_spinner, days);
        staticAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerRepeatChore.setAdapter(staticAdapter);

        // getPosition finds the stored day by equality, e.g. "Wednesday" gives 2. The stored
        // repeat value therefore has to match one of these strings exactly to be preselected.
        int spinnerPosition = staticAdapter.getPosition(chore.getChore_repeat());
        spinnerRepeatChore.setSelection(spinnerPosition);

        // The stored difficulty must be a value the layout's slider accepts for its range and
        // step.
        sliderChoreDifficulty.setValue(chore.getChore_difficulty());

        builder.setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNeutralButton("delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The neutral button closes the edit dialog, so the confirmation appears
                        // as a separate dialog: "yes" deletes the chore and "no" does nothing.
                        Dialog confirmDialog = new AlertDialog.Builder(requireContext())
                                .setTitle(getString(R.string.delete))
                                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Delete Chore
                                        appViewModel.deleteChore(chore);
                                    }
                                })
                                .setNegativeButton("no", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();

                        confirmDialog.show();

                    }
                })
                .setPositiveButton("update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String choreName = editTextChoreName.getText().toString();
                        String repeat = spinnerRepeatChore.getSelectedItem().toString();
                        float difficulty = sliderChoreDifficulty.getValue();

                        checkInput(choreName, repeat, difficulty);

                    }
                });

        return builder.create();
    }

    /**
     * The edits are written into the chore object itself before updateChore is called. An empty
     * name changes nothing on the chore and only shows the toast.
     */
    public void checkInput(String choreName, String repeat, float difficulty){

        if (!choreName.isEmpty()){

            // Send Input data to view model
            chore.setChore_name(choreName);
            chore.setChore_repeat(repeat);
            chore.setChore_difficulty(difficulty);
            appViewModel.updateChore(chore);

        }
        else {
            toastText.setText("Chore Name is required");

            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        }
    }
}
