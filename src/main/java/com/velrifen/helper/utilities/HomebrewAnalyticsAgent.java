package com.velrifen.helper.utilities;

import android.util.Log;

// Records what the user touches. There is no analytics server: each touch is one log line.
public class HomebrewAnalyticsAgent {

    static String TAG = "HomebrewAnalytics";

    public static void reportRoomTouch(String roomIdentifier) {
        Log.i(TAG, "room touched: " + roomIdentifier);
    }
}
