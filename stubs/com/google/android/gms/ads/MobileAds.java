// Stand-in for the ad service's MobileAds (not served as a jar): there is no service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
