/*
 * Loads the URL from the intent extra into a WebView when the screen is created. The plain
 * WebViewClient keeps link navigation inside this view instead of handing it to a browser.
 */
package tranquil.crm.woodstock.CrmNewModule.NewActivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tranquil.crm.woodstock.R;

/**
 * Shows the page passed as the extra "dynamicurl". Back closes the screen.
 */
public class DashboardWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_web_view);
        WebView dashboardWebView = findViewById(R.id.dashboardWebView);
        dashboardWebView.setWebViewClient(new WebViewClient());
        dashboardWebView.loadUrl(getIntent().getStringExtra("dynamicurl"));
    }
}
