/*
 * Shows the URL from the launching intent's data in a WebView with JavaScript and DOM storage
 * enabled, under a toolbar with an up button. Page navigation stays in the WebView through
 * WVClient, which passes only mailto and tel links to other apps. Back walks the WebView history
 * first, while up leaves the activity directly.
 */
package com.taldevex.mmv.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.taldevex.mmv.databinding.ActivityWebviewBinding

/**
 * Displays a webview that keeps the user inside the app
 */
class WebViewActivity: AppCompatActivity() {
    private lateinit var binding: ActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.databaseEnabled = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        binding.webView.webViewClient = WVClient() // keeps the user inside the app

        // Without a data URI nothing is loaded and the WebView stays blank.
        intent.data?.let {
            binding.webView.loadUrl(it.toString())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val processed: Boolean
        when (item.itemId) {
            android.R.id.home -> {
                // super.onBackPressed skips this class's override, so the up arrow closes the
                // activity instead of stepping back through the page history.
                super.onBackPressed()
                processed = true
            }
            else -> {
                processed = super.onOptionsItemSelected(item)
            }
        }

        return processed
    }

    private class WVClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            var processed = false

            request?.url?.let { url ->
                val urlStr = url.toString()

                when {
                    // These two schemes are handed to whichever app handles ACTION_VIEW for them,
                    // not loaded in the page.
                    urlStr.startsWith("mailto:") || urlStr.startsWith("tel:") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))

                        // If no app can handle the link, the exception is swallowed and the link
                        // still counts as handled, so the WebView does not try to load it either.
                        try {
                            view?.context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // do nothing
                        }
                        processed = true
                    }
                }
            }

            // This is true only for the mailto and tel links; for any other link (or redirect)
            // false lets the WebView load it itself, inside the app.
            return processed
        }
    }

    override fun onBackPressed() {
        // Back returns to the previous page while there is one and closes the activity only at the
        // start of the history.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
