/*
 * A dialog fragment that shows four pages of help without a title bar. setPage inflates the chosen
 * page layout into the content container, enables or disables the previous and next buttons at the
 * ends, and sets the page label. The prev and next listeners move mPage by one within 1 to 4, and
 * tapping the title view dismisses the dialog. The view fields are only filled in onCreateDialog,
 * so setPage must not run before it.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EGHelpDialog extends DialogFragment
{
  protected LinearLayout mLayout;
  protected Button mPrev;
  protected Button mNext;
  protected TextView mPageLabel;
  /**
   * Current page, always 1 to 4. It changes only inside setPage, and only after a page layout has
   * loaded.
   */
  protected int mPage;
  
  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGHelpDialog()
  {
    mPage = 1;
  }
  
  //----------------------------------------------------------------------
  // ダイアログ生成
  //----------------------------------------------------------------------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    final Dialog dialog;
    LinearLayout title;

    //----------------------------------------------------------------------
    // ダイアログのセットアップ
    //----------------------------------------------------------------------
    dialog = new Dialog(getActivity());
    // A window feature has to be requested before setContentView, which is why this call comes
    // first.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setTitle("HELP");
    dialog.setContentView(R.layout.help);

    //----------------------------------------------------------------------
    title     = dialog.findViewById(R.id.help_title);
    mLayout   = dialog.findViewById(R.id.help_contents);
    mPrev     = dialog.findViewById(R.id.help_prev);
    mNext     = dialog.findViewById(R.id.help_next);
    // These fields are read again by setPage and the button listeners, so they must be found
    // before setPage(1) runs.
    mPageLabel = dialog.findViewById(R.id.help_page);

    //----------------------------------------------------------------------
    // 最初のページの表示
    //----------------------------------------------------------------------
    setPage(1);

    //----------------------------------------------------------------------
    // とじるボタンの登録
    //----------------------------------------------------------------------
    title.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        dismiss();
      }
    });

    //----------------------------------------------------------------------
    // 前ページボタンの登録
    //----------------------------------------------------------------------
    mPrev.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The lower-bound check adds to the disabled state that setPage gives the button on page
        // 1.
        if (1 < mPage)
        {
          setPage(mPage-1);
        }
      }
    });

    //----------------------------------------------------------------------
    // 次ページボタンの登録
    //----------------------------------------------------------------------
    mNext.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The upper bound of 4 matches the four page layouts that setPage knows.
        if (4>mPage)
        {
          setPage(mPage+1);
        }
      }
    });

    return dialog;
  }

  /**
   * Maps a page number to its layout. Any value outside 1 to 4 leaves ResID at 0, so the views,
   * buttons, label and mPage all stay unchanged.
   */
  private void setPage(int Page)
  {
    int ResID;
    
    //----------------------------------------------------------------------
    // レイアウトの選択
    //----------------------------------------------------------------------
    ResID = 0;
    if (1==Page)
    {
      ResID = R.layout.help_p1;
    }
    if (2==Page)
    {
      ResID = R.layout.help_p2;
    }
    if (3==Page)
    {
      ResID = R.layout.help_p3;
    }
    if (4==Page)
    {
      ResID = R.layout.help_p4;
    }

    //----------------------------------------------------------------------
    // レイアウトの読み込み
    //----------------------------------------------------------------------
    if (0 != ResID)
    {
      EGActivity act;
      // The host activity must be an EGActivity; the cast fails at run time otherwise.
      act = (EGActivity)getActivity();
      
      // The old page is removed first; without this the inflated pages would stack up in the
      // container.
      mLayout.removeAllViews();
      // Passing mLayout as the root attaches the new page to it directly.
      act.getLayoutInflater().inflate(ResID,mLayout);
      // Page 1 disables previous and page 4 disables next, so a user cannot click past either end.
      mPrev.setEnabled(1 != Page);
      mNext.setEnabled(4 != Page);
      
      if (1==Page)
      {
        mPageLabel.setText(R.string.help_page1);
      }
      if (2==Page)
      {
        mPageLabel.setText(R.string.help_page2);
      }
      if (3==Page)
      {
        mPageLabel.setText(R.string.help_page3);
      }
      if (4==Page)
      {
        mPageLabel.setText(R.string.help_page4);
      }

      // The page number is stored last, only once a valid page has been shown.
      mPage = Page;
    }
  }
}
