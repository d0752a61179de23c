/*
 * Hosts the game screen. onCreate builds a full-screen layout, starts the ad banner, creates the
 * producer and then the effect manager, and hands both to the view before showing the "title"
 * scene. The producer is created first because the effect manager reads its database and its
 * stored vibration option. Dialogs call back into configAction and optionAction with the command
 * constants below. These route to the view, to the producer's save and load, and to the effect
 * settings.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class EGActivity extends FragmentActivity {

    // EGProducer、EGEffect、EGViewマネージャの実体
    private EGProducer mEGProducer;
    private EGEffect mEGEffect;
    private EGView mEGView;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the no-title
        // request comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eg);

        // The ads SDK is initialized with the app ID from resources before the banner loads its
        // request.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();

        mEGView = findViewById(R.id.egView);
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // バイブレータサービスを取得
        Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        // A failure here is only logged, so the activity stays shown with whatever parts were
        // built before the exception.
        try {
            // EGProducerを生成
            mEGProducer = new EGProducer();
            mEGProducer.create(getApplication(), getSupportFragmentManager());
            // EGEffectを生成
            mEGEffect = new EGEffect();
            mEGEffect.create(mEGProducer, getApplication(), vib);
            // The stored option is turned into vibration patterns right after the effect records
            // are loaded.
            mEGEffect.setVibratePower(mEGProducer.loadOptionVibration());
            // EGProducer、EGEffectをEGViewにセット
            mEGView.setProducer(mEGProducer, mEGEffect);
            // タイトル画面をセット
            mEGView.setScene("title", "", null);
        } catch (Exception ex) {
            Log.e("EscapeGame", "[EscapeGameActivity.onCreate()] " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass call and resumed after it in onResume.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // EGProducerの後処理呼び出し
        mEGProducer.release();
        mAdView.destroy();
        super.onDestroy();
    }
	
    /**
     * These are the command codes for configAction. EGAlertDialog stores one of them in
     * mActionType and sends it back when OK is pressed.
     */
    public static final int CONFIG_NEWGAME = 0;
    public static final int CONFIG_BACKTOTITLE = 1;
    public static final int CONFIG_SAVE = 2;
    public static final int CONFIG_LOAD = 3;
    public static final int CONFIG_VERIFIEDLOAD = 4;
    public static final int CONFIG_QUICKLOAD = 5;
    public static final int CONFIG_HELP = 6;
    public static final int CONFIG_OPTIONS = 7;
    
    // コンフィグアクションメソッド(各部品からのコールバックメソッド)
    public void configAction(int command) {
        switch(command) {
            case CONFIG_NEWGAME:
                mEGView.newGame();
                break;
            case CONFIG_BACKTOTITLE:
                mEGView.backToTitle();
                break;
            case CONFIG_SAVE:
                // save writes slot 1, and the toast appears only when it reports success.
                if(mEGView.save(1) == true) {
                    Toast.makeText(this, R.string.message_saved, Toast.LENGTH_SHORT).show();
                }
                break;
            case CONFIG_LOAD:
                // Load does not run directly: it first asks for confirmation, and the dialog's OK
                // calls back with CONFIG_VERIFIEDLOAD.
                EGAlertDialog alertDlg = new EGAlertDialog();
                alertDlg.mMessage = getString(R.string.alert_message_load);
                alertDlg.mActionType = CONFIG_VERIFIEDLOAD;
                alertDlg.show(mEGProducer.mFragmentManager, "dialog");
                break;
            case CONFIG_VERIFIEDLOAD:
            case CONFIG_QUICKLOAD:
                // A verified load reads slot 1, the slot save writes; a quick load reads slot 0.
                int paramslot = CONFIG_VERIFIEDLOAD==command ? 1 : 0;
                EGProducer.ProgressStatus status = mEGProducer.load(paramslot);
                // A null scene in the returned status means the slot held no saved data.
                if(status.mScene != null) {
                    // ロード状態に戻す
                    mEGView.load(status);
                } else {
                    Toast.makeText(this, R.string.message_nosavedata, Toast.LENGTH_SHORT).show();
                }
                break;
            case CONFIG_HELP:
                EGHelpDialog helpDlg = new EGHelpDialog();
                helpDlg.show(mEGProducer.mFragmentManager, "dialog");
                break;
            case CONFIG_OPTIONS:
                // The current vibration option is passed to the options dialog under the key
                // "value".
                Bundle args = new Bundle();
                args.putInt("value", mEGProducer.loadOptionVibration());
                EGOptionsDialog optionsDlg = new EGOptionsDialog();
                optionsDlg.setArguments(args);
                optionsDlg.show(mEGProducer.mFragmentManager, "dialog");
                break;
        }
    }

    /**
     * This code is used only with optionAction and does not overlap the CONFIG codes.
     */
    public static final int OPTIONS_VIBRATION = 10;

    // オプションアクションメソッド(各部品からのコールバックメソッド)
    public void optionAction(int command, int value) {
        switch(command) {
            case OPTIONS_VIBRATION:
                // The value is saved, the patterns are rebuilt with it, and then the "system"
                // effect vibrates once as a preview of the new strength.
                mEGProducer.saveOptionVibration(value);
                mEGEffect.setVibratePower(value);
                mEGEffect.Vibrate("system");
                break;
        }
    }

}
