// Stand-in for the ad service's AdView (not served as a jar): a plain grey banner that loads
// nothing and only notes its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private boolean mPaused;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff404040);
    }

    public void loadAd(AdRequest request) {
        mPaused = false;
    }

    public void resume() {
        mPaused = false;
    }

    public void pause() {
        mPaused = true;
    }

    public void destroy() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
