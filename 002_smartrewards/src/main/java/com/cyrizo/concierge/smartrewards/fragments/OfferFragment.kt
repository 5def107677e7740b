package com.cyrizo.concierge.smartrewards.fragments

/**
 * Argument key under which the offer is stored.
 */
private const val ARG_OFFER = "arg_offer"
