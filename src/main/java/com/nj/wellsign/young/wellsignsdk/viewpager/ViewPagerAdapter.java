/*
 * Supplies a ViewPager with pages from a list of views, adding and removing each page's view as
 * the pager asks. It also frees the bitmaps of the matching handwriting view when a page is
 * destroyed or the adapter is cleared. The HandWriterView list is indexed by the same position as
 * the view list. Because getItemPosition reports every page as gone, each notifyDataSetChanged
 * makes the pager drop and re-create its pages.
 */
package com.nj.wellsign.young.wellsignsdk.viewpager;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.background.data.NoteBook;
import com.nj.wellsign.young.quill.SignPage;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    // 界面列表
    private ArrayList<View> listViews;
    private int size;
    /**
     * Per-page handwriting views, matched to listViews by position; this stays null when the
     * one-argument constructor is used, and bitmap freeing is then skipped.
     */
    private ArrayList<HandWriterView> listHandWriterViews;
    private NoteBook book;

    public ViewPagerAdapter(ArrayList<View> listViews) {
        this.listViews = listViews;
        size = listViews == null ? 0 : listViews.size();
    }

    public ViewPagerAdapter(ArrayList<View> listViews, NoteBook book, ArrayList<HandWriterView> listHandWriterViews) {
        this.listViews = listViews;
        size = listViews == null ? 0 : listViews.size();
        this.book = book;
        this.listHandWriterViews = listHandWriterViews;
    }

    public void setListViews(ArrayList<View> listViews) {
        this.listViews = listViews;
        size = listViews == null ? 0 : listViews.size();
    }

    public void clear() {

        // Background bitmaps are recycled only when a main bitmap exists, and a view's own bitmap
        // only when it is not already recycled. Both lists are emptied only inside this non-empty
        // branch.
        if (listHandWriterViews != null && listHandWriterViews.size() != 0) {
            for (int i = 0; i < listHandWriterViews.size(); i++) {
                HandWriterView handWriterView = listHandWriterViews.get(i);
                if (handWriterView != null) {
                    SignPage page = handWriterView.getPage();
                    if (page != null && page.getBackgroundLayer() != null) {
                        if (page.getBackgroundLayer().getMainBitmap() != null) {
                            page.getBackgroundLayer().recycleBitmaps();
                        }
                    }
                    if (handWriterView != null && handWriterView.bitmap != null
                            && !handWriterView.bitmap.isRecycled()) {
                        handWriterView.recycleBitmap();
                    }
                }
            }
            // This relies on listViews being non-null whenever the HandWriterView list is
            // non-empty.
            listViews.clear();
            listHandWriterViews.clear();
        }
        listHandWriterViews = null;
        listViews = null;
        // With listViews null, getCount now returns 0, so this notification leaves the pager with
        // no pages.
        notifyDataSetChanged();
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View view, int position, Object object) {
        // Any exception here is caught and printed, so destroying a page never throws to the
        // pager. This includes a position beyond the HandWriterView list.
        try {
            ((ViewPager) view).removeView((View) object);
            // Bitmaps are freed only when a HandWriterView list was supplied; the same position
            // indexes both lists.
            if (listHandWriterViews != null && listHandWriterViews.size() != 0) {
                HandWriterView handWriterView =
                        listHandWriterViews.get(position);
                SignPage page = handWriterView.getPage();
                if (page != null && page.getBackgroundLayer() != null) {
                    if (page.getBackgroundLayer().getMainBitmap() != null) {
                        page.getBackgroundLayer().recycleBitmaps();
                    }
                }
                if (handWriterView != null && handWriterView.bitmap != null
                        && !handWriterView.bitmap.isRecycled()) {

                    handWriterView.recycleBitmap();
                }
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finishUpdate(View view) {
    }

    // 获得当前界面数
    @Override
    public int getCount() {
        if (listViews == null) {
            return 0;
        } else {
            return listViews.size();
        }
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(View view, int position) {
        Log.e("instantiateItem", "" + position);
        // The page is inserted at child index 0. A null list or a bad position is logged, and the
        // method goes on to its null checks instead of failing.
        try {
            ((ViewPager) view).addView(listViews.get(position), 0);
        } catch (Exception e) {
            Log.e("adapter", "exception：" + e.getMessage());
        }
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        // Null comes back when the list is missing or empty, or the position is out of range.
        if (listViews == null) {
            return null;
        } else if (listViews.size() == 0) {
            return null;
        } else {
            try {
                return listViews.get(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as removed makes the pager destroy and re-instantiate its pages on
        // each data change, so replaced views actually show.
        return POSITION_NONE;  //刷新当前的界面
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

}
