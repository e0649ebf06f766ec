/*
 * Serves a list of MailDetailFragment pages to a ViewPager through FragmentStatePagerAdapter.
 * setFragments swaps the list and notifies the pager. Because getItemPosition always reports
 * POSITION_NONE, every page is rebuilt from the new list.
 */
package com.albetia.mailhub.ui.detail.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import unnamed.MailDetailFragment;

public class AttachmentPagerAdapter extends FragmentStatePagerAdapter {
    private final String tag = getClass().getSimpleName();

    private Context context;
    private ArrayList<MailDetailFragment> fragments;

    public AttachmentPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<MailDetailFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }


    /**
     * This is true both for a null list and for an empty one, since getCount returns 0 in both
     * cases.
     */
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Fragment getItem(int i) {
        // i must lie within getCount, and a null list makes the count 0.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(ArrayList<MailDetailFragment> fragments) {
        // The caller's list itself is stored, so later edits to it reach the pager only after
        // another notifyDataSetChanged.
        this.fragments = fragments;

        notifyDataSetChanged();
    }

    // Always reports items as gone so the pager rebuilds its pages after each data change.
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
