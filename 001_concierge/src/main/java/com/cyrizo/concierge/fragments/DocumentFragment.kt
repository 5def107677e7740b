/*
 * Shows a document either as plain text in a scroll view or as a web page in a WebView, based on
 * the arguments built by newInstance. Non-empty text always wins; otherwise a valid URL goes
 * through loadWebView. There, a WebViewClient records failures in errorPresent and, once the page
 * finishes, switches between the page and the error holder. The loading, errorPresent and url
 * fields are shared by the view setup, the client callbacks and onSaveInstanceState. On
 * recreation, restoreWebView reads back the keys onSaveInstanceState wrote, and either restarts an
 * interrupted load or restores the saved page and its error state.
 */
package com.cyrizo.concierge.fragments

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.R

class DocumentFragment: Fragment() {

    /**
     * True from the start of loadWebView until onPageFinished. It blocks a second load while one
     * is running, and after recreation it tells restoreWebView to reload instead of restoring.
     */
    private var loading = false
    /**
     * Set by the client callbacks when the page itself fails, and cleared at the start of each
     * load. onPageFinished and restoreWebView read it to choose the error holder over the page.
     */
    private var errorPresent = false

    private var url = ""
    private var text: String? = null

    companion object {
        const val EXTRA_URL = "cyrizo_con_extra_document_url"
        const val EXTRA_TEXT = "cyrizo_con_extra_document_text"
        /**
         * A null text is stored as is, and onViewCreated then falls back to the URL. The URL is
         * not checked here, only when the view is created.
         */
        fun newInstance(url: String, text: String?): DocumentFragment {
            val args = Bundle()
            val fragment = DocumentFragment()
            args.putString(EXTRA_URL, url)
            args.putString(EXTRA_TEXT, text)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing URL becomes an empty string, which URLUtil.isValidUrl rejects, so only the
        // error log line runs.
        url = arguments?.getString(EXTRA_URL) ?: ""
        text = arguments?.getString(EXTRA_TEXT)

        // A null saved state means a fresh view, and text is always shown afresh. Otherwise the
        // WebView is rebuilt from saved state rather than reloaded from the arguments.
        if (savedInstanceState == null || !text.isNullOrEmpty()) {
            if (!text.isNullOrEmpty()) {
                view.findViewById<ProgressBar>(R.id.cyrizo_con_document_fragment_prgLoading)?.visibility = View.GONE
                view.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.GONE
                view.findViewById<ScrollView>(R.id.cyrizo_con_fragment_document_scrollview)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.cyrizo_con_fragment_document_text)?.text = text
            } else {
                // An invalid URL changes no view and starts no load; it only writes a log line.
                if (URLUtil.isValidUrl(url)) {
                    view.findViewById<ScrollView>(R.id.cyrizo_con_fragment_document_scrollview)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.cyrizo_con_fragment_document_text)?.visibility = View.GONE
                    loadWebView(url)
                } else {
                    Logger.e("DocumentFragment: Invalid URL provided")
                }
            }
        } else {
            restoreWebView(savedInstanceState)
        }
    }

    private fun restoreWebView(savedInstanceState: Bundle) {
        loading = savedInstanceState.getBoolean(ConciergeConstants.STATE_LOADING)
        url = savedInstanceState.getString(ConciergeConstants.STATE_URL) ?: ""

        // loading is cleared first because loadWebView returns at once while it is true. A load
        // cut off by recreation is restarted from the saved URL instead of restoring a half-loaded
        // page.
        if (loading) {
            loading = false
            loadWebView(url)
        } else {
            // restoreState reads the WebView's own entries, which saveState put into the same
            // bundle as the three fields.
            view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.restoreState(savedInstanceState)
            errorPresent = savedInstanceState.getBoolean(ConciergeConstants.STATE_ERROR_PRESENT)
            if (errorPresent) {
                view?.findViewById<View>(R.id.cyrizo_con_fragment_document_error_holder)?.visibility = View.VISIBLE
                view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.GONE

                // Same error display as in onPageFinished, with the retry button hidden, so a
                // restored failed page looks as it did before recreation.
                view?.findViewById<TextView>(R.id.offline_fragment_errText)?.text = getString(R.string.cyrizo_streamline_invalid_url)
                view?.findViewById<Button>(R.id.offline_fragment_retry_button)?.visibility = View.GONE
            } else {
                view?.findViewById<View>(R.id.cyrizo_con_fragment_document_error_holder)?.visibility = View.GONE
                view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.VISIBLE
            }
        }
    }

    private fun loadWebView(url: String) {
        // Guards against overlapping loads: while loading is true a second call does nothing,
        // which is why restoreWebView clears the flag before calling.
        if (loading) {
            return
        }

        loading = true
        errorPresent = false
        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.loadUrl(url)
        view?.findViewById<ProgressBar>(R.id.cyrizo_con_document_fragment_prgLoading)?.visibility = View.VISIBLE
        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.GONE
        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.settings?.javaScriptEnabled = true

        // A new client is attached on each load. The spinner stays up and the page stays hidden
        // until onPageFinished, and errors flagged during the load only take effect there.
        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                loading = false
                this@DocumentFragment.view?.findViewById<ProgressBar>(R.id.cyrizo_con_document_fragment_prgLoading)?.visibility = View.GONE
                if (errorPresent) {
                    this@DocumentFragment.view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.GONE
                    this@DocumentFragment.view?.findViewById<View>(R.id.cyrizo_con_fragment_document_error_holder)?.visibility = View.VISIBLE

                    this@DocumentFragment.view?.findViewById<TextView>(R.id.offline_fragment_errText)?.text = getString(R.string.cyrizo_streamline_invalid_url)
                    this@DocumentFragment.view?.findViewById<Button>(R.id.offline_fragment_retry_button)?.visibility = View.GONE

                } else {
                    this@DocumentFragment.view?.findViewById<View>(R.id.cyrizo_con_fragment_document_error_holder)?.visibility = View.GONE
                    this@DocumentFragment.view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.visibility = View.VISIBLE
                }

                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // The description and code of WebResourceError are logged only on Android N and
                // above; older versions log toString instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Logger.d(DocumentFragment::class.java.simpleName + ": error: " + error.description.toString() + ", code: " + error.errorCode)
                } else {
                    Logger.d(DocumentFragment::class.java.simpleName + ": error: " + error.toString())
                }
                // Only flags an error of the page itself, not of a resource it uses. The UI
                // switches once onPageFinished runs.
                if (request.isForMainFrame) errorPresent = true
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // An HTTP error status for the document itself, for example a 404, counts as a
                // failure. Failing subresources such as images do not.
                if (request?.isForMainFrame == true) errorPresent = true
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Every SSL error flags the page, not only main-frame ones. The default
                // WebViewClient handling cancels the load, so the error holder appears when
                // onPageFinished runs.
                errorPresent = true
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // url is saved even in text mode. onViewCreated ignores it then, because it checks for
        // non-empty text before taking the restore path.
        super.onSaveInstanceState(outState)
        view?.findViewById<WebView>(R.id.cyrizo_con_fragment_document_webBody)?.saveState(outState)
        outState.putBoolean(ConciergeConstants.STATE_LOADING, loading)
        outState.putBoolean(ConciergeConstants.STATE_ERROR_PRESENT, errorPresent)
        outState.putString(ConciergeConstants.STATE_URL, url)
    }

}
