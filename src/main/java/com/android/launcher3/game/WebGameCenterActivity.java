/*
 * Shows a game page from a URL inside a WebView in place of the game list. The URL comes from the
 * intent extra that createIntent sets, is read before the base onCreate runs, and goes to a
 * WebFragment that loads it when its view is created. The base empty view is handed to the
 * fragment through bindViews, so page errors and a missing network show that view. Retry reloads
 * the URL instead of refreshing the game list. Back presses step through the WebView history
 * before closing.
 */
package com.android.launcher3.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.GameCenterIntents;
import com.ixvonix.lib.NetworkUtils;

import java.util.HashMap;

public class WebGameCenterActivity extends GameCenterActivity {

	private static final String EXTRA_URL = "url";
	private String url;

	@NonNull
	public static Intent createIntent(@NonNull Context context, @NonNull String url) {
		Intent intent = new Intent(context, WebGameCenterActivity.class);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	@Override
	public void onBackPressed() {
		// While the WebView has history, back goes to the previous page; only after that does the
		// activity handle it.
		if (!(fragment instanceof WebFragment)) {
			super.onBackPressed();
		} else {
			WebFragment webFragment = (WebFragment) this.fragment;
			if (!webFragment.goBackIfPossible()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The URL must be read before super.onCreate, because that call already builds the content
		// fragment from it.
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(EXTRA_URL);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRetry() {
		if (fragment instanceof WebFragment) {
			WebFragment webFragment = (WebFragment) fragment;
			webFragment.loadUrl();
		}
	}

	@Override
	@NonNull
	protected Fragment getContentFragment() {
		if (fragment == null) {
			// bindViews runs before the fragment transaction commits, so the views are stored by
			// the time onCreateView calls setupWebView.
			WebFragment webFragment = WebFragment.newInstance(url);
			emptyView = createEmptyView();
			webFragment.bindViews(emptyView, progressBarId, emptyLayoutId);

			fragment = webFragment;
		}
		return fragment;
	}

	@Override
	@Nullable
	protected HashMap<String, String> getExtraParams() {
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(url)) {
			params.put("name", GameCenterIntents.getGameNameByUrl(url));
		}
		return params;
	}

	/**
	 * Skipping registration keeps the game-list callbacks, which cast the content fragment to
	 * another type, away from this activity.
	 */
	@Override
	protected void initTracker() {
		//do nothing
	}

	public static class WebFragment extends Fragment {

		private static final String ARG_URL = "url";
		private String url;

		private WebView webView;
		private ViewGroup errorView;
		private View rootView;
		private View progressView;
		private View emptyView;

		/**
		 * The URL travels in the arguments bundle and onCreate reads it back into the url field.
		 */
		public static WebFragment newInstance(@NonNull String url) {
			WebFragment webFragment = new WebFragment();
			Bundle bundle = new Bundle();
			bundle.putString(ARG_URL, url);
			webFragment.setArguments(bundle);
			return webFragment;
		}

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Inflated with attachToRoot false because the fragment manager attaches the returned
			// view itself.
			View contentView = inflater.inflate(com.test.launcher.vn.R.layout.fragment_web_game_center, container, false);
			errorView = (ViewGroup) contentView.findViewById(com.test.launcher.vn.R.id.error_view);
			webView = (WebView) contentView.findViewById(com.test.launcher.vn.R.id.game_web_view);
			setupWebView();
			loadUrl();
			return contentView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle bundle = getArguments();
			if (bundle != null) {
				url = bundle.getString(ARG_URL);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Releases the WebView once the fragment is destroyed; it is null if no view was ever
			// created.
			if (webView != null) {
				webView.destroy();
			}
		}

		public void setupWebView() {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Without a network connection the error view is shown instead of the page
					if (!NetworkUtils.isNetworkAvailable(LauncherApplication.getInstance())) {
						setErrorVisible(true);
						setEmptyVisible(true);
						setProgressVisible(false);
					} else {
						setErrorVisible(false);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Any load error shows the error container and empty layout and hides the
					// progress bar.
					setErrorVisible(true);
					setEmptyVisible(true);
					setProgressVisible(false);
				}
			});

			WebSettings settings = webView.getSettings();
			if (settings != null) {
				settings.setJavaScriptEnabled(true);
			}

			// The bound empty view is placed inside the error container, so showing errorView also
			// shows its retry button.
			if (errorView != null && rootView != null) {
				errorView.addView(rootView);
			}
		}

		public void loadUrl() {
			// Does nothing before the view exists or when the URL is null or empty.
			if (webView != null && !TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}

		public void bindViews(@NonNull View rootView, @IdRes int progressBarId, @IdRes int emptyViewId) {
			this.rootView = rootView;
			progressView = rootView.findViewById(progressBarId);
			emptyView = rootView.findViewById(emptyViewId);
		}

		public boolean goBackIfPossible() {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				return false;
			}
		}

		private void setErrorVisible(boolean show) {
			if (errorView != null) {
				errorView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}

		private void setProgressVisible(boolean show) {
			if (progressView != null) {
				progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}

		private void setEmptyVisible(boolean show) {
			if (emptyView != null) {
				emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}
}
