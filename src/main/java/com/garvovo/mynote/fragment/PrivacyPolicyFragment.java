/*
 * Shows the privacy policy page in a WebView loaded from StaticData.PRIVACY_POLICY_URL. On view
 * creation it sets the host activity's header title, menu icon and header button visibility, then
 * logs a screen view event.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.StaticData;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

    public BaseFragmentActivity mActivity;
    private View rootView;
    private WebView mWebViewPp;

    public PrivacyPolicyFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mActivity = (BaseFragmentActivity) getActivity();
        // The cast on the previous line requires the host to be a BaseFragmentActivity.
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        mActivity.setHeaderTitle(R.string.lbl_privacy_policy);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu));
        mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        // Loading starts here, as soon as the view is inflated, before the fragment returns its
        // root view.
        getWidgetReference(rootView);
        registerOnClick();
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.PRIVACY_POLICY_SCREEN);
        // Logged on every onCreateView, so returning to this screen records another view.
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;
    }

    private void getWidgetReference(View v) {
        mWebViewPp = v.findViewById(R.id.f_privacy_policy_webview);
        mWebViewPp.loadUrl(StaticData.PRIVACY_POLICY_URL);
    }

    private void registerOnClick() {
        mActivity.MenuIconClick(null, true);
    }

    @Override
    public void onClick(View view) {

    }
}
