/*
 * Receives Firebase token-refresh callbacks, reads the current registration token from
 * FirebaseInstanceId and logs it. Nothing else is done with the token here.
 */
package com.evmevex.tanin.urdunaat;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService  extends FirebaseInstanceIdService {
    private static final String TAG = "iiiiiiiiiiiiiiiiiii";
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration tokens
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        Log.e(TAG, "New Token: " + refreshedToken);
    }
}
