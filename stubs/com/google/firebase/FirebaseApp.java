// Stand-in for Firebase core (not served by any registry here): the default app, made by
// initializeApp(context) and holding the application context that the Instance ID stand-in
// keeps its id in. Nothing is contacted.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app on the first call; later calls return that same app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context appContext = context.getApplicationContext();
            // The real initializeApp also reads the app's options from string resources and
            // returns null when they are missing; this stub needs none.
            defaultApp = new FirebaseApp(appContext != null ? appContext : context);
        }
        return defaultApp;
    }

    /**
     * @throws IllegalStateException when initializeApp has not been called yet
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call initializeApp(context) first");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
