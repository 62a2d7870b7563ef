/*
 * Stand-in for FlycoTabLayout's tab listener, which no package registry serves: the members the
 * app calls, written from its callers.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
