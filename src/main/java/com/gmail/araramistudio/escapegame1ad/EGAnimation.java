/*
 * Runs a list of animation frames on the UI thread's message loop. start begins the first frame,
 * and run steps it: while a frame asks for another step, run redraws the view and posts a delayed
 * message that calls run again. When a frame reports it is done, its end method runs and the next
 * frame begins at once. After the last frame, mFrames becomes null, which isActive and
 * getCurrentFrame read as idle. The producer and managers given to the constructor are passed to
 * every frame's begin and end methods.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.IOException;

public class EGAnimation extends Handler {

    // 現在のアニメーション
    private EGAnimation.Frame[] mFrames;
    private int mCurrent;

    // アニメーションを実行するView、EGProducer、各マネージャのオブジェクト
    private View mView;
    private EGProducer mProducer;
    private EGEffect mEffect;
    private EGItemBox mItemBox;
    private EGItemWindow mItemWindow;

    // コンストラクタ
    public EGAnimation(View view, EGProducer producer, EGEffect effect, EGItemBox itembox, EGItemWindow itemwindow) {
        mView = view;
        mProducer = producer;
        mEffect = effect;
        mItemBox = itembox;
        mItemWindow = itemwindow;
        mFrames = null;
        mCurrent = 0;
    }

    // AnimationFrameレコード
    public interface Frame {
        // アニメーション開始時メソッド
        void beginAnimation(EGProducer producer, EGEffect effect, EGItemBox itembox, EGItemWindow itemwindow) throws IOException;

        // 次のアニメーション表示＆アニメーションを継続する場合にtrueを返す
        boolean nextAnimation();
        // nextAnimationメソッドでtrueが返った場合に次の表示までの間隔を指定(ミリ秒)
        int getWait();

        // アニメーション終了時メソッド
        void endAnimation(EGProducer producer, EGEffect effect, EGItemBox itembox, EGItemWindow itemwindow) throws IOException;
    }

    // アニメーションを開始する
    public void start(EGAnimation.Frame[] frames) throws IOException {
        // An empty array returns early and leaves the current animation untouched.
        if(frames.length <= 0) {
            return;
        }
        mFrames = frames;
        mCurrent = 0;
        mFrames[mCurrent].beginAnimation(mProducer, mEffect, mItemBox, mItemWindow);
        // run is called directly, so the first step draws at once instead of waiting for a
        // message.
        run();
    }

    // アニメーション中か判定するメソッド
    public boolean isActive() {
        return mFrames != null;
    }

    public Frame getCurrentFrame() {
        return mFrames ==null ? null : mFrames[mCurrent];
    }

    // 次のアニメーションパターンを描くメソッド
    private void run() throws IOException {
        if(mFrames != null) {
            Frame curtop = mFrames[mCurrent];
            // nextAnimationメソッドを実行し、最後のアニメーションに来た場合(falseが返る)次のアニメーションへ
            if(curtop.nextAnimation() == true) {
                mView.invalidate();
                // waitミリ秒後にこのHandlerを実行するよう指示を飛ばす。
                // もし存在すれば前の指示を破棄する。
                removeMessages(0);
                sendMessageDelayed(obtainMessage(0), curtop.getWait());
            } else {
                // アニメーションの終了処理を実行
                curtop.endAnimation(mProducer, mEffect, mItemBox, mItemWindow);
                // 次のアニメーションへ
                mCurrent++;
                if(mFrames.length > mCurrent) {
                    // 次のアニメーションが存在する場合は開始アニメーションメソッドを実行
                    mFrames[mCurrent].beginAnimation(mProducer, mEffect, mItemBox, mItemWindow);
                    // 次のアニメーションを実行
                    run();
                } else {
                    // 全てのアニメーションが終了したので再描画
                    mFrames = null;
                    mView.invalidate();
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Errors from frame callbacks are caught and logged here, since handleMessage cannot throw
        // IOException.
        try {
            run();
        } catch(Exception ex) {
            Log.e("EscapeGame", "[EscapeGameAnimation.handleMessage()] " + ex.toString());
            ex.printStackTrace();
        }
    }

}
