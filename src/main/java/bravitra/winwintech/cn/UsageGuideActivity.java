/*
 * Shows a bundled HTML page from the app's assets in a WebView under a title. The "title" and
 * "asset_path" intent extras choose them, with defaults when they are missing or blank.
 */
package bravitra.winwintech.cn;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import unnamed.ActivityClickAction;
import unnamed.BaseActivity;

public class UsageGuideActivity extends BaseActivity {
	public static final int CLASS_ID;

	static {
		CLASS_ID = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_guide);

		TextView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new ActivityClickAction(6, this));

		TextView tvTitle = findViewById(R.id.tv_title);
		WebView webView = findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		// A plain WebViewClient makes link navigation load inside this WebView.
		webView.setWebViewClient(new WebViewClient());

		String title = getIntent().getStringExtra("title");
		String assetPath = getIntent().getStringExtra("asset_path");
		if (title == null || title.trim().isEmpty()) {
			title = "使用说明 - 图文讲解";
		}
		if (assetPath == null || assetPath.trim().isEmpty()) {
			assetPath = "usage_guide.html";
		}
		tvTitle.setText(title);
		webView.loadUrl("file:///android_asset/" + assetPath);
	}
}
