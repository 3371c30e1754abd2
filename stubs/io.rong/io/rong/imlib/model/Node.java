/* Stand-in for the chat client library (io.rong.imlib, customised copy): a node of the organisation tree. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private List<Node> children = new ArrayList<>();

    public Node() {}

    public List<Node> getChildren() { return children; }
}
