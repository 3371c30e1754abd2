package weaver.fw.com.listener;

/**
 * Asked to scroll a list to a row, e.g. to the first child of a node just expanded.
 */
public interface OnScrollToListener {
    void scrollTo(int position);
}
