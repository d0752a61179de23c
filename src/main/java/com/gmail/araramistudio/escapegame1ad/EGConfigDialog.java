/*
 * Shows the main menu dialog. Each row calls the hosting EGActivity's configAction with one
 * command code and then closes the dialog; tapping the title only closes it. Help, save, back and
 * options are handled inside configAction. Load opens a further confirmation dialog instead of
 * loading at once.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EGConfigDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ダイアログを生成
        Dialog dialog = new Dialog(getActivity());
        // Must be requested before setContentView takes effect.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("CONFIG");
        dialog.setContentView(R.layout.config);

        // ダイアログ内の各Viewを取得
        LinearLayout title = dialog.findViewById(R.id.config_title);
        TextView help = dialog.findViewById(R.id.config_help);
        TextView save = dialog.findViewById(R.id.config_save);
        TextView load = dialog.findViewById(R.id.config_load);
        TextView back = dialog.findViewById(R.id.config_back);
        TextView options = dialog.findViewById(R.id.config_options);

        // ダイアログの各Viewのリスナを設定
        // 閉じるボタンはタイトル部分
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // ヘルプ(解説画面)ボタン
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means this dialog works only when hosted by EGActivity.
                EGActivity configAct = (EGActivity)getActivity();
                configAct.configAction(EGActivity.CONFIG_HELP);
                // The command runs before this dialog closes.
                dismiss();
            }
        });
        // セーブボタン
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EGActivity configAct = (EGActivity)getActivity();
                configAct.configAction(EGActivity.CONFIG_SAVE);
                dismiss();
            }
        });
        // ロードボタン
        load.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EGActivity configAct = (EGActivity)getActivity();
                configAct.configAction(EGActivity.CONFIG_LOAD);
                dismiss();
            }
        });
        // バックトゥタイトルボタン
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EGActivity configAct = (EGActivity)getActivity();
                configAct.configAction(EGActivity.CONFIG_BACKTOTITLE);
                dismiss();
            }
        });
        // オプションボタン
        options.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EGActivity configAct = (EGActivity)getActivity();
                configAct.configAction(EGActivity.CONFIG_OPTIONS);
                dismiss();
            }
        });

        return dialog;
    }

}
