/*
 * Shows a form for a new chore: a name field, a weekday spinner and a difficulty slider whose
 * label shows points. The constructor saves the family id in the fragment arguments so that
 * onCreateDialog can restore it when the fragment manager rebuilds the dialog through the empty
 * constructor. onCreateDialog inflates the form and a toast layout. The "add chore" button then
 * reads the three inputs and hands them to checkInput, which either passes them to
 * AppViewModel.addChore or shows the custom toast.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mitetro.hca.R;
import com.mitetro.hca.data.AppViewModel;
import com.google.android.material.slider.Slider;

public class AddChoreDialog extends AppCompatDialogFragment {
    // Let user add a chore
    private EditText editTextChoreName;
    private Spinner spinnerRepeatChore;
    private Slider sliderChoreDifficulty;
    // Passed on to the view model
    private String familyId;
    // Toasts
    ViewGroup container = null;
    LayoutInflater inflater = null;
    View layout = null;
    TextView toastText = null;
    // App View Model
    private AppViewModel appViewModel = null;
    /**
     * onCreateDialog treats a null activity as the sign that the dialog was rebuilt and that its
     * fields must be filled again.
     */
    FragmentActivity activity = null;

    /**
     * The family id also goes into the arguments bundle, which survives a rebuild while the fields
     * do not. The container and the activity cannot go there, so they are looked up again instead.
     */
    public AddChoreDialog(String familyId, ViewGroup container, FragmentActivity activity) {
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
    public AddChoreDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Rebuilt through the no-argument constructor: the values come again from the
            // arguments and the activity. The toast looks in container only for a parent that it
            // never holds, so the activity's content view serves.
            familyId = requireArguments().getString("familyId");
            container = requireActivity().findViewById(android.R.id.content);
            activity = requireActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.activity_add_chore, null);

        // Toast Setup
        layout = getLayoutInflater().inflate(R.layout.custom_toast,
                container.findViewById(R.id.custom_toast_container));
        // The inflated toast view is kept here and reused for every toast; only its text changes.
        toastText = layout.findViewById(R.id.text);

        // Setup ViewModel
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        editTextChoreName = view.findViewById(R.id.choreName);
        spinnerRepeatChore = view.findViewById(R.id.repeatChore);

        TextView pointLabel = view.findViewById(R.id.pointLabel);
        sliderChoreDifficulty = view.findViewById(R.id.choreDifficulty);

        sliderChoreDifficulty.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Points are the slider value times 20, cut down to an int: 2.5 gives "50 pts",
                // and 0.33 gives 6.6 and so "6 pts". The label changes only when the slider moves,
                // so until then it shows whatever the layout sets.
                pointLabel.setText((int)(value*20) + " pts");
            }
        });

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

        // The spinner items are the day strings themselves, so the saved repeat value is the day
        // name, e.g. "Monday".
        ArrayAdapter staticAdapter = new ArrayAdapter(activity, R.layout.coloured_spinner, days);
        staticAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerRepeatChore.setAdapter(staticAdapter);

        builder.setView(view)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("add chore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Like any AlertDialog button, this one closes the dialog after the click,
                        // so a missing name is reported only by the toast.
                        String choreName = editTextChoreName.getText().toString();
                        String repeat = spinnerRepeatChore.getSelectedItem().toString();
                        float difficulty = sliderChoreDifficulty.getValue();

                        checkInput(choreName, repeat, difficulty);

                    }
                });

        return builder.create();
    }

    /**
     * Only the name is checked, since the day always comes from the spinner and the slider always
     * holds a value. A name of length zero shows the toast. Anything else, even a name of spaces
     * only, is sent to the view model with the family id.
     */
    public void checkInput(String choreName, String repeat, float difficulty){

        if (!choreName.isEmpty()){

            // Send Input data to view model
            appViewModel.addChore(familyId, choreName, repeat, difficulty);

        }
        else {
            toastText.setText("Chore Name is required");

            Toast toast = new Toast(activity);
            // The toast sits at the bottom of the screen, raised 200 pixels from the edge.
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        }
    }
}
