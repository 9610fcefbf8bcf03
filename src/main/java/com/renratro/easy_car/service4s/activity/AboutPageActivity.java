/*
 * Shows the about-us screen: the layout's WebView loads a fixed web page, and the back action bar
 * takes its title from the about_us string resource.
 */
package com.renratro.easy_car.service4s.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.renratro.easy_car.common.activity.ActivityWithBackActionBar;
import com.renratro.easy_car.service4s.R;

public class AboutPageActivity extends ActivityWithBackActionBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page_activity);
		
		WebView webview = (WebView) findViewById(R.id.webview_about);
		webview.loadUrl("http://www.vendor.example/mobile/app/aboutus.do");
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.about_us);
	}
}
