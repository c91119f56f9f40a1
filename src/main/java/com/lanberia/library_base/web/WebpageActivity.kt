/*
 * Shows a web page in a WebView, with a back button that closes the page. A share button appears
 * only on request. The title comes from the intent, and when none was given it is taken from the
 * page once the page has loaded.
 */
package com.lanberia.library_base.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.init.BaseActivity
import com.lanberia.library_weather.R

/**
 * 网页：arg_url 的页面，标题为 arg_title（空时为网页的标题）；arg_share 为 true 时可分享链接
 */
class WebpageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpage)
        val url = intent.getStringExtra("arg_url").orEmpty()
        val title = findViewById<TextView>(R.id.tv_webpage_title)
        title.text = intent.getStringExtra("arg_title")
        findViewById<TextView>(R.id.tv_webpage_back).setOnClickListener { finish() }
        val share = findViewById<TextView>(R.id.tv_webpage_share)
        // The share button is hidden unless the caller passes arg_share as true.
        share.visibility = if (intent.getBooleanExtra("arg_share", false)) android.view.View.VISIBLE else android.view.View.GONE
        share.setOnClickListener {
            // The page address is shared as plain text through the system chooser.
            startActivity(android.content.Intent.createChooser(android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, url), null))
        }
        findViewById<WebView>(R.id.web_view).apply {
            // Setting any WebViewClient also keeps link navigation inside this WebView instead of
            // opening a browser.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, loadedUrl: String?) {
                    // A title passed by the caller is kept; the page title is used only when none
                    // was given, and it can change on each page finish until one is set.
                    if (title.text.isNullOrEmpty()) title.text = view.title
                }
            }
            loadUrl(url)
        }
    }
}
