/*
 * Maps effect IDs to a sound and an optional vibration pattern. create reads every row of the
 * effect table through the producer's database and keeps the rows whose sound name matches one of
 * three raw resources. load then builds the SoundPool and replaces resource IDs with pool sample
 * IDs. setVibratePower must run afterwards to turn each stored timing list into a pattern, because
 * play and Vibrate use only the built pattern. Records are keyed by effect ID, so a later row with
 * the same ID replaces an earlier one.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class EGEffect {

    // 効果音管理
    private SoundPool mSoundPool;
    // バイブレータ
    private Vibrator mVibrator;
    // 効果音＋バイブの設定を保持するリスト
    private HashMap<String,EffectRec> mRecords = new HashMap<String,EffectRec>();


    // 効果音＋バイブの設定を保持するリスト要素のレコード
    private class EffectRec {
        public int soundID;
        public float soundVolume;
        public float soundRate;
        /**
         * vibrateTimes is the timing list parsed from the database. vibratePattern is the pulsed
         * form built by setVibratePower, and is null when vibration is off.
         */
        public long[] vibrateTimes;
        public long[] vibratePattern;
    }

    protected void add(String effectID, int soundID, float soundVolume, float soundRate, long[] vibrateTimes) {
        EffectRec rec = new EffectRec();
        rec.soundID = soundID;
        rec.soundVolume = soundVolume;
        rec.soundRate = soundRate;
        rec.vibrateTimes = vibrateTimes;
        rec.vibratePattern = null;
        mRecords.put(effectID, rec);
    }

    // 効果音のロードメソッド
    protected void load(Context context, Vibrator vib) {
        EffectRec[] recList = mRecords.values().toArray(new EffectRec[0]);
        // 使用する音声リソースIDの種類を数える
        HashMap<Integer,Integer> seMap = new HashMap<Integer,Integer>();
        for(int i = 0; i < recList.length; i++) {
            Integer rID = recList[i].soundID;
            Integer sID = seMap.get(rID);
            if(sID == null) {
                seMap.put(rID, 0);
            }
        }
        // 音声メモリの確保
        mSoundPool = new SoundPool(seMap.size(), AudioManager.STREAM_MUSIC, 0);
        // 音声データをロード
        for(int i = 0; i < recList.length; i++) {
            Integer rID = recList[i].soundID;
            Integer sID = seMap.get(rID);
            if(sID == 0) {
                sID = mSoundPool.load(context, rID, 1);
                recList[i].soundID = sID;
            }
        }
        // バイブレーションを設定
        mVibrator = vib;
    }

    // バイブの実行パターンを作成する
    public void setVibratePower(int vibrateOption) {
        // An option of 0 or below keeps the power at 0, which leaves every pattern null and so
        // disables vibration.
        long vibratePower = 0;
        if(1 == vibrateOption) {
            // ほのかに
            vibratePower = 1;
        }
        if(2 == vibrateOption) {
            // いい感じに
            vibratePower = 10;
        }
        if(3 <= vibrateOption) {
            // 激しく
            vibratePower = 19;
        }
        EffectRec[] recList = mRecords.values().toArray(new EffectRec[0]);
        for(EffectRec rec : recList) {
            // バイブレーションを設定
            rec.vibratePattern = null;
            if(rec.vibrateTimes != null && rec.vibrateTimes.length > 0 && 0 < vibratePower) {
                // 全バイブ指定の時間を20ミリ秒の「加減可能なバイブ時間＋未加減なバイブ時間」に変換
                ArrayList<Long> list = new ArrayList<Long>();
                // The first entry, the initial off delay, is copied unchanged. Each later on time
                // is split into 20 ms slots that vibrate for vibratePower ms and pause for the
                // rest, and the off time that follows is added to the last slot's pause.
                list.add(rec.vibrateTimes[0]);
                for(int i = 1; i < rec.vibrateTimes.length; i += 2) {
                    // 20ミリ秒単位に切り上げ
                    long cnt = (rec.vibrateTimes[i] + 19) / 20;
                    long ofs = 0;
                    // A list of odd length ends with an on time, so its trailing off time is 0.
                    if(rec.vibrateTimes.length > (i+1)) {
                        ofs = rec.vibrateTimes[i + 1];
                    }
                    for(int j = 1; j <= cnt; j++) {
                        long offTime = 20 - vibratePower;
                        // 最後の加減可能オンタイムにオフタイムの時間を足す
                        if(cnt == j) {
                            offTime = offTime + ofs;
                        }
                        list.add(vibratePower);
                        list.add(offTime);
                    }
                }
                rec.vibratePattern = new long[list.size()];
                for(int i = 0; i < list.size(); i++) {
                    rec.vibratePattern[i] = list.get(i);
                }
            }
        }
    }

    public void create(EGProducer producer, Context context, Vibrator vib) throws IOException {
        String query = "SELECT effect_id,sound_id,sound_volume,vibrate_pattern FROM effect;";
        Cursor csr;
        // Every row is read, and the columns follow the SELECT order.
        csr = producer.mDatabase.rawQuery(query, null);
        boolean cfflg = csr.moveToFirst();
        while(cfflg == true) {
            String effectID = csr.getString(0);
            String soundID = csr.getString(1);
            float soundVol = csr.getFloat(2);
            String pattern = csr.getString(3);
            int seID = 0;
            float seSpd = 1.0f;
            // Only these three names map to a sound resource. Any other name leaves seID at 0, so
            // its row is skipped.
            if(soundID.compareTo("se_maoudamashii_se_switch01")==0) {
                seID = R.raw.se_maoudamashii_se_switch01;
                seSpd = 1.0f;
            }
            if(soundID.compareTo("se_maoudamashii_se_footstep02")==0) {
                seID = R.raw.se_maoudamashii_se_footstep02;
                seSpd = 0.3f;
            }
            if(soundID.compareTo("se_maoudamashii_se_elevator01")==0) {
                seID = R.raw.se_maoudamashii_se_elevator01;
                seSpd = 1.0f;
            }
            if(seID > 0) {
                long[] vibrate = null;
                // The pattern text is a ";"-separated list of milliseconds. Any entry that fails
                // to parse sets vibrate to null, so the effect plays without vibration.
                String [] vibstr = pattern.split(";");
                if(vibstr.length > 0) {
                    try {
                        vibrate = new long[vibstr.length];
                        for(int i = 0; i < vibrate.length; i++) {
                            vibrate[i] = Integer.parseInt(vibstr[i]);
                        }
                    } catch(Exception ex) {
                        vibrate = null;
                    }
                }
                add(effectID, seID, soundVol, seSpd, vibrate);
            }
            cfflg = csr.moveToNext();
        }
        csr.close();
        // Sounds load only after all rows are added, so the pool size covers every record.
        load(context, vib);
    }

    // 効果音の再生
    public void play(String effectID) {
        EffectRec rec = mRecords.get(effectID);
        if(rec != null) {
            // The left and right channels get the same volume, with priority 0, no loop and the
            // record's playback rate.
            mSoundPool.play(rec.soundID, rec.soundVolume, rec.soundVolume, 0, 0, rec.soundRate);
            if(rec.vibratePattern != null) {
                // A repeat index of -1 plays the pattern once.
                mVibrator.vibrate(rec.vibratePattern, -1);
            }
        }
    }

    /**
     * Vibrates without sound; the options callback uses it to preview a new strength.
     */
    public void Vibrate(String effectID) {
        EffectRec rec = mRecords.get(effectID);
        if(rec != null && rec.vibratePattern != null) {
            mVibrator.vibrate(rec.vibratePattern, -1);
        }
    }

}
