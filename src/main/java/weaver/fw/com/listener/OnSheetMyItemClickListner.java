package weaver.fw.com.listener;

/**
 * Hears which entry of an action sheet was tapped.
 */
public interface OnSheetMyItemClickListner {
    void onClickItem(int which);
}
