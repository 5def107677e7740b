package com.cyrizo.concierge.utils

/**
 * Data class that holds the textview start and end index of link in the text
 *
 * @property privacyPolicyStartIndex Start index of Privacy Policy link in the text
 * @property privacyPolicyEndIndex End index of Privacy Policy link in the text
 * @property tncEndIndex End index of Terms and Conditions link in the text
 * @property tncStartIndex Start index of Terms and Conditions link in the text
 */
data class Span(val tncStartIndex: Int, val tncEndIndex: Int, val privacyPolicyStartIndex: Int, val privacyPolicyEndIndex: Int, val text: String)
