/*
 * Shows one notice passed in the launching intent: its title and formatted date go into text
 * views, and its HTML content is rendered in a web view. onCreate binds the views, sets up the
 * toolbar and configures the web view, and only then reads the 'notice' extra and loads it. This
 * order means the web view settings are in place before any content arrives. Links tapped inside
 * the content are handed to other apps instead of opening in the web view.
 */
package com.lordalin.ci.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.R;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.util.AppUtils;

public class NoticeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.notice_title)
    TextView title;

    @BindView(R.id.notice_date)
    TextView date;

    @BindView(R.id.webView)
    WebView webView;

    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar, getString(R.string.notice));
        setBackButtonEnabled(true);

        initWebView();

        // With no extras nothing is loaded. A missing 'notice' key leaves notice null, and
        // loadNotice then does nothing.
        if(getIntent().getExtras() != null) {
            notice = (Notice) getIntent().getExtras().getSerializable("notice");
            loadNotice();
        }
    }

    private void initWebView() {
        this.webView.clearCache(true);
        this.webView.clearHistory();

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles the link, so the notice stays as it is.
                }
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's home (up) arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Carga la noticia al web view
     */
    private void loadNotice() {

        if(this.notice != null) {
            title.setText(notice.getTitle());
            date.setText(AppUtils.formatDate(notice.getDate()));

            Log.i(getClass().getName(), "Noticia: " + this.notice.getContent());

            // With a null base URL, the 'text/html' type and utf-8 encoding, the content string is
            // rendered directly instead of being fetched.
            webView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);
        }
    }

}
