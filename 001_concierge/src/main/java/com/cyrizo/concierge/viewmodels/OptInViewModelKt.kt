/*
 * Holds the log tag for OptInViewModel's decline messages. JvmName fixes the facade class name
 * seen from Java.
 */
@file:JvmName("OptInViewModelKt")

package com.cyrizo.concierge.viewmodels

const val TAG_OPTIN_MODEL = "OptInModel"
