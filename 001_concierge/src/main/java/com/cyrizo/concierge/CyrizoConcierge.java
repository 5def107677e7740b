package com.cyrizo.concierge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.support.v4.app.DialogFragment;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.cyrizo.android.kernel.KernelScope;
import com.cyrizo.android.push.PushManager;
import com.cyrizo.android.push.PushScope;
import com.cyrizo.android.push.analytics.PushAnalytics;
import com.cyrizo.android.push.models.newPush.ContentPush;
import com.cyrizo.android.push.models.newPush.DisplayablePush;
import com.cyrizo.android.push.models.newPush.WeblinkPush;
import com.cyrizo.commons.library.SharedElementsFactory;
import com.cyrizo.commons.library.api.CustomerStatus;
import com.cyrizo.commons.library.api.CyrizoManager;
import com.cyrizo.commons.library.api.CyrizoScope;
import com.cyrizo.commons.library.api.idps.IDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.commons.library.logging.VerbosityLevel;
import com.cyrizo.commons.library.models.User;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.activities.ConciergePopupActivity;
import com.cyrizo.concierge.activities.NotificationsActivity;
import com.cyrizo.concierge.enums.DisplayType;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.exception.ConciergeUnauthenticatedException;
import com.cyrizo.concierge.exception.ConciergeUninitializedException;
import com.cyrizo.concierge.guidedoptin.GuidedOptInFlowListener;
import com.cyrizo.concierge.guidedoptin.GuidedOptInPermissionsRequest;
import com.cyrizo.concierge.guidedoptin.presentation.view.GuidedOptInActivity;
import com.cyrizo.concierge.repository.push.NotificationContentRepository;
import com.cyrizo.concierge.services.PreloadingWorker;
import com.cyrizo.concierge.viewproviders.ActionCardViewProvider;
import com.cyrizo.concierge.viewproviders.ArticlesViewProvider;
import com.cyrizo.concierge.viewproviders.EventsViewProvider;
import com.cyrizo.concierge.viewproviders.ImageViewProvider;
import com.cyrizo.concierge.viewproviders.LinksViewProvider;
import com.cyrizo.concierge.viewproviders.OnboardingViewProvider;
import com.cyrizo.concierge.viewproviders.ScheduleViewProvider;
import com.cyrizo.concierge.viewproviders.SimpleCardViewProvider;
import com.cyrizo.concierge.viewproviders.SurveyViewProvider;
import com.cyrizo.concierge.viewproviders.TextViewProvider;
import com.cyrizo.concierge.viewproviders.TwitterViewProvider;
import com.cyrizo.concierge.viewproviders.VideosViewProvider;
import com.cyrizo.context.ContextManager;
import com.cyrizo.context.ContextScope;
import com.cyrizo.context.plugins.CyrizoContextPlugin;
import com.cyrizo.internal.db.CommonsDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Handles authentication, opt-in/outs, and end user configuration of the {@link ConciergeFragment}
 * and {@link com.cyrizo.android.push.PushManager}
 * <p>
 * Most of the methods are asynchronous and report their results through
 * {@link BasicResultCallback} handlers.
 */
public class CyrizoConcierge implements CyrizoViewProviderGetter {
    private static CyrizoConcierge INSTANCE;
    private final Set<OptedStateChangeListener> optedStateChangeListeners;
    private final Set<AuthenticationStatusListener> authenticationStatusListeners;
    private final Set<GuidedOptInFlowListener> guidedOptInFlowListenerSet;
    protected CyrizoManager cyrizoManager;
    private final Map<String, CyrizoViewProvider> cyrizoViewProviders;
    private boolean authenticating = false;
    private boolean authenticationRequested = false;
    private boolean networkReceiverRegistered = false;
    private boolean initialized = false;
    private ConciergeConfiguration currentConfig;
    private IDP idp;
    private NotificationContentRepository notificationContentRepository;
    private CommonsDatabase commonsDatabase;
    private PushAnalytics pushAnalytics;
    private final String connectingString = "Connecting";

    private final String TAG_CYRIZO_CONCIERGE = "FlyConcierge";

    private WeakReference<Context> lastProvidedContext;

    /**
     * Callback on the connection to the Concierge.
     */
    private final BasicResultCallback conciergeConnectionResultCallback = new BasicResultCallback() {

        @Override
        public void onSuccess() {
            authenticating = false;
            // This pipeline is the plain single-phase one, so the two-phase flag is cleared;
            // retryAuthentication relies on that flag to decide whether it may reconnect without a
            // customer id.
            InternalPreferences.setIs2phaseOptedIn(getContext(), false);
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATED);
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).i("User Authentication is successful.");
            // Once authenticated, connectivity changes need not trigger retries, so the receiver
            // is dropped.
            unregisterNetworkReceiver();
            // A push token saved by enablePushMessaging before authentication is registered now;
            // the result is only logged.
            boolean pushRegistration = enablePushMessagingUsingLocalToken();
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("Push messaging using local token success: " + pushRegistration);
        }

        @Override
        public void onException(@NotNull CyrizoException exception) {
            authenticating=false;
            try {
                Context context = getContext();
                // An empty saved JWT token means no session exists, so listeners get the error;
                // with a token still saved the user counts as authenticated and no error is
                // broadcast.
                if(SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty()) {
                    broadcastAuthenticationError(exception);
                    Logger.appendTag(TAG_CYRIZO_CONCIERGE).i("User Authentication is not successful.");
                } else {
                    if(exception.getMessage().contains(connectingString) && isAuthenticated())
                        broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATED);

                }
            } catch (Exception err) {
             Logger.exception("getContext(): ", err);
            }
            // Registered on every failure, including the path that catches an exception above, so
            // a later connectivity change can retry authentication; it stays off when auto-retry
            // is disabled.
            registerNetworkReceiver();
        }
    };

    /**
     * Receiver checking for change in the network connectivity. Triggers the re-connection
     * attempt to the Concierge.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Retries only while connected, when auto-retry is enabled, the user is not
                // authenticated and an authentication was asked for since the last logout or
                // unauthenticate.
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    // isAutoRetryAuthenticationOnConnectedEnabled throws before initialization;
                    // the catch below absorbs that along with any other failure.
                    if ((isAutoRetryAuthenticationOnConnectedEnabled()) && !isAuthenticated() && authenticationRequested) {
                        retryAuthentication();
                    }
                }
            } catch (Exception e) {
                Logger.exception("networkReceiver.onReceive", e);
            }
        }
    };

    private BasicResultCallback optIn2PhaseCallBack = null;
    private boolean isOptedInFor2PhaseCallback = false;
    private BasicResultCallback authenticateResultCallback = null;

    private final BasicResultCallback conciergeConnection2PhaseResultCallback = new BasicResultCallback() {

        @Override
        public void onSuccess() {
            authenticating = false;
            // Marks the session as two-phase, which stops retryAuthentication from reconnecting
            // with only the stored IDP, since that path lacks the customer id.
            InternalPreferences.setIs2phaseOptedIn(getContext(), true);
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATED);
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).i("User Authentication is successful.");
            unregisterNetworkReceiver();
            boolean pushRegistration = enablePushMessagingUsingLocalToken();
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("Push messaging using local token success: " + pushRegistration);
            // The caller's callback is read from the field when the result arrives, so a later
            // two-phase authenticate call that overwrites the field redirects this result to the
            // newer caller.
            authenticateResultCallback.onSuccess();
        }

        @Override
        public void onException(@NotNull CyrizoException exception) {
            authenticating=false;
            try {
                Context context = getContext();
                if(SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty()) {
                    broadcastAuthenticationError(exception);
                    Logger.appendTag(TAG_CYRIZO_CONCIERGE).i("User Authentication is not successful.");
                    // The caller is told of the failure only when no session token is saved; on
                    // the other branch the caller's callback is not invoked.
                    authenticateResultCallback.onException(exception);
                } else {
                    if(exception.getMessage().contains(connectingString) && isAuthenticated())
                        broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATED);

                }
            } catch (Exception err) {
                Logger.exception("getContext(): ", err);
            }
            registerNetworkReceiver();
        }
    };

    private BasicResultCallback declineOptInCallBack = null;
    private String errorString = "";
    @Nullable private GuidedOptInPermissionsRequest permissionsCallback = null;

    CyrizoConcierge(Context applicationContext, PushAnalytics pushAnalytics, CommonsDatabase database) {
        // Only the application context is kept, so the singleton holds no Activity; the
        // WeakReference still lets getContext throw if that context is collected.
        applicationContext = applicationContext.getApplicationContext();
        // Listener sets and the provider map are synchronized wrappers, yet broadcasts also lock
        // them explicitly so copying the set cannot race with add or remove.
        optedStateChangeListeners = Collections.synchronizedSet(new HashSet<>());
        authenticationStatusListeners = Collections.synchronizedSet(new HashSet<>());
        guidedOptInFlowListenerSet = Collections.synchronizedSet(new HashSet<>());
        cyrizoViewProviders = Collections.synchronizedMap(new HashMap<>());
        lastProvidedContext = new WeakReference<>(applicationContext);
        commonsDatabase = database;
        this.pushAnalytics = pushAnalytics;
        // The repository receives this instance while the constructor is still running, so it must
        // not rely on later initialize() state during creation.
        this.notificationContentRepository = NotificationContentRepository.Companion.create(applicationContext, this);
    }

    /**
     * Process-wide singleton; the first caller's context creates it, later calls return the same
     * instance and ignore their context.
     */
    public static CyrizoConcierge with(Context context) {
        if (null == context)
            throw new NullPointerException("Context cannot be null");

        synchronized (CyrizoConcierge.class) {
            if (INSTANCE == null) {
                // Each new process starts with the two-phase flag cleared so a stale value cannot
                // block retryAuthentication.
                InternalPreferences.setIs2phaseOptedIn(context, false);
                PushAnalytics pushAnalytics = new PushAnalytics(context);
                CommonsDatabase database = CommonsDatabase.getDatabase(context);
                INSTANCE = new CyrizoConcierge(context.getApplicationContext(), pushAnalytics, database);
            }
        }
        return INSTANCE;
    }

    /**
     * Declared to throw so callers see that a collected context surfaces as a NullPointerException
     * rather than a null return.
     */
    Context getContext() throws NullPointerException {
        if (lastProvidedContext != null && lastProvidedContext.get() != null) {
            return lastProvidedContext.get();
        }
        throw new NullPointerException("Context is null");
    }

    private CyrizoManager createCyrizoManager() {

        // getConfiguration() and currentConfig are the same field, so initialize must assign
        // currentConfig before this call; a null configuration fails here.
        CyrizoManager.Builder builder = new CyrizoManager.Builder(getContext())
                .setAccount(null)
                .setProjectId(getConfiguration().getProjectID())
                .setGatewayURL(currentConfig.getGatewayUrl());

        // Scopes are static on CyrizoManager and added on each call, so calling this more than
        // once registers the scopes again.
        addScopes();

        return builder.build();
    }

    private void addScopes() {
        List<CyrizoScope> scopes = new ArrayList<>(Arrays.asList(PushScope.get(getContext()),
                KernelScope.getDisableFav(getContext()),
                new ContextScope(currentConfig.getTimeToUploadContext(), TimeUnit.MINUTES, getContext())));

        for (CyrizoScope scope : scopes)
            CyrizoManager.addScope(scope);
    }

    /**
     * Initialize the {@link CyrizoConcierge} object
     *
     * @param conciergeConfiguration {@link ConciergeConfiguration} configuration details used to
     *                               connect to the Concierge
     */
    public void initialize(ConciergeConfiguration conciergeConfiguration) {
        // Guard against re-initialization: the first configuration wins and later calls, including
        // the XML overloads, do nothing.
        if (initialized) {
            return;
        }

        // Set before building the manager and registering providers, because
        // registerCyrizoViewProvider and the scope helpers check isInitialized().
        initialized = true;
        currentConfig = conciergeConfiguration;
        cyrizoManager = createCyrizoManager();
        // A permissions request passed to the XML overload is assigned first and so takes priority
        // over the one in the configuration.
        if(permissionsCallback==null)
            permissionsCallback = conciergeConfiguration.getGuidedOptInPermissionsRequest();
        registerViewProviders();
    }

    public void initialize(@XmlRes int configurationResourceId) {
        if (initialized)
            return;

        // The XML is parsed before the initialized flag is set, so a parse failure leaves the
        // instance uninitialized and a later call may try again.
        ResourceProvider resourceProvider = new ResourceProvider(getContext());
        XmlResourceParser parser = resourceProvider.getXmlParser(configurationResourceId);
        ConciergeConfiguration config = ConciergeConfigurationXMLParser.INSTANCE
                .generateConfigurationFromXML(parser);
        initialize(config);
    }

    public void initialize(@XmlRes int configurationResourceId, GuidedOptInPermissionsRequest permissionsRequest) {
        if (initialized)
            return;

        ResourceProvider resourceProvider = new ResourceProvider(getContext());
        XmlResourceParser parser = resourceProvider.getXmlParser(configurationResourceId);
        ConciergeConfiguration config = ConciergeConfigurationXMLParser.INSTANCE
                .generateConfigurationFromXML(parser);
        permissionsCallback = permissionsRequest;
        initialize(config);
    }

    /**
     * Providers are keyed by content type, so a provider registered later for the same type
     * replaces one of these defaults.
     */
    private void registerViewProviders() {
        Context applicationContext = getContext();
        registerCyrizoViewProvider(new EventsViewProvider());
        registerCyrizoViewProvider(new ImageViewProvider(applicationContext));
        registerCyrizoViewProvider(new LinksViewProvider(applicationContext));
        registerCyrizoViewProvider(new OnboardingViewProvider());
        registerCyrizoViewProvider(new ScheduleViewProvider(applicationContext));
        registerCyrizoViewProvider(new SurveyViewProvider());
        registerCyrizoViewProvider(new TextViewProvider());
        registerCyrizoViewProvider(new TwitterViewProvider());
        registerCyrizoViewProvider(new VideosViewProvider(applicationContext));
        registerCyrizoViewProvider(new ArticlesViewProvider(applicationContext));
        registerCyrizoViewProvider(new SimpleCardViewProvider(applicationContext));
        registerCyrizoViewProvider(new ActionCardViewProvider(applicationContext));
        Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("ViewPorviders registered successfully");
    }

    @Deprecated
    public void enableDebugMode() {
        CyrizoManager.setLoggingVerbosity(VerbosityLevel.ALL);
    }

    public void setLoggingVerbosity(VerbosityLevel loggingLevel) {
        CyrizoManager.setLoggingVerbosity(loggingLevel);
    }

    /**
     * Checks if the {@link CyrizoConcierge} has been initialized
     *
     * @return true if {@link CyrizoConcierge} has been initialized, else false.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Register a new {@link AuthenticationStatusListener} which listens to state changes on the
     * default authentication pipeline.
     *
     * @param authenticationStatusListener Interface definition for a callback to be invoked when authentication state changes
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public void registerAuthenticationStateListener(@NonNull AuthenticationStatusListener authenticationStatusListener) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        synchronized (authenticationStatusListeners) {
            authenticationStatusListeners.add(authenticationStatusListener);
        }
    }

    /**
     * removes a given listener from the internal set of {@link AuthenticationStatusListener} instances.
     *
     * @param authenticationStatusListener a listener that should be removed from the internal list of listeners
     * @return true if the listener was registered and has been removed
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public boolean unregisterAuthenticationStateListener(@NonNull AuthenticationStatusListener authenticationStatusListener) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        synchronized (authenticationStatusListeners) {
            return authenticationStatusListeners.remove(authenticationStatusListener);
        }
    }

    /**
     * Notifies all the {@link AuthenticationStatusListener} objects of a new state of authentication
     *
     * @param authenticationStatus either "authenticated" or "authentication_started";
     *                             defines the new status of the authentication.
     */
    private void broadcastAuthenticationState(String authenticationStatus) {
        synchronized (authenticationStatusListeners) {
            // Listeners are called on a copy so one that unregisters itself during the callback
            // does not break the iteration; the lock is still held during the calls.
            Set<AuthenticationStatusListener> copy = new HashSet<>(authenticationStatusListeners);

            for (AuthenticationStatusListener listener : copy) {
                // Any status other than the two known strings is ignored silently.
                switch (authenticationStatus) {
                    case AuthenticationStatusListener.AUTHENTICATION_STARTED:
                        listener.onAuthenticationStarted();
                        break;
                    case AuthenticationStatusListener.AUTHENTICATED:
                        listener.onAuthenticated();
                        break;
                }
            }
        }
    }

    private void broadcastAuthenticationError(CyrizoException err){
        synchronized (authenticationStatusListeners) {
            Set<AuthenticationStatusListener> copy = new HashSet<>(authenticationStatusListeners);

            for (AuthenticationStatusListener listener : copy) {
                listener.onAuthenticationError(err);
            }
        }
    }

    /***
     * Dispatch a show Location Request to the first listener registered for it
     */
    public final void showLocationRequestDialog(@NonNull DialogFragment dialogFragment){
        synchronized (guidedOptInFlowListenerSet){
            Set<GuidedOptInFlowListener> copy = new HashSet<>(guidedOptInFlowListenerSet);
            // Only the first listener in hash-set order gets the dialog; the loop breaks after one
            // call and does nothing when the set is empty.
            for(GuidedOptInFlowListener listener : copy){
                listener.openDialogFragment(dialogFragment);
                break;
            }
        }
    }

    /**
     * This method will perform Cyrizo Opt In'ing of the user. It is assumed at this point that
     * the user already exists on the platform and was provisioned through a prior call to the
     * {@link CyrizoConcierge#authenticate(IDP)} method with an underlying {@link IDP}.
     * <br>
     * On success the {@link ConciergeFragment} scope, if registered, is notified of the
     * opted-in state. Results are delivered to the {@link BasicResultCallback} object.
     *
     * @param optInCallback All result delivery on calls to {@link #optIn(BasicResultCallback)} is passed
     *                      to the {@link BasicResultCallback} instance registered to this call.
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public void optIn(@NonNull final BasicResultCallback optInCallback) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        // Opting in needs a finished session; a pending authentication is reported as
        // unauthenticated rather than waited for.
        if (isAuthenticating() || !isAuthenticated()) {
            optInCallback.onException(new ConciergeUnauthenticatedException());
        } else {
            cyrizoManager.optIn(new BasicResultCallback() {
                @Override
                public void onSuccess() {
                    // The fragment scope is a static field that may be null when no fragment has
                    // registered; opt-in still reports success then.
                    if(ConciergeFragment.cyrizoScope  != null) {
                        Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("ConciergeFragment Scope notified to use Cyrizo Services.");
                        ConciergeFragment.cyrizoScope.onOptedStateChange(getContext(), true);
                    } else {
                        Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("ConciergeFragment is not been registered as a scope.");
                    }
                    optInCallback.onSuccess();
                }

                @Override
                public void onException(@NotNull CyrizoException e) {
                    optInCallback.onException(e);
                }
            });
        }
    }

    /**
     * Retry an authentication attempt to the Concierge with the last provided {@link IDP}.
     *
     * @return true if a new authentication attempt was started
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    synchronized boolean retryAuthentication() throws ConciergeUninitializedException {

        // Requires a stored IDP and a prior authentication request; a two-phase session is never
        // retried here because it would need the customer id.
        if(initialized && idp!=null && !authenticating && !isAuthenticated() && authenticationRequested ) {
            if(! InternalPreferences.is2PhaseOptIn(getContext())) {
                return authenticate(idp);
            } else {
                Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("Authentication requires Customer Id");
                return false;
            }
        }
        return false;
    }

    /**
     * Will authenticate the provided <i>idp</i> to the Cyrizo cloud developer project
     * populated in previous init call {@link #initialize(int)}.
     * <p>
     * <b> Note: This method guarantees only one authentication per {@link CyrizoConcierge} instance.
     * if one call to this method is in progress, the next attempt will result in a no-op. </b>
     *
     * @param idp the provided identity provider
     * @return false if another authentication request is in progress or {@link CyrizoConcierge} is
     *          already authenticated, true otherwise.
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public synchronized boolean authenticate(@NonNull IDP idp) throws ConciergeUninitializedException {
        /* This should stay here, we should not start any authentication attempt if CyrizoConcierge
         * is not yet initialized */
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        // The IDP is stored even when the call returns false, so a later retry uses the most
        // recently supplied IDP.
        this.idp = idp;

        if (isAuthenticated() || authenticating) {
            return false;
        } else {
            // Plain authentication clears the two-phase flag before connecting, so a retry after
            // failure stays allowed.
            InternalPreferences.setIs2phaseOptedIn(getContext(), false);
            authenticating = true;
            // Listeners hear "started" before connect, so they never see the result ahead of the
            // start notice.
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATION_STARTED);
            // Setting this flag is what lets the network receiver retry after a failed attempt.
            authenticationRequested = true;
            cyrizoManager.connect(idp, conciergeConnectionResultCallback);
            return true;
        }
    }


    public synchronized boolean authenticate(@NonNull IDP idp, @NonNull String customerId) throws ConciergeUninitializedException {
        /* No authentication attempt is started if CyrizoConcierge
         * is not yet initialized */
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        this.idp = idp;

        if (isAuthenticated() || authenticating) {
            return false;
        } else {
            InternalPreferences.setIs2phaseOptedIn(getContext(), false);
            authenticating = true;
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATION_STARTED);
            authenticationRequested = true;
            cyrizoManager.connect(idp, customerId, conciergeConnectionResultCallback);
            return true;
        }
    }

    /**
     * Two-phase variant: results reach the given callback through the 2-phase result handler, and
     * an authenticated or in-progress state returns without calling it.
     */
    private synchronized void authenticate(@NonNull IDP idp, @NonNull String customerId, BasicResultCallback authenticateResultCallback) throws ConciergeUninitializedException {
        /* No authentication attempt is started if CyrizoConcierge
         * is not yet initialized */
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        this.idp = idp;

        if (isAuthenticated() || authenticating) {
            return;
        } else {
            authenticating = true;
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATION_STARTED);
            authenticationRequested = true;
            // Stored before connect so the result handler always finds a callback to notify.
            this.authenticateResultCallback = authenticateResultCallback;
            cyrizoManager.connect(idp, customerId, conciergeConnection2PhaseResultCallback);
        }
    }

    /**
     * Will authenticate the provided {@link IDP}, customer id and device id to the Cyrizo cloud
     * developer project populated in previous init call {@link #initialize(ConciergeConfiguration)}.
     * The device id is saved as the unique device id before connecting. Nothing happens if the
     * user is already authenticated or an authentication is in progress.
     *
     * @param idp the provided identity provider
     * @param customerId the provided Customer Id used to identify the User {@link User}
     * @param deviceId the provided Device Id used to identify the User {@link User}
     * @param authenticateResultCallback notified of the result of the authentication
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public synchronized void authenticate(@NonNull IDP idp, @NonNull String customerId, @NonNull String deviceId,BasicResultCallback authenticateResultCallback) throws ConciergeUninitializedException {
    /* This should stay here, we should not start any authentication attempt if CyrizoConcierge
         * is not yet initialized */
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        this.idp = idp;

        if (isAuthenticated() || authenticating) {
            return;
        } else {
            authenticating = true;
            broadcastAuthenticationState(AuthenticationStatusListener.AUTHENTICATION_STARTED);
            authenticationRequested = true;
            this.authenticateResultCallback = authenticateResultCallback;
            //Saving the new Unique Device id
            SharedElementsFactory.INSTANCE.get(getContext()).setUniqueDevice(deviceId);
            cyrizoManager.connect(idp, customerId, conciergeConnection2PhaseResultCallback);
        }
    }

    /**
     * Logs out the currently authenticated user. Assuming there is an active Concierge session,
     * the user will be disconnected.
     * <p>
     * Once successfully logged out, the {@param logoutCallback} instance registered through
     * this call will be notified of the result of the call
     *
     * @param logoutCallback Object will be notified of the result of logging out
     *                       current user, upon return from this async call.
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public void logOut(final BasicResultCallback logoutCallback) throws ConciergeUninitializedException {
        if (!initialized) {
            throw new ConciergeUninitializedException();
        }
        // A missing manager, a pending attempt or no session are all reported as unauthenticated;
        // the callback is optional.
        if (!isAuthenticated() || authenticating || cyrizoManager == null) {
            if(logoutCallback != null)
                logoutCallback.onException(new ConciergeUnauthenticatedException());
            return;
        }

        cyrizoManager.disconnect(new BasicResultCallback() {
            @Override
            public void onSuccess() {
                // Cleared so the network receiver no longer retries after an explicit logout.
                authenticationRequested = false;
                unregisterNetworkReceiver();
                if(logoutCallback != null)
                    logoutCallback.onSuccess();
            }

            @Override
            public void onException(@NonNull CyrizoException exception) {
                if(logoutCallback != null)
                    logoutCallback.onException(exception);
            }
        });
    }

    /**
     * Unauthenticates the current user by clearing the saved JWT token, but doesn't logout, and
     * notifies the {@link AuthenticationStatusListener} instances of the given error.
     *
     * @return false if an authentication is in progress, true otherwise
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public boolean unauthenticateWithoutLogout(CyrizoException error) throws ConciergeUninitializedException{
        if (!initialized) {
            throw new ConciergeUninitializedException();
        }

        if (authenticating) {
            return false;
        }
        // Clearing the token is what makes isAuthenticated() return false; the server session
        // itself is not closed.
        SharedElementsFactory.INSTANCE.get(getContext()).setJWTToken("");
        // Cleared so the cleared session is not re-established by a network-driven retry.
        authenticationRequested = false;
        unregisterNetworkReceiver();
        broadcastAuthenticationError(error);
        return true;
    }

    /**
     * Register an {@link OptedStateChangeListener} instance to the
     * optedStateChangeListeners internal set of listeners.
     *
     * @param optedStateChangeListener an {@link OptedStateChangeListener} interface
     * @throws ConciergeUninitializedException thrown when the Concierge has not
     *                                         yet been initialized
     */
    public void registerOptedStateChangeListener(@NonNull OptedStateChangeListener optedStateChangeListener) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        synchronized (optedStateChangeListeners) {
            optedStateChangeListeners.add(optedStateChangeListener);
        }
    }

    /**
     * removes a given listener from the internal set of {@link OptedStateChangeListener} instances.
     *
     * @param optedStateChangeListener a listener to be removed
     * @throws ConciergeUninitializedException thrown when the Concierge has not
     *                                         yet been initialized
     */
    public void unregisterOptedStateChangeListener(@NonNull OptedStateChangeListener optedStateChangeListener) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        synchronized (optedStateChangeListeners) {
            optedStateChangeListeners.remove(optedStateChangeListener);
        }
    }

    /**
     * notifies all the opted state listeners of the new opted state.
     *
     * @param optedIn true if the current user is opted-In, false if they have opted out.
     */
    public void broadcastOptedInStateChange(boolean optedIn) {
        synchronized (optedStateChangeListeners) {
            Set<OptedStateChangeListener> copy = new HashSet<>(optedStateChangeListeners);
            for (OptedStateChangeListener listener : copy) {
                listener.onOptedStateChange(optedIn);
            }
        }
    }

    /**
     * Tells listeners which view to switch to during the two-phase flow instead of reporting a
     * plain opted state.
     */
    public void broadcastOptedInStateChangeFor2Phase(DisplayType type) {
        synchronized (optedStateChangeListeners) {
            Set<OptedStateChangeListener> copy = new HashSet<>(optedStateChangeListeners);
            for (OptedStateChangeListener listener : copy) {
                listener.onSwitchFragment(type);
            }
        }
    }

    /**
     * Query, or check, if the currently authenticated user is opted in or not.
     * <p>
     * If the user is not authenticated, the resulting
     * {@link ObjectResultCallback} will carry a {@link ConciergeUnauthenticatedException}. Therefore
     * please make sure that {@link #isAuthenticated()} returns true before invoking this call.
     *
     * @param basicResultCallback gets a result, true or false, of the Opt-In state of the current user {@link User}
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     */
    public void isOptedIn(final ObjectResultCallback<Boolean> basicResultCallback) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        if (!isAuthenticated()) {
            basicResultCallback.onException(new ConciergeUnauthenticatedException());
        } else {
            // Reads the user from the server, so the answer reflects the current remote opt-in
            // state.
            User.getSelf(getContext(), new ObjectResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    basicResultCallback.onSuccess(user.isOptedIn());
                }

                @Override
                public void onException(@NotNull CyrizoException e) {
                    basicResultCallback.onException(e);
                }
            });
        }
    }

    /**
     * <p>
     * Query, or check, if the currently authenticated user is opted in or not.
     * </p>
     *
     * <p>
     * {@link User} here, represents the local model translation. Invoking
     * this call does not perform any network requests, but only interrogates the {@link User} model.
     * The lookup runs on a background thread and the result is delivered on the main thread.
     * </p>
     *
     * <p>
     * If the user is not authenticated, the resulting
     * {@link ObjectResultCallback} will carry a {@link ConciergeUnauthenticatedException}. Therefore
     * please make sure that {@link #isAuthenticated()} returns true before invoking this call.
     * </p>
     *
     * @param resultCallback gets a result, true or false, of the Opt-In state of
     *                       the current user {@link User}
     */
    public void isOptedInLocal(ObjectResultCallback<Boolean> resultCallback) {
        // A new single-thread executor is made per call because the database read must not run on
        // the main thread; the answer is posted back to the main looper, and the executor's thread
        // ends after its one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> isOptedInLocal(resultCallback, new Handler(Looper.getMainLooper())));
        executor.shutdown();
    }

    /**
     * The handler decides which thread the result arrives on; the database read itself runs on the
     * caller's thread.
     */
    public void isOptedInLocal(ObjectResultCallback<Boolean> resultCallback, Handler handler) throws ConciergeUninitializedException {
        if (!isInitialized())
            throw new ConciergeUninitializedException();

        if (!isAuthenticated())
            handler.post(() -> resultCallback.onException(new ConciergeUnauthenticatedException()));
        else {
            Context context = getContext();
            if (context != null) {
                User user = commonsDatabase.userDao().getActiveUser();
                handler.post(() -> {
                    // No active user in the local database is reported as an error even though a
                    // token exists.
                    if (user == null) {
                        resultCallback.onException(new CyrizoException("User not present, make sure you're authenticated."));
                        return;
                    }
                    resultCallback.onSuccess(user.isOptedIn());
                });
            } else {
                handler.post(() -> resultCallback.onException(new CyrizoException("Context null")));
            }

        }
    }

    /**
     * <p>
     * Opt the currently logged in user out. The previous method requires that the user logs in
     * through the {@link #authenticate(IDP)} method before calling
     * {@link #optOut(BasicResultCallback)}.
     * @param optOutCallback Object will be notified of the result of opting out, upon return from
     *                       this async call.
     *
     * @throws ConciergeUninitializedException thrown if client hasn't called first
     *                                         {@link #initialize(int)}.
     */
    public void optOut(@NonNull final BasicResultCallback optOutCallback) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        if (!isAuthenticated() || isAuthenticating() || cyrizoManager == null) {
            optOutCallback.onException(new ConciergeUnauthenticatedException());

        } else {
            cyrizoManager.optOut(new BasicResultCallback() {
                @Override
                public void onSuccess() {
                    Context context = getContext();
                    // Opting out resets onboarding so the onboarding flow appears again on the
                    // next opt-in.
                    if (context != null)
                        InternalPreferences.saveOnBoardingDone(context, false);
                    optOutCallback.onSuccess();
                }

                @Override
                public void onException(@NotNull CyrizoException e) {
                    optOutCallback.onException(e);
                }
            });
        }
    }

    /**
     * Unregisters the network broadcast receiver
     *
     * @return true if the receiver was successfully unregistered
     */
    private boolean unregisterNetworkReceiver() {

        // The flag avoids unregistering twice, which would throw; on failure the flag stays set.
        if (networkReceiverRegistered) {
            try {
                getContext().unregisterReceiver(networkReceiver);
                networkReceiverRegistered = false;
                return true;
            } catch (Exception e) {
                Logger.exception("CyrizoConcierge.unregisterNetworkReceiver()", e);
            }
        }
        return false;
    }

    /**
     * Registers the network broadcast receiver
     *
     * @return true if the receiver was successfully registered
     */
    private boolean registerNetworkReceiver() {
        // The flag prevents duplicate registration of the same receiver, and nothing is registered
        // while auto-retry is disabled.
        if (!networkReceiverRegistered && isAutoRetryAuthenticationOnConnectedEnabled()) {

            final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                getContext().registerReceiver(networkReceiver, intentFilter);
                networkReceiverRegistered = true;
                return true;
            } catch (Exception e) {
                Logger.exception("CyrizoConcierge.registerNetworkReceiver()", e);
            }
        }
        return false;
    }

    /**
     * Asynchronously start activity based on the current display mode.
     *
     * @param mode Defines type of activity which gets triggered when this method is called
     *             1- {@link ShowMode#NEW_ACTIVITY}
     *             2- {@link ShowMode#OVERLAY}
     * @throws IllegalArgumentException        Thrown if {@param mode} is not one of the above
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     * @deprecated use {@link #show(DisplayConfiguration)} instead.
     */
    @Deprecated
    public void show(ShowMode mode) throws IllegalArgumentException, ConciergeUninitializedException {
        DisplayConfiguration config = new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR,
                mode, true);
        show(config);
    }

    public void show(DisplayConfiguration configuration) throws IllegalArgumentException, ConciergeUninitializedException {
        // The plain show resets all two-phase preferences so a previous two-phase session does not
        // alter this display.
        InternalPreferences.setIs2phaseOptedIn(getContext(), false);
        InternalPreferences.setOptOutConfirmationAdded(getContext(), true);
        InternalPreferences.setTwoPhaseConciergeFragment(getContext(), false);
        showConcierge(configuration);
    }

    /**
     * Asynchronously start activity based on the show mode of the given configuration.
     *
     * @param configuration Defines the display of the Concierge; its show mode must be
     *                      {@link ShowMode#NEW_ACTIVITY} or {@link ShowMode#OVERLAY}
     * @throws IllegalArgumentException        Thrown if the show mode is not one of the above
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     */
    protected void showConcierge(DisplayConfiguration configuration) throws IllegalArgumentException, ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        Context context = getContext();
        Intent intent;
        // The opt-out confirmation flag is reset on every display.
        InternalPreferences.setOptOutConfirmation(getContext(), false);
        switch (configuration.getShowMode()) {
            case NEW_ACTIVITY:
                intent = new Intent(context, ConciergeActivity.class);
                intent.putExtra(ConciergeFragment.ARG_DISPLAY_CONFIGURATION, configuration);
                break;
            case OVERLAY:
                intent = new Intent(context, ConciergePopupActivity.class);
                intent.putExtra(ConciergeFragment.ARG_DISPLAY_CONFIGURATION, configuration);
                break;
            default:
                throw new IllegalArgumentException("Invalid ShowMode, use NEW_ACTIVITY or OVERLAY.");
        }

        // Needed because the context may be the application context, which cannot start an
        // activity outside a task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public synchronized void conciergeFragment(@NonNull final String customerId, @NonNull String deviceID, @NonNull final DisplayConfiguration displayConfiguration, OptIn2PhaseCallback optIn2PhaseCallback, BasicResultCallback callbackConcierge) throws CyrizoException {
        // The device id is saved before any customer-status check or authentication in the
        // overload below.
        SharedElementsFactory.INSTANCE.get(getContext()).setUniqueDevice(deviceID);
        conciergeFragment(customerId, displayConfiguration, optIn2PhaseCallback, callbackConcierge);
    }

    public synchronized void conciergeFragment(@NonNull final String customerId, @NonNull final DisplayConfiguration displayConfiguration, OptIn2PhaseCallback optIn2PhaseCallback, BasicResultCallback callbackConcierge) throws CyrizoException {
        if (!isInitialized()) throw new ConciergeUninitializedException();
        if (customerId == null || customerId.isEmpty())
            throw new CyrizoException("Customer ID must be Specified.");
        if (displayConfiguration == null)
            throw new CyrizoException("Please Provide DisplayConfiguration required to display the Concierge.");

        // A non-null concierge callback means the caller shows the fragment itself, so no activity
        // is started on success.
        InternalPreferences.setTwoPhaseConciergeFragment(getContext(), callbackConcierge != null);

        // Without a two-phase callback the customer status is not checked and the concierge is
        // shown or reported right away.
        if (optIn2PhaseCallback == null) {
            InternalPreferences.setIs2phaseOptedIn(getContext(), false);
            if (callbackConcierge == null) {
                showConcierge(displayConfiguration);
            } else {
                callbackConcierge.onSuccess();
            }
        } else {
            // The customer status decides whether an existing session may be reused or must be
            // dropped first.
            cyrizoManager.checkCustomerIdStatus(customerId, new ObjectResultCallback<CustomerStatus>() {
                @Override
                public void onException(@NotNull CyrizoException e) {
                    broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                    InternalPreferences.saveOnBoardingDone(getContext(), false);
                    isOptedInFor2PhaseCallback = false;
                    Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("Failure to check the customer id status.");
                    if (callbackConcierge != null) {
                        callbackConcierge.onException(e);
                    }
                }

                @Override
                public void onSuccess(CustomerStatus status) {
                    switch (status) {
                        case CONNECTED_OPTED_IN:
                        case CONNECTED_OPTED_OUT:
                            // The customer is already connected, so the two-phase flag is set and
                            // onboarding counts as done only when opted in.
                            InternalPreferences.setIs2phaseOptedIn(getContext(), true);
                            InternalPreferences.saveOnBoardingDone(getContext(), status.equals(CustomerStatus.CONNECTED_OPTED_IN));
                            if (callbackConcierge == null) {
                                showConcierge(displayConfiguration);
                            } else {
                                callbackConcierge.onSuccess();
                            }
                            break;
                        case NOT_CONNECTED:
                            InternalPreferences.saveOnBoardingDone(getContext(), false);
                            // A token from a different session would stay active, so it is
                            // disconnected before the two-phase flow continues.
                            if (!SharedElementsFactory.INSTANCE.get(getContext()).getSavedJWTToken().isEmpty()) {
                                cyrizoManager.disconnect(new BasicResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        authenticationRequested = false;
                                        unregisterNetworkReceiver();
                                        InternalPreferences.setIs2phaseOptedIn(getContext(), true);
                                        InternalPreferences.saveOnBoardingDone(getContext(), false);
                                        if (callbackConcierge == null) {
                                            showConcierge(displayConfiguration);
                                        } else {
                                            callbackConcierge.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onException(@NonNull CyrizoException exception) {
                                        broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                                        InternalPreferences.saveOnBoardingDone(getContext(), false);
                                        isOptedInFor2PhaseCallback = false;
                                        if (callbackConcierge != null) {
                                            callbackConcierge.onException(exception);
                                        }
                                    }
                                });
                            } else {
                                InternalPreferences.setIs2phaseOptedIn(getContext(), true);
                                InternalPreferences.saveOnBoardingDone(getContext(), false);
                                if (callbackConcierge == null) {
                                    showConcierge(displayConfiguration);
                                } else {
                                    callbackConcierge.onSuccess();
                                }
                            }
                            break;
                        // Any other status leaves the concierge hidden and no callback is called.
                        default:
                            break;
                    }
                }
            });
        }

        // These callbacks are built after the status check starts and hold the customer id for the
        // user's later opt-in action.
        BasicResultCallback optInCallback = new BasicResultCallback() {
            @Override
            public void onSuccess() {
                broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_CONTENT);
                InternalPreferences.saveOnBoardingDone(getContext(), true);
                isOptedInFor2PhaseCallback = true;
            }

            @Override
            public void onException(@NotNull CyrizoException e) {
                broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                InternalPreferences.saveOnBoardingDone(getContext(), false);
                isOptedInFor2PhaseCallback = false;
                Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("Failure to Opt In the user.");
            }
        };

        BasicResultCallback authenticateCallback = new BasicResultCallback() {
            @Override
            public void onSuccess() {
                optIn(optInCallback);
            }

            @Override
            public void onException(@NotNull CyrizoException e) {
                broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                InternalPreferences.saveOnBoardingDone(getContext(), false);
                isOptedInFor2PhaseCallback = false;
            }
        };

        // Stored in a field so the fragment can trigger the flow through getOptIn2PhaseCallBack();
        // each call replaces the previous flow.
        optIn2PhaseCallBack = new BasicResultCallback() {
            @Override
            public void onSuccess() {
                // When not yet authenticated the fragment shows loading and the host app is asked
                // for an IDP; an authenticated user is opted in directly.
                if (!isAuthenticated()) {
                    isOptedInFor2PhaseCallback = false;
                    broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_LOADING);
                } else {
                    optIn(optInCallback);
                }
                if (optIn2PhaseCallback != null) {
                    // The flag passed here is read before the asynchronous opt-in above completes,
                    // so it reflects the previous outcome.
                    optIn2PhaseCallback.onOptIn2PhaseCallback(isOptedInFor2PhaseCallback, (idp, error) -> {
                        // The host must return an IDP or an error; neither yields the generic
                        // error message, since an empty string makes getOptInError use the default
                        // resource.
                        if ((idp == null) && (error == null)) {
                            Logger.appendTag(TAG_CYRIZO_CONCIERGE).e("In order to connect to Cyrizo Server using Two Phase Opt In Cyrizo IDP or Error message specified cannot be Null");
                            setOptInError("");
                            broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                            InternalPreferences.saveOnBoardingDone(getContext(), false);
                            isOptedInFor2PhaseCallback = false;
                        } else if (idp != null) {
                            if (!isAuthenticated()) {
                                // Authentication runs first, and authenticateCallback then opts
                                // the user in on success.
                                authenticate(idp, customerId, authenticateCallback);
                            } else {
                                optIn(optInCallback);
                            }
                        } else if (error != null) {
                            setOptInError(error);
                            broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
                            InternalPreferences.saveOnBoardingDone(getContext(), false);
                            isOptedInFor2PhaseCallback = false;
                        }
                    });
                }

            }

            @Override
            public void onException(@NotNull CyrizoException e) {
            }
        };
    }

    public synchronized void onOptInDeclined(@NonNull BasicResultCallback basicResultCallback) {
        declineOptInCallBack = basicResultCallback;
    }

    public BasicResultCallback getDeclineOptInCallBack(){
        return this.declineOptInCallBack;
    }

    public BasicResultCallback getOptIn2PhaseCallBack() {
        return optIn2PhaseCallBack;
    }

    public final String getOptInError() {
        // An empty stored error selects the localized default message.
        return this.errorString.isEmpty() ? getContext().getResources().getString(R.string.cyrizo_con_opt_in_error_message) : this.errorString;
    }

    private void setOptInError(@NonNull String error) {
        this.errorString = error;
    }

    /**
     * Provided an implementation of {@link DisplayablePush} asynchronously start activity
     * based on the current display mode.
     *
     * @param mode Defines type of activity which gets triggered when this method is called
     *             1- {@link ShowMode#NEW_ACTIVITY}
     *             2- {@link ShowMode#OVERLAY}
     *             3- {@link ShowMode#EXTERNAL}
     * @param push Defines the {@link DisplayablePush} object to show in the {@link ConciergeFragment}.
     * @throws IllegalArgumentException        Thrown if {@param mode} is not one of {@link ShowMode}
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     * @deprecated Use {@link #showPush(DisplayConfiguration, DisplayablePush)} instead.
     */
    @Deprecated
    public void showPush(ShowMode mode, DisplayablePush push) throws ConciergeUninitializedException, IllegalArgumentException {
        DisplayConfiguration config = new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR,
                mode, true);
        showPush(config, push);
    }

    /**
     * Asynchronously start activity based on the current display mode.
     *
     * @param configuration Defines the display of the Concierge, including its {@link ShowMode}
     * @param push          Defines the {@link DisplayablePush} object to show in the {@link ConciergeFragment}.
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     * @throws IllegalArgumentException        Thrown if the show mode of {@param configuration} is not supported
     */
    public void showPush(DisplayConfiguration configuration, DisplayablePush push) throws ConciergeUninitializedException, IllegalArgumentException {
        Intent intent = getShowPushIntent(configuration, push);
        if (null != intent) {
            getContext().startActivity(intent);
        }
    }

    @Nullable
    public Intent getShowPushIntent(DisplayConfiguration configuration, DisplayablePush push) throws ConciergeUninitializedException, IllegalArgumentException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }
        Context context = getContext();
        Intent intent = null;
        // Only content and weblink pushes are attached to the intent; other push types open the
        // concierge without a push.
        boolean isViewablePush = push instanceof ContentPush || push instanceof WeblinkPush;

        switch (configuration.getShowMode()) {
            case NEW_ACTIVITY:
                intent = new Intent(context, ConciergeActivity.class);
                intent.putExtra(ConciergeFragment.ARG_DISPLAY_CONFIGURATION, configuration);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isViewablePush) {
                    intent.putExtra(ConciergeConstants.PUSH_EXTRA, push);
                }
                break;
            case OVERLAY:
                intent = new Intent(context, ConciergePopupActivity.class);
                intent.putExtra(ConciergeFragment.ARG_DISPLAY_CONFIGURATION, configuration);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isViewablePush) {
                    intent.putExtra(ConciergeConstants.PUSH_EXTRA, push);
                }
                break;
            case EXTERNAL:
                // EXTERNAL has no fallback screen, so a non-viewable push gives a null intent and
                // showPush starts nothing.
                if (isViewablePush) {
                    intent = new Intent(context, NotificationsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ConciergeConstants.PUSH_EXTRA, push);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid ShowMode, use NEW_ACTIVITY, OVERLAY, or EXTERNAL.");
        }
        return intent;
    }


    public void setAutoRetryAuthenticationOnConnected(boolean enabled) throws ConciergeUninitializedException {
        if (initialized)
            InternalPreferences.setAutoRetryAuthOnConnected(getContext(), enabled);
        else
            throw new ConciergeUninitializedException();
    }

    public boolean isAutoRetryAuthenticationOnConnectedEnabled() throws ConciergeUninitializedException {
        if (initialized) {
            return InternalPreferences.isAutoRetryAuthOnConnectedEnabled(getContext());
        } else
            throw new ConciergeUninitializedException();
    }

    public ConciergeConfiguration getConfiguration() {
        return this.currentConfig;
    }

    /**
     * Enable this client to receive push messages. If the Concierge is already authenticated,
     * the token is registered right away.
     * <p>
     * If push is enabled before the Concierge has been authenticated, the pushToken is saved
     * locally and registered upon successful authentication.
     *
     * @param pushToken a String object representing the custom push token
     * @throws ConciergeUninitializedException Thrown if the Concierge was not yet initialized when this method is called.
     */
    public void enablePushMessaging(String pushToken) throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }

        if (!isAuthenticated()) {
            // Saved tokens are registered by enablePushMessagingUsingLocalToken after the next
            // successful authentication.
            InternalPreferences.savePushToken(getContext(), pushToken);
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("enablePushMessaging() not authenticated, saving token locally");
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            PushManager.enablePush(getContext(), pushToken, new HashMap<>(), null, handler);
            Logger.appendTag(TAG_CYRIZO_CONCIERGE).d("enablePushMessaging() push enabled");
        }
    }

    private boolean enablePushMessagingUsingLocalToken() {
        Handler handler = new Handler(Looper.getMainLooper());
        String pushToken = InternalPreferences.pushToken(getContext());
        // Returns false when no token was saved, so nothing is registered.
        if (pushToken != null) {
            PushManager.enablePush(getContext(), pushToken, new HashMap<>(), null, handler);
            return true;
        }
        return false;
    }

    /**
     * Checks if {@link CyrizoConcierge} is authenticated against cyrizo server
     *
     * @return true if the user has a non-empty saved JWT token
     * @throws ConciergeUninitializedException thrown if {@link CyrizoConcierge} was not yet initialized
     */
    public boolean isAuthenticated() throws ConciergeUninitializedException {
        if (!isInitialized())
            throw new ConciergeUninitializedException();
        // Authentication state is only the presence of a saved JWT token, so it survives restarts
        // and is independent of the authenticating flag.
        return !SharedElementsFactory.INSTANCE.get(getContext()).getSavedJWTToken().isEmpty();
    }

    public boolean isAuthenticating() throws ConciergeUninitializedException {
        if (!isInitialized()) {
            throw new ConciergeUninitializedException();
        }
        return authenticating;
    }

    /**
     * Schedules preloading of the Concierge content once a network connection is available,
     * provided the Concierge is already authenticated against Cyrizo server.
     *
     * @return true if the preloading was scheduled, false if not authenticated.
     */
    public boolean preloadContent() throws ConciergeUninitializedException {

        if (!isInitialized())
            throw new ConciergeUninitializedException();

        if (!isAuthenticated())
            return false;

        // Nothing in the manifest initialises WorkManager, so it is initialised when first needed.
        if (WorkManagerImpl.getInstance() == null)
            WorkManager.initialize(getContext(), new Configuration.Builder().build());
        WorkManager workManager = WorkManager.getInstance();
        // The worker runs only once a network is connected, so calling this offline still
        // schedules it.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        WorkRequest workRequest = new OneTimeWorkRequest.Builder(PreloadingWorker.class)
                .setConstraints(constraints)
                .build();

        workManager.enqueue(workRequest);
        return true;
    }

    /**
     * Registers a given {@link CyrizoViewProvider} object to the
     * {@link #cyrizoViewProviders}, keyed by its content type. Those objects are used to
     * display content of that type.
     *
     * @param cyrizoViewProvider the {@link CyrizoViewProvider} to be registered to the SDK.
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    public void registerCyrizoViewProvider(CyrizoViewProvider cyrizoViewProvider) throws ConciergeUninitializedException {
        if(!isInitialized()) throw new ConciergeUninitializedException();
        // Keyed by content type; registering a second provider of one type replaces the first.
        cyrizoViewProviders.put(cyrizoViewProvider.getContentType(), cyrizoViewProvider);
    }

    /**
     * @return a collection that represents the {@link #cyrizoViewProviders} internal set of
     * {@link CyrizoViewProvider} objects.
     * @throws ConciergeUninitializedException When the {@link CyrizoConcierge} has not been initialized.
     */
    @Override
    public Collection<CyrizoViewProvider> getCyrizoViewProviders() throws ConciergeUninitializedException {
        if(!isInitialized()) throw new ConciergeUninitializedException();
        return cyrizoViewProviders.values();
    }

    @Override
    public Set<String> getViewProviderSupportedContentTypes() {
        // No initialization check here; before initialize() the set is simply empty.
        return cyrizoViewProviders.keySet();
    }

    @Nullable
    @Override
    public CyrizoViewProvider getCyrizoViewProvider(String contentType) throws ConciergeUninitializedException {
        if(!isInitialized()) throw new ConciergeUninitializedException();
        return cyrizoViewProviders.get(contentType);
    }

    /***
     * Start running a CyrizoContextPlugin to start collecting and sending back data to Cyrizo Server
     * @param plugin which is a plugin implementation of AbstractCyrizoContextPlugin
     */
    public void startContextPlugin(CyrizoContextPlugin plugin) throws ConciergeUninitializedException {
        if(!isInitialized()) throw new ConciergeUninitializedException();
        ContextManager.start(getContext(), plugin);
    }

    /***
     * Stop running a CyrizoContextPlugin that collects and sends back data to Cyrizo Server
     * @param plugin which is a plugin implementation of AbstractCyrizoContextPlugin
     */
    public void stopContextPlugin(CyrizoContextPlugin plugin) throws ConciergeUninitializedException {
        if(!initialized)
            throw new ConciergeUninitializedException();
        ContextManager.stop(getContext(), plugin);
    }

    @Nullable
    public final GuidedOptInPermissionsRequest getPermissionsCallback() {
        return permissionsCallback;
    }

    @Nullable
    public final Set<GuidedOptInFlowListener> getGuidedOptInFlowListener() {
        // Returns the live synchronized set, so callers add or remove listeners on it directly.
        return guidedOptInFlowListenerSet;
    }

    /**
     * Show an activity on top of the provided {@link Context} to go through the Opt-In Flow
     *
     * @param context {@link Context} used to display {@link GuidedOptInActivity}
     */
    public final void presentGuidedOptIn(@NonNull Context context) {
        context.startActivity(new Intent(context, GuidedOptInActivity.class));
    }

    /**
     * Show an activity on top of the provided {@link Context} to go through the Opt-Out Flow
     *
     * @param context {@link Context} used to display {@link GuidedOptInActivity}
     */
    public final void presentGuidedOptOut(@NonNull Context context) {
        Intent intent = new Intent(context, GuidedOptInActivity.class);
        // The same activity serves both flows; this extra switches it to opt-out.
        intent.putExtra(GuidedOptInActivity.EXTRA_IS_OPT_IN, false);
        context.startActivity(intent);
    }
}
