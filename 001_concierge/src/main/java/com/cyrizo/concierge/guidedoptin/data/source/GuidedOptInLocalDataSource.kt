package com.cyrizo.concierge.guidedoptin.data.source

/**
 * Log tag shared by the local data source in this package.
 */
const val TAG = "GuidedOptInLocalDataSource"
