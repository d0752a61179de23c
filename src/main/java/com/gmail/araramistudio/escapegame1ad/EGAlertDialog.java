/*
 * Shows a confirmation dialog. The caller sets mMessage and mActionType before calling show. OK
 * forwards the action to the hosting EGActivity's configAction, while the title and cancel only
 * close the dialog.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class EGAlertDialog extends DialogFragment {

	public String mMessage;
	public int mActionType;
	
	public EGAlertDialog() {
		mMessage = "";
		// An action type of -1 means none, so OK then only dismisses.
		mActionType = -1;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// ダイアログを生成
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("ALERT");
		dialog.setContentView(R.layout.alert);
		
		// ダイアログ内の各Viewを取得
		TextView title= dialog.findViewById(R.id.alert_title);
		TextView msg = dialog.findViewById(R.id.alert_message);
		Button ok = dialog.findViewById(R.id.alert_ok);
		Button cancel = dialog.findViewById(R.id.alert_cancel);
		
		// ダイアログの各Viewのリスナを設定
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast works only when the dialog is hosted by EGActivity.
				EGActivity configAct = (EGActivity)getActivity();
				if(mActionType >= 0) {
					configAct.configAction(mActionType);
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// メッセージを設定
		msg.setText(mMessage);
		
		return dialog;
	}
	
}
