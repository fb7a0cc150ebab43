package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;

/**
 * The life tab of the first main screen (MainFragment): the life page (HUILIFE_PATH) in a web
 * view, whose links open in the same view.
 */
public class LifeWisdomFragment extends Fragment {
	private static final String TAG = "LifeWisdomFragment";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lifewisdom, container, false);
		WebView lifewisdom_wv = (WebView) view.findViewById(R.id.lifewisdom_wv);
		lifewisdom_wv.getSettings().setJavaScriptEnabled(true);
		lifewisdom_wv.setWebViewClient(new WebViewClient());
		lifewisdom_wv.loadUrl(HttpAddress.HUILIFE_PATH);
		return view;
	}
}
