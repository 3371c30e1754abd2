package weaver.fw.com.listener;

import io.rong.imlib.model.Node;

/**
 * Expands or collapses the children of a tree row.
 */
public interface ItemDataClickListener {
    void onExpandChildren(Node node, int position);

    void onHideChildren(Node node, int position);
}
