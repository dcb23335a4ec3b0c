/*
 * Shows one registration page at a time inside a container view. Each page fragment is created
 * from its class on the first visit and reused afterwards. setCurrentItem hides the current
 * fragment, finds or creates the one for the index, and shows it in a single transaction, so pages
 * keep their state as the user moves back and forth. The cache is keyed by the index as a string,
 * so getItem returns null for pages never shown.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.ibm.moa.tzpublicapp.fragment.RegisterBaseFragment;
import com.ibm.moa.tzpublicapp.module.Apply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPageUtils {

    private FragmentManager fragmentManager;

    private List<Class<? extends RegisterBaseFragment>> contentFragmentList;

    private RegisterBaseFragment currentFragment;

    private int currentIndex = 0;

    private Map<String, RegisterBaseFragment> fragments;

    private int containerId;

    public FragmentPageUtils(FragmentManager fragmentManager, List<Class<? extends RegisterBaseFragment>> contentFragmentList, int containerId) {
        this.fragmentManager = fragmentManager;
        this.contentFragmentList = contentFragmentList;
        this.containerId = containerId;
        fragments = new HashMap<>();
    }

    public void setCurrentItem(int index, Apply apply) {
        this.currentIndex = index;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        String key = String.valueOf(index);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentFragment = fragments.get(key);

        if (currentFragment == null) {
            try {
                // The Apply reaches a page only when the page is first created. Later calls with a
                // different Apply do not update an existing page.
                currentFragment = contentFragmentList.get(index).newInstance();
                currentFragment.setApply(apply);
            } catch (Exception e) {
                e.printStackTrace();
            }
            transaction.add(this.containerId, currentFragment, currentFragment.getClass().getSimpleName());
            fragments.put(key, currentFragment);
        }
        transaction.show(currentFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, but that change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentItem() {
        return this.currentFragment;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCount() {
        return this.contentFragmentList.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(String.valueOf(position));
    }
}
