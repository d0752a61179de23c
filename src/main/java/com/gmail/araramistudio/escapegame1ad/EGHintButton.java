/*
 * Draws the hint button image, laid out in a 960 by 540 design space, scaled and centred onto the
 * real canvas. A tap on the button becomes an EGAnimationSet holding a hints config frame. The
 * screen matrix is built on the first draw and kept, and getAction returns null until draw has run
 * once.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;

public class EGHintButton
{
  //----------------------------------------------------------------------
  // 定数
  //----------------------------------------------------------------------
  private static final float BASE_W = 960.0f;
  /**
   * Design-space size; all area coordinates here are in these units.
   */
  private static final float BASE_H = 540.0f;

  //----------------------------------------------------------------------
  // 定義
  //----------------------------------------------------------------------
  private Matrix mMatrix;
  private EGArea mTagArea;

  //----------------------------------------------------------------------
  // 初期化
  //----------------------------------------------------------------------
  public EGHintButton(EGProducer producer)
    throws IOException
  {
    // The button covers design coordinates 890,10 to 950,70, a 60 by 60 square near the top-right
    // corner.
    mTagArea = new EGArea(producer,
                          EGArea.TYPE_MOVE,
                          890,
                          10,
                          950,
                          70,
                          "hints.png",
                          null);
    // Null means the screen transform has not been computed yet.
    mMatrix = null;
  }

  //----------------------------------------------------------------------
  // 描画
  //----------------------------------------------------------------------
  public void draw(Canvas canvas,int Width,int Height)
  {
    //----------------------------------------------------------------------
    // 座標変換行列の設定
    //----------------------------------------------------------------------
    if (null == mMatrix)
    {
      float fsclx;
      float fscly;
      float fofsx;
      float fofsy;

      // Both axes take the smaller ratio, so the design keeps its shape and is centred with
      // borders. Example: on 1920x1200, the ratios are 2.0 and 2.22, so the scale is 2.0, x offset
      // 0, and y offset (1200-1080)/2 = 60.
      fsclx = (float)Width / BASE_W;
      fscly = (float)Height / BASE_H;
      if (fsclx > fscly)
      {
        fsclx = fscly;
      }
      if (fscly > fsclx)
      {
        fscly = fsclx;
      }
      fofsx = (Width  - BASE_W*fsclx) / 2.0f;
      fofsy = (Height - BASE_H*fscly) / 2.0f;

      // Built once from the first Width and Height; later calls with other sizes reuse this
      // matrix.
      mMatrix = new Matrix();
      mMatrix.postScale(fsclx,fscly);
      mMatrix.postTranslate(fofsx,fofsy);
    }

    //----------------------------------------------------------------------
    // ボタン
    //----------------------------------------------------------------------
    if ((null != mTagArea) && (null != mTagArea.mImage))
    {
      Matrix mtx;

      mtx = new Matrix();
      // The area's own placement is applied first, then the design-to-screen mapping.
      mtx.postConcat(mTagArea.mMatrix);
      mtx.postConcat(mMatrix);

      canvas.save();
      canvas.concat(mtx);
      mTagArea.mImage.draw(canvas);
      canvas.restore();
    }
  }

  //----------------------------------------------------------------------
  // 表示
  //----------------------------------------------------------------------
  public EGAnimationSet getAction(EGProducer producer,float X,float Y)
  {
    EGAnimationSet Aniset;

    Aniset = null;
    // Without a matrix, screen taps cannot be mapped, so nothing is hit.
    if (null == mMatrix)
    {
      return Aniset;
    }

    // ボタン
    Aniset = new EGAnimationSet(mMatrix,mTagArea.mRect);
    // A miss returns null rather than an empty set.
    if (Aniset.contains(X,Y))
    {
      Aniset.addFrame(new EGConfigAnimation(EGConfigAnimation.TYPE_HINTS));
    }
    else
    {
      Aniset = null;
    }

    return Aniset;
  }
}
