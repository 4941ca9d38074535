/*
 * Base for the grid and list adapters. It holds the backing list, the screen metrics and the
 * shared image loader that subclasses use when they build rows. Callers refill the list with clear
 * and addItems. Neither method calls notifyDataSetChanged, so the caller has to.
 */
package com.garlano.galleryreplay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.garlano.galleryreplay.PlayApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据显示基础适配器
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected float density;
    protected int screenWidth;
    protected int screenHeight;
    protected ImageLoader imageLoader;
    protected ImageSize imageSize;

    /**
     * This list is final and created in the constructor, so it is never null. addItems adds the
     * caller's elements to it rather than keeping the caller's list.
     */
    protected final List<T> items;

    public BaseItemAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        density = context.getResources().getDisplayMetrics().density;
        // The metrics are read once at construction, so a later rotation does not update
        // screenWidth or screenHeight.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The loader is captured once. It is null if the application's onCreate has not run yet.
        imageLoader = PlayApplication.getImageLoader();
    }

    /**
     * 清除
     */
    public void clear() {
        this.items.clear();
    }

    /**
     * 添加
     */
    public boolean addItems(List<? extends T> items) {
        // A null argument throws NullPointerException. The method returns whether the list
        // changed, which is false for an empty input.
        return this.items.addAll(items);
    }

    /**
     * 获取列表数量
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取当前项
     */
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return 始终为 true
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * @return 列表是否为空
     */
    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
