/*
 * Builds an onboarding pager from inflated page views and keeps a radio-button indicator in step
 * with the current page. The middle page is skipped for some saved country names, which gives two
 * or three pages. On each page change, the index and page count are reported to a ProgressCallback
 * when the host context or the activity implements one.
 */
package com.priveren.zensalio.medinfoportal.modules.login.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zensalio.ink.util.Prefs;
import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.modules.login.api.ProgressCallback;
import com.priveren.zensalio.medinfoportal.modules.login.pager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is suppressed because of the constructor that takes a Context; a fragment the
 * framework recreates goes through the no-argument constructor, so host is then null.
 */
@SuppressLint("ValidFragment")
public class OnboardingFragment extends Fragment {
    private ViewPager pager = null;
    List<View> pages = new ArrayList<View>();
    RadioGroup indicator = null;
    /**
     * Optional receiver for progress updates; when null, the activity is checked instead.
     */
    Context host = null;

    public OnboardingFragment() {
        super();
    }

    public OnboardingFragment(Context host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding, container, false);
        pager = (ViewPager) v.findViewById(R.id.onboarding);
        indicator = (RadioGroup) v.findViewById(R.id.onboarding_indicator);

        pages.add(View.inflate(getActivity(), R.layout.fragment_onboarding_start, null));

        String countryName = Prefs.getString(getActivity(), "Country_Name");
        // The comparison ignores case, so "india" also drops the middle page and leaves only the
        // start page and end_2.
        if (!countryName.equalsIgnoreCase("India") && !countryName.equalsIgnoreCase("Saudi Arabia") &&!countryName.equalsIgnoreCase("Taiwan") )
            pages.add(View.inflate(getActivity(), R.layout.fragment_onboarding_end, null));

        pages.add(View.inflate(getActivity(), R.layout.fragment_onboarding_end_2, null));

        // fewer pages than indicators: hide the last indicator
        if (pages.size() < indicator.getChildCount()) {
            indicator.getChildAt(indicator.getChildCount() - 1).setVisibility(View.GONE);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageIdx) {
                ((RadioButton) indicator.getChildAt(pageIdx)).setChecked(true);

                Context cb = host != null ? host : getActivity();
                if (cb instanceof ProgressCallback)
                    ((ProgressCallback) cb).onProgress(pageIdx, pages.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        return v;
    }
}
