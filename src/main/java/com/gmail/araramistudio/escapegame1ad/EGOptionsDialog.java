/*
 * A title-less dialog over the options layout: tapping the title row dismisses it, and the
 * vibration seek bar starts from the "value" argument and reports each change to the host
 * activity. The fragment must be given arguments, and its host must be an EGActivity, or the cast
 * in the listener fails.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class EGOptionsDialog extends DialogFragment
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("OPTIONS");
        dialog.setContentView(R.layout.options);

        LinearLayout title = dialog.findViewById(R.id.options_title);
        SeekBar vibration = dialog.findViewById(R.id.options_vibration);
        
        title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        // A Bundle with no "value" key yields 0.
        vibration.setProgress(getArguments().getInt("value"));
		// The listener is attached after setProgress, so restoring the saved value does not call
		// optionAction. Each later change is forwarded at once as OPTIONS_VIBRATION.
		vibration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so any progress change is forwarded.
				EGActivity activity = (EGActivity)getActivity();
				activity.optionAction(EGActivity.OPTIONS_VIBRATION,progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
        return dialog;
	}

}
