/*
 * Draws the config icon at a fixed spot of a 960×540 layout fitted into the real screen. It also
 * turns touches on the icon into a config animation. The screen matrix is built on the first draw,
 * so getAction returns null until the button has been drawn once.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;

public class EGConfigButton {

    private EGArea mTagArea;
    private Matrix mMatrix;
	
	// 基準画面サイズ(960×540)
    private static final float BASE_W = 960f;
    private static final float BASE_H = 540f;
	
	// コンストラクタ
    public EGConfigButton(EGProducer producer) throws IOException {
        mTagArea = new EGArea(producer, EGArea.TYPE_MOVE, 890, 80, 950, 140, "config.png", null);
        mMatrix = null;
    }
	
    // 描写メソッド
    public void draw(Canvas canvas, int screenW, int screenH) {
        // 画面内に収まるよう全体サイズ(スケール)を計算
        if(mMatrix == null) {
            float sclX = (float)screenW / BASE_W;
            float sclY = (float)screenH / BASE_H;
            // Both scales become the smaller one to keep the aspect ratio. For 1920×1200, 2.0 and
            // 2.22 both become 2.0.
            if(sclX > sclY) {
                sclX = sclY;
            }
            if(sclY > sclX) {
                sclY = sclX;
            }
            // Leftover space is split evenly: for 1920×1200, ofsY = (1200 − 540×2) / 2 = 60.
            float ofsX = (screenW - BASE_W * sclX) / 2;
            float ofsY = (screenH - BASE_H * sclY) / 2;
            mMatrix = new Matrix();
            mMatrix.postScale(sclX, sclY);
            mMatrix.postTranslate(ofsX, ofsY);
        }
        // タグエリアの画像を表示
        if(mTagArea != null && mTagArea.mImage != null) {
            Matrix mat = new Matrix();
            mat.postConcat(mTagArea.mMatrix);
            // The area matrix is applied first, from image pixels to the base layout, and the
            // screen matrix second.
            mat.postConcat(mMatrix);
            canvas.save();
            canvas.concat(mat);
            mTagArea.mImage.draw(canvas);
            canvas.restore();
        }
    }

    // アクションメソッド
    public EGAnimationSet getAction(EGProducer producer, float x, float y) {
        if(mMatrix == null) {
            return null;
        }
        // The hit rectangle is mapped with the same screen matrix used to draw, so touches are
        // tested in screen pixels.
        EGAnimationSet aniset = new EGAnimationSet(mMatrix, mTagArea.mRect);
        if(aniset.contains(x,y)==true) {
            aniset.addFrame(new EGConfigAnimation(EGConfigAnimation.TYPE_CONFIG));
            return aniset;
        }
        return null;
    }
}
