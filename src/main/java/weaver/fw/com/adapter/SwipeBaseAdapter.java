package weaver.fw.com.adapter;

/**
 * The swipe list adapter base under the name these screens import; the rows and their count are
 * those of com.zalmevel.platform.adapter.SwipeBaseAdapter.
 */
public abstract class SwipeBaseAdapter extends com.zalmevel.platform.adapter.SwipeBaseAdapter {
}
