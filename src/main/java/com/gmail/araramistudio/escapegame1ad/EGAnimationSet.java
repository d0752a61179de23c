/*
 * Pairs a hit rectangle in screen coordinates with an ordered list of frames. A touch handler
 * builds it, tests the touch with contains, and passes getFrames to EGAnimation.start.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;

public class EGAnimationSet {

    // タッチ判定領域
    private float[] mRect;
    // アニメーションセット
    private ArrayList<EGAnimation.Frame> mFrames;
	
    // コンストラクタ
    public EGAnimationSet(Matrix mat, Rect rect) {
        mFrames = new ArrayList<EGAnimation.Frame>();
        mRect = new float[4];
        // スクリーン座標絶対座標の判定領域を設定
        mRect[0] = rect.left;
        mRect[1] = rect.top;
        mRect[2] = rect.right;
        mRect[3] = rect.bottom;
        // mapPoints treats the four values as the points (left,top) and (right,bottom), so the
        // base-layout rectangle becomes screen pixels.
        mat.mapPoints(mRect);
    }

    public EGAnimationSet(float left, float top, float right, float bottom) {
        mFrames = new ArrayList<EGAnimation.Frame>();
        mRect = new float[4];
        mRect[0] = left;
        mRect[1] = top;
        mRect[2] = right;
        mRect[3] = bottom;
    }

    // 対象座標が当アニメーションセットの領域内かを判定する
    public boolean contains(float x, float y) {
        if(mRect == null) {
            return false;
        }
        // Edges are inclusive, so a point exactly on a border counts as inside.
        if(mRect[0] > x) {
            return false;
        }
        if(mRect[1] > y) {
            return false;
        }
        if(mRect[2] < x) {
            return false;
        }
        if(mRect[3] < y) {
            return false;
        }
        return true;
    }

    // Frameの追加を行う
    public void addFrame(EGAnimation.Frame frame) {
        mFrames.add(frame);
    }

    // Frame配列を返す
    public EGAnimation.Frame[] getFrames() {
        // Returns a new array holding the frames in the order they were added.
        return mFrames.toArray(new EGAnimation.Frame[0]);
    }

}
