/*
 * Runs a guided opt-in flow of benefits, location and notifications screens, plus an opt-out step,
 * and tells the UI where to go next through LiveData flags. fetchGuidedOptIn must run first: it
 * opens a raw resource off the main thread, turns it into a GuidedOptIn through the use case and
 * mapper, and publishes it. The click handlers then read that value's exclude flags to choose the
 * next screen. Each navigation flag is set to true to raise an event, and the matching *Completed
 * method sets it back to false once the observer has acted. Opt-out goes through the concierge,
 * and each call returns its own LiveData.
 */
package com.cyrizo.concierge.guidedoptin.presentation.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.res.Resources
import android.os.Build
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.guidedoptin.data.repository.GuidedOptInRepositoryImpl
import com.cyrizo.concierge.guidedoptin.domain.usecase.GetGuidedOptInUseCase
import com.cyrizo.concierge.guidedoptin.presentation.mapper.DataToPresentationMapper
import com.cyrizo.concierge.guidedoptin.presentation.model.BenefitsOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.ConciergeOptOut
import com.cyrizo.concierge.guidedoptin.presentation.model.GuidedOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.LocationOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.NotificationsOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.OptOutResult
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The concierge supplies the host's permissions callback for the location step and performs the
 * opt-out.
 */
class GuidedOptInViewModel(private val cyrizoConcierge: CyrizoConcierge) : ViewModel() {

    private val _guidedOptIn = MutableLiveData<GuidedOptIn>()
    public fun getGuidedOptIn(): LiveData<GuidedOptIn> {
        return _guidedOptIn
    }

    private val _navigateToLocationOptInFragment = MutableLiveData<Boolean>()
    public fun getNavigateToLocationOptInFragment(): LiveData<Boolean> {
        return _navigateToLocationOptInFragment
    }

    private val _navigateToNotificationsOptInFragment = MutableLiveData<Boolean>()
    public fun getNavigateToNotificationsOptInFragment(): LiveData<Boolean> {
        return _navigateToNotificationsOptInFragment
    }

    private val _finishGuidedOptInFlow = MutableLiveData<Boolean>()
    public fun getFinishGuidedOptInFlow(): LiveData<Boolean> {
        return _finishGuidedOptInFlow
    }

    /**
     * The coroutine runs on Main so that the LiveData value assignments happen on the main thread,
     * and only the stream opening switches to IO.
     */
    public fun fetchGuidedOptIn(resources: Resources, res: Int, packageName: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val stream = getStream(resources, res)
            // Missing raw resource: fall back to the default opt-in screens
            if (stream == null) {
                _guidedOptIn.value = GuidedOptIn(
                    BenefitsOptIn(),
                    LocationOptIn(),
                    NotificationsOptIn(),
                    ConciergeOptOut()
                )
                return@launch
            }
            // If the use case yields null, _guidedOptIn is set to null rather than to the defaults
            // used when the resource is missing.
            val guidedOptInEntity =
                GetGuidedOptInUseCase(GuidedOptInRepositoryImpl, stream, false).execute()
            _guidedOptIn.value =
                guidedOptInEntity?.let { DataToPresentationMapper().map(resources, packageName, it) }
        }
    }

    /**
     * Only NotFoundException becomes null, and any other exception from openRawResource surfaces
     * in the launching coroutine.
     */
    private suspend fun getStream(resources: Resources, res: Int): InputStream? {
        return withContext(Dispatchers.IO) {
            try {
                return@withContext resources.openRawResource(res)
            } catch (e: Resources.NotFoundException) {
                return@withContext null
            }

        }
    }

    /**
     * These getters return null until fetchGuidedOptIn has published a value.
     */
    public fun getBenefitsOptIn(): BenefitsOptIn? {
        return _guidedOptIn.value?.benefitsOptIn
    }

    public fun getLocationOptIn(): LocationOptIn? {
        return _guidedOptIn.value?.locationOptIn
    }

    public fun getNotificationOptIn(): NotificationsOptIn? {
        return _guidedOptIn.value?.notificationsOptIn
    }

    public fun getConciergeOptOut(): ConciergeOptOut? {
        return _guidedOptIn.value?.conciergeOptOut
    }

    /**
     * Excluded screens are skipped in order: location, then notifications, then finish. For
     * example, location excluded and notifications not excluded leads to the notifications screen.
     * This must only be called after a GuidedOptIn is loaded, because the flags are read with !!.
     */
    public fun onBenefitsContinueClicked() {
        if (_guidedOptIn.value?.locationOptIn?.exclude!!) {
            if (_guidedOptIn.value?.notificationsOptIn?.exclude!!) {
                finishGuidedOptInFlow()
            } else {
                navigateToNotificationsOptInFragment()
            }
        } else {
            navigateToLocationOptInFragment()
        }
    }

    /**
     * When permission is not granted, the host's callback is asked to request it, and if no
     * callback is registered the Elvis branch advances at once. With a callback on M and later,
     * this method does not advance after making the request.
     */
    public fun onLocationContinueClicked(locationGranted: Boolean) {
        if (locationGranted) {
            moveFromLocationOptInFragment()
        } else {
            cyrizoConcierge.getPermissionsCallback()?.requestLocationPermission()
                ?: moveFromLocationOptInFragment()
            // Before Android M there is no runtime permission prompt, so the flow advances here as
            // well, unless it already moved on above for want of a permissions callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && cyrizoConcierge.getPermissionsCallback() != null) {
                moveFromLocationOptInFragment()
            }
        }
    }

    public fun onLocationSkipClicked() {
        moveFromLocationOptInFragment()
    }

    /**
     * Shared by the continue and skip paths: an excluded notifications screen ends the flow,
     * otherwise that screen is shown next.
     */
    private fun moveFromLocationOptInFragment() {
        if (_guidedOptIn.value?.notificationsOptIn?.exclude!!) {
            finishGuidedOptInFlow()
        } else {
            navigateToNotificationsOptInFragment()
        }
    }

    public fun onNotificationsContinueClicked() {
        finishGuidedOptInFlow()
    }

    /**
     * postValue is used because the concierge callback may arrive off the main thread. The result
     * carries true on success, or false with the exception.
     */
    public fun optOut(): LiveData<OptOutResult> {
        val data = MutableLiveData<OptOutResult>()
        cyrizoConcierge.optOut(object : BasicResultCallback {
            override fun onSuccess() {
                data.postValue(OptOutResult(true))
            }

            override fun onException(e: CyrizoException) {
                data.postValue(OptOutResult(false, e))
            }
        })
        return data
    }

    /**
     * Cancelling the opt-out ends the whole flow instead of returning to an earlier screen.
     */
    public fun onOptOutCancelClicked() {
        finishGuidedOptInFlow()
    }

    private fun navigateToLocationOptInFragment() {
        _navigateToLocationOptInFragment.value = true
    }

    /**
     * The observer calls this after navigating, so a re-observed true value does not navigate
     * again.
     */
    fun navigateToLocationOptInFragmentCompleted() {
        _navigateToLocationOptInFragment.value = false
    }

    private fun navigateToNotificationsOptInFragment() {
        _navigateToNotificationsOptInFragment.value = true
    }

    fun navigateToNotificationsOptInFragmentCompleted() {
        _navigateToNotificationsOptInFragment.value = false
    }

    private fun finishGuidedOptInFlow() {
        _finishGuidedOptInFlow.value = true
    }

    public fun finishGuidedOptInFlowCompleted() {
        _finishGuidedOptInFlow.value = false
    }

}
