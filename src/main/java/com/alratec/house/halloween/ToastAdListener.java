/*
 * An ad listener for the Google Mobile Ads SDK whose callbacks for load, load failure, open, close
 * and leaving the application all do nothing. It only keeps the context it was built with.
 */
package com.alratec.house.halloween;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;
    
    /**
     * Constructs the ToastAdListener.
     * 
     * @param context The context of the listener.
     */
    public ToastAdListener(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
   }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
   }

}
