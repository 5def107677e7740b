/*
 * ViewModel that keeps a CyrizoConcierge reference and declares no members.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import com.cyrizo.concierge.CyrizoConcierge

class SettingsViewModel(private val cyrizoConcierge: CyrizoConcierge): ViewModel() {

}
