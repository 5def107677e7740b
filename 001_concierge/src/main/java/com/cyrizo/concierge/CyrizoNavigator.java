package com.cyrizo.concierge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Navigation the concierge's cards and handlers ask of the screen hosting them.
 */
public interface CyrizoNavigator {

    /**
     * extras may be null; the navigators shown then start the activity with no extras.
     */
    void openActivity(Class<? extends Activity> activityClass, Bundle extras);

    void openFragment(Fragment fragment);

    /**
     * @return false if the url could not be opened
     */
    boolean openUrl(String url);

    /**
     * Opens the url inside the concierge.
     *
     * @return false if the url could not be opened
     */
    boolean openUrlInApp(String url);

    /**
     * duration takes the Snackbar duration constants.
     */
    void openSnackbar(String message, int duration);

    void dismiss();
}
