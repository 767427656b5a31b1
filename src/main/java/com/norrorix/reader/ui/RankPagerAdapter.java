/*
 * Supplies the rank screen's ViewPager from a fixed list of pre-built page views, with each View
 * serving as its own page key. instantiateItem adds the view at a position to the pager and
 * returns it, destroyItem removes it again, and getCount follows the list size. Saving and
 * restoring state are left empty.
 */
package com.norrorix.reader.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 排行榜标签页适配器
 */
public final class RankPagerAdapter extends PagerAdapter {
    // 要填充的页面view变量队列
    private List views;
    // 允许调用方类的实例
    private RankActivity activity;

    // 初始化并保存Activity界面对象
    public RankPagerAdapter(RankActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    // 从view中移除当前的page
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public final void finishUpdate(View container) {
    }

    // 获取当前窗体界面数
    @Override
    public final int getCount() {
        // Per the PagerAdapter contract, the list size must stay unchanged unless
        // notifyDataSetChanged is called.
        return views.size();
    }

    // 当前的page(以某个方法插入)当view添加显示的item项的时候执行
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) views.get(position), 0);
        // Returns the view itself as the key, which is what isViewFromObject compares against.
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View container, Object object) {
        // The first argument is the page view being checked. It matches when it is the same object
        // that instantiateItem returned.
        return (container == object);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        // Returning null means the adapter keeps no state of its own across recreation.
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }
}
