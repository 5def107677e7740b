/*
 * Persists concierge flags and the push token in one private SharedPreferences file, with a static
 * getter and setter for each key. Reads go through getInstance and writes through getSaveInstance,
 * and both open the same named file from whatever Context is passed. Every write uses apply, so
 * the value is changed in memory at once and written to disk in the background. Unset keys read as
 * false, except auto-retry, which reads as true, and the push token, which reads as null.
 */
package com.cyrizo.concierge;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class InternalPreferences {

    private static final String PREFS_NAME = "ConciergePrefs";
    private static final String TNC_ACCEPTED = "tnc_accepted";
    private static final String FB_PUSH_TOKEN = "fire_base_push_token";
    private static final String ONBOARDING_DONE = "onboarded";
    private static final String AUTO_AUTH_ON_CONNECT = "auto_authenticate";
    private static final String SELF_USER_OPTED_OUT = "self_optOut";
    private static final String IS_OPTOUT_CONFIRMATION = "opt_out_confirmation";
    private static final String IS_OPTOUTCONFIRMATION_ADDED = "optOutConfirmation_added";
    private static final String IS_LAUNCHED_GUIDEDOPTIN = "from_guided_opt_in";
    private static final String IS_TWOPHASE_CONCIERGE = "is_twophase_concierge";
    /**
     * Protected rather than private, so classes in this package and subclasses can use the key
     * directly.
     */
    protected static final String IS_2PHASE_OPTED_IN = "ctn_cyrizo_2_phase_opted_in";

    /**
     * Each call asks the Context for the file by name, and Android returns the same instance for
     * the same name within a process, so a value written by one method is seen by the others.
     */
    private static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Opens the file directly instead of going through getSaveInstance, and the result is the same
     * private-file write.
     */
    public static void saveTNCAccepted(Context currentContext, boolean value) {
        currentContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(TNC_ACCEPTED, value)
                .apply();
    }

    /**
     * Returns a new editor on each call, so each setter commits only its own key.
     */
    private static SharedPreferences.Editor getSaveInstance(Context context) {
        return getInstance(context).edit();
    }

    public static boolean isTNCAccepted(Context context) {
        return getInstance(context).getBoolean(TNC_ACCEPTED, false);
    }

    public static void setAutoRetryAuthOnConnected(Context currentContext, boolean value) {
        getSaveInstance(currentContext).putBoolean(AUTO_AUTH_ON_CONNECT, value).apply();
    }

    public static boolean isAutoRetryAuthOnConnectedEnabled(Context currentContext) {
        // Defaults to true: auto-retry counts as enabled until setAutoRetryAuthOnConnected(false)
        // is called.
        return getInstance(currentContext).getBoolean(AUTO_AUTH_ON_CONNECT, true);
    }

    public static boolean isOnBoardingDone(Context context) {
        return getInstance(context).getBoolean(ONBOARDING_DONE, false);
    }

    public static void saveOnBoardingDone(Context currentContext, boolean value) {
        getSaveInstance(currentContext).putBoolean(ONBOARDING_DONE, value).apply();
    }

    public static void savePushToken(Context currentContext, String value) {
        getSaveInstance(currentContext).putString(FB_PUSH_TOKEN, value).apply();
    }

    public static String pushToken(Context currentContext) {
        // Returns null when no token has been saved, so callers must handle a missing token.
        return getInstance(currentContext).getString(FB_PUSH_TOKEN, null);
    }

    public static boolean is2PhaseOptIn(Context currentContext) {
        return getInstance(currentContext).getBoolean(IS_2PHASE_OPTED_IN, false);
    }

    public static void setIs2phaseOptedIn(Context currentContext, boolean optedIn) {
        getSaveInstance(currentContext).putBoolean(IS_2PHASE_OPTED_IN, optedIn).apply();
    }

    public static void setSelfUserOptedOut(Context currentContext, boolean optedOut) {
        getSaveInstance(currentContext).putBoolean(SELF_USER_OPTED_OUT, optedOut).apply();
    }

    /**
     * Package-private, unlike its setter, so only classes in this package can read the flag.
     */
    static boolean isSelfOptedOut(Context currentContext) {
        return getInstance(currentContext).getBoolean(SELF_USER_OPTED_OUT, false);
    }

    public static boolean isOptOutConfirmation(Context currentContext) {
        return getInstance(currentContext).getBoolean(IS_OPTOUT_CONFIRMATION, false);
    }

    public static void setOptOutConfirmation(Context currentContext, boolean optedOut) {
        getSaveInstance(currentContext).putBoolean(IS_OPTOUT_CONFIRMATION, optedOut).apply();
    }

    public static boolean isOptOutConfirmationAdded(Context currentContext) {
        return getInstance(currentContext).getBoolean(IS_OPTOUTCONFIRMATION_ADDED, false);
    }

    public static void setOptOutConfirmationAdded(Context currentContext, boolean add) {
        getSaveInstance(currentContext).putBoolean(IS_OPTOUTCONFIRMATION_ADDED, add).apply();
    }

    /**
     * Reads the flag stored by setLaunchedFromGuidedOptInActivity, and it stays false until that
     * setter has run.
     */
    public static boolean isLaunchedFromGuidedOptInActivity(@Nullable Context currentContext) {
        return getInstance(currentContext).
                getBoolean(IS_LAUNCHED_GUIDEDOPTIN, false);
    }

    public static void setLaunchedFromGuidedOptInActivity(@Nullable Context currentContext, boolean isLaunchedFromGuidedOptIn){
        getSaveInstance(currentContext).
                putBoolean(IS_LAUNCHED_GUIDEDOPTIN, isLaunchedFromGuidedOptIn).
                apply();

    }

    public static boolean isTwoPhaseConciergeFragment(@Nullable Context currentContext) {
        return getInstance(currentContext).
                getBoolean(IS_TWOPHASE_CONCIERGE, false);
    }

    public static void setTwoPhaseConciergeFragment(@Nullable Context currentContext, boolean isTwoPhaseConcierge) {
        getSaveInstance(currentContext).
                putBoolean(IS_TWOPHASE_CONCIERGE, isTwoPhaseConcierge).
                apply();

    }

}
