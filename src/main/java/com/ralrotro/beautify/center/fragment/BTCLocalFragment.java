/*
 * Hosts the local-resources screen, a ViewPager with two child pages and a radio-button header
 * kept in step with it. onCreateView inflates the layout, finds the views, attaches listeners,
 * then fills the page list and installs the adapter. Checking a button moves the pager, and
 * swiping the pager checks the matching button. Page 0 must stay the wallpaper page and page 1 the
 * lock-screen page, because both listeners rely on that order.
 */
package com.ralrotro.beautify.center.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrotro.beautify.center.IdResources;
import com.ralrotro.beautify.center.LayoutIdRes;

import java.util.ArrayList;

/**
 * 本地资源
 */

public class BTCLocalFragment extends BTCBaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radio_group_title;

    private ViewPager mViewPager;

    /**
     * Filled only once, so a recreated view reuses the same child fragment instances. Its order
     * sets the page indices that both listeners use.
     */
    public ArrayList<BTCBaseFragment> fragmentList = new ArrayList<>();

    RadioButton radio_wallpaper ;
    RadioButton radio_lockscreen ;
    RadioButton radio_widget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIdRes.fragment_local, container, false);
        // Views must be found before initEvent attaches listeners and initData checks a button;
        // otherwise those calls hit null fields.
        initView(view);
        initEvent();
        initData();
        return view;
    }


    private void initData() {
        // Starts the header on the wallpaper button. The checked-change listener is already
        // attached, so this also asks the pager for page 0.
        radio_wallpaper.setChecked(true);
        if (fragmentList.isEmpty()) {
            fragmentList.add(new BTCLocalWallPaperFragment());
            fragmentList.add(new BTCLocalLockScreenFragment());
        }
        setAdapter();
    }

    private void setAdapter() {
        // The child fragment manager makes the pages belong to this fragment. getItem returns the
        // stored instances rather than new ones, and getCount follows the list size, here 2.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    private void initEvent() {
        radio_group_title.setOnCheckedChangeListener(this);
        addOnPageChangeListener();
    }

    private void initView(View view) {
        mViewPager = view.findViewById(IdResources.id_local_viewpager);
        radio_group_title = view.findViewById(IdResources.radio_group_title);
        radio_wallpaper = view.findViewById(IdResources.radio_wallpaper);
        radio_lockscreen = view.findViewById(IdResources.radio_lockscreen);
        radio_widget=view.findViewById(IdResources.radio_widget);
        // The third header button is found but hidden, so only two choices show; onCheckedChanged
        // ignores its id.
        radio_widget.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == IdResources.radio_wallpaper) {

            mViewPager.setCurrentItem(0);
        } else if (checkedId == IdResources.radio_lockscreen) {

            mViewPager.setCurrentItem(1);
        }
    }


    private void addOnPageChangeListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors onCheckedChanged in reverse. Checking a button that is already checked
                // raises no further change, and moving to the current page selects nothing new, so
                // the two listeners don't loop.
                if (position == 0) {
                    radio_wallpaper.setChecked(true);
                } else if (position == 1) {
                    radio_lockscreen.setChecked(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
