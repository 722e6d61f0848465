/*
 * Serves a ViewPager from a caller-supplied list of fragments, giving the fragment at each
 * position and a count of zero for a null list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the page on screen reaches the resumed state.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the given preview fragments, one per image.
 */
public class PreviewImgAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public PreviewImgAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions from 0 to getCount()-1, so the position indexes the
        // list directly.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
