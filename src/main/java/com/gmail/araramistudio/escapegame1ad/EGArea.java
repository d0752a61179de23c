/*
 * Describes a touch region in base-layout coordinates, with optional images loaded from the assets
 * "area/" folder. When an image is given, mMatrix scales it from its pixel size to the rectangle
 * and moves it to the rectangle's corner. Drawing code then only has to append the screen matrix.
 * The touch image reuses that matrix, or builds one from its own size when there is no main image.
 */
package com.gmail.araramistudio.escapegame1ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class EGArea {

    // 判定領域の種類
    public static final int TYPE_GIMMICK = 1;
    public static final int TYPE_MOVE = 2;

    // 判定領域矩形(原寸)
    public Rect mRect;
    // 判定領域矩形を含めた背景画像(原寸)
    public BitmapDrawable mImage;
    // タッチ時の追加画像
    public BitmapDrawable mTouchImage;
    // 背景画像の表示位置を移動するmatrix
    public Matrix mMatrix;
    // 判定領域の種類
    public int mType;

	// コンストラクタ
    public EGArea(EGProducer producer, int type, int left, int top, int right, int bottom, String imgName, String touchImgName) throws IOException {
        mType = type;
        // 矩形を設定
        mRect = new Rect();
        mRect.left = left;
        mRect.top = top;
        mRect.right = right;
        mRect.bottom = bottom;
        // The images and the matrix stay null when no image names are given.
        mImage = null;
        mTouchImage = null;
        mMatrix = null;
        // 矩形内の画像を設定(Assetsの共通エリア)
        if(imgName != null) {
            InputStream is = producer.mContext.getAssets().open("area/" + imgName);
            Bitmap img = BitmapFactory.decodeStream(is);
            is.close();
            mImage = new BitmapDrawable(producer.mContext.getResources(), img);
            // Bounds are set in image pixels, and the matrix does the fitting.
            mImage.setBounds(0,0,img.getWidth(),img.getHeight());
            float sclX = (float)(mRect.right - mRect.left) / img.getWidth();
            float sclY = (float)(mRect.bottom - mRect.top) / img.getHeight();
            mMatrix = new Matrix();
            // Scaling comes before translating, so the offset is not scaled. For example, a
            // 60-wide rect at 890 with a 120-pixel image gives scale 0.5, so pixel 0 lands at 890
            // and pixel 120 at 950.
            mMatrix.postScale(sclX, sclY);
            mMatrix.postTranslate(mRect.left, mRect.top);
        }
        // タッチ時に表示する追加画像
        if(touchImgName != null) {
            InputStream is = producer.mContext.getAssets().open("area/" + touchImgName);
            Bitmap img = BitmapFactory.decodeStream(is);
            is.close();
            mTouchImage = new BitmapDrawable(producer.mContext.getResources(), img);
            mTouchImage.setBounds(0,0,img.getWidth(),img.getHeight());
            // When both images are given, the touch image is fitted with a matrix computed from
            // the main image's size, not from its own.
            if(mMatrix == null) {
                float sclX = (float)(mRect.right - mRect.left) / img.getWidth();
                float sclY = (float)(mRect.bottom - mRect.top) / img.getHeight();
                mMatrix = new Matrix();
                mMatrix.postScale(sclX, sclY);
                mMatrix.postTranslate(mRect.left, mRect.top);
            }
        }
    }

}
