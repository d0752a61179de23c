/*
 * Builds the start menu as a title-less Dialog filled from the start layout, wiring each row to a
 * command on the host activity.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Start menu. Help, new game, load and quick load each send their configAction command, then close
 * the dialog.
 */
public class EGStartDialog extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		//ベースとなるダイアログを作成
		final Dialog dialog		= new Dialog(getActivity());
		// requestFeature must run before setContentView, or Android rejects the request once the
		// content is added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);	//タイトルなし
		dialog.setTitle("START");
		dialog.setContentView(R.layout.start);

		TextView title			= dialog.findViewById(R.id.start_title);
		LinearLayout help		= dialog.findViewById(R.id.start_help);
		LinearLayout newgame	= dialog.findViewById(R.id.start_newgame);
		LinearLayout load		= dialog.findViewById(R.id.start_load);
		LinearLayout qload		= dialog.findViewById(R.id.start_quickload);
		// Tapping the title only closes the menu and sends no command.
		title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		help.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The host must be an EGActivity, or this cast fails.
				EGActivity act = (EGActivity)getActivity();
				act.configAction(EGActivity.CONFIG_HELP);
				dismiss();
			}
		});
		newgame.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				EGActivity act = (EGActivity)getActivity();
				act.configAction(EGActivity.CONFIG_NEWGAME);
				dismiss();
			}
		});
		load.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				EGActivity act = (EGActivity)getActivity();
				act.configAction(EGActivity.CONFIG_LOAD);
				dismiss();
			}
		});
		qload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				EGActivity act = (EGActivity)getActivity();
				act.configAction(EGActivity.CONFIG_QUICKLOAD);
				dismiss();
			}
		});

		// DialogFragment shows this Dialog, and dismiss() in the listeners closes it through the
		// fragment.
		return dialog;
	}
}
