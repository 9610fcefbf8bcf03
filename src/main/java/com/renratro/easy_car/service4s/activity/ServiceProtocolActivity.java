/*
 * Shows a fixed web page in a WebView on a screen with a back action bar, titled with the
 * user-protocol string.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.service4s.R;

public class ServiceProtocolActivity extends ActivityWithBackActionBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page_activity);
		
		WebView webView = (WebView) findViewById(R.id.webview_about);
		// The address is fixed in code and is loaded again on every creation.
		webView.loadUrl("http://www.service-app.example/mobile/app/registdeal_service.do");
	}
	
	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.user_protocol);
	}
}
