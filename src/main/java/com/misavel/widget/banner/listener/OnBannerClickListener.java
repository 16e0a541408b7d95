package com.misavel.widget.banner.listener;

/**
 * Banner page click. The position counts from 1: the first image reports 1.
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
