/*
 * A single-step frame used when a config-type button is touched. It plays the "system" sound at
 * begin, asks for no further steps, and at end opens the dialog chosen by its type.
 */
package com.gmail.araramistudio.escapegame1ad;

import java.io.IOException;

public class EGConfigAnimation implements EGAnimation.Frame {
	
    // コンフィグアニメーションの種類
    public static final int TYPE_CONFIG = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_HINTS = 2;

    private int mType;
    // コンストラクタ
    public EGConfigAnimation(int type) {
        super();
        mType = type;
    }

    // アニメーション開始
    public void beginAnimation(EGProducer producer, EGEffect effect, EGItemBox itembox, EGItemWindow itemwindow) throws IOException {
        effect.play("system");
    }

    // アニメーション継続フラグ
    public boolean nextAnimation() {
        // Returning false makes EGAnimation call endAnimation at once, so the dialog opens right
        // after the sound starts.
        return false;
    }

    // アニメーション待機時間
    public int getWait() {
        return 0;
    }

    // アニメーション終了時に種類に応じたダイアログを表示
    public void endAnimation(EGProducer producer, EGEffect effect, EGItemBox itembox, EGItemWindow itemwindow) throws IOException {
        // Each type opens its own dialog, and an unknown type opens none.
        if(TYPE_CONFIG == mType) {
            EGConfigDialog configDlg = new EGConfigDialog();
            configDlg.show(producer.mFragmentManager, "dialog");
        }
        if(TYPE_START == mType) {
            EGStartDialog startDlg = new EGStartDialog();
            startDlg.show(producer.mFragmentManager, "dialog");
        }
        if(TYPE_HINTS == mType) {
            EGHintDialog hintDlg = new EGHintDialog();
            hintDlg.show(producer.mFragmentManager, "dialog");
        }
    }

}
