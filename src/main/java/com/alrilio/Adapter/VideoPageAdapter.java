/*
 * Feeds a ViewPager one page per path in the list. Each page is built with its path in its
 * arguments, so the fragment can recreate itself after its state is restored.
 */
package com.alrilio.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One VideoPageFragment per saved video path.
 */
public class VideoPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied, so the pager must be told whenever the caller changes this
     * list.
     */
    private final ArrayList<String> videoPaths;

    public VideoPageAdapter(FragmentManager fm, ArrayList<String> videoPaths) {
        super(fm);
        this.videoPaths = videoPaths;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString(VideoPageFragment.PATH, videoPaths.get(position));
        VideoPageFragment fragment = new VideoPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return videoPaths.size();
    }
}
