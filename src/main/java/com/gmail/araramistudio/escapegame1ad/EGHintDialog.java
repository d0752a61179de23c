/*
 * A dialog fragment that shows the hints layout without a title bar. Tapping the title view closes
 * the dialog.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class EGHintDialog extends DialogFragment
{
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    final Dialog dialog;
    LinearLayout title;

    //----------------------------------------------------------------------
    // ダイアログのセットアップ
    //----------------------------------------------------------------------
    dialog = new Dialog(getActivity());
    // This must precede setContentView; a window feature cannot be requested after content is
    // added.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setTitle("HINT");
    dialog.setContentView(R.layout.hints);

    //----------------------------------------------------------------------
    title = dialog.findViewById(R.id.hint_title);

    //----------------------------------------------------------------------
    // 表示領域の設定 : リターンボタン
    //----------------------------------------------------------------------
    title.setOnClickListener(new View.OnClickListener()
    {
      // Dismissing through the fragment also removes the fragment, not only the dialog window.
      public void onClick(View v)
      {
        dismiss();
      }
    });
    
    return dialog;
  }
}
