package com.zalmevel.teams.domain;

import java.util.List;

/**
 * A text with its @-mention spans.
 */
public class AtContent {
    public String content;
    public List<AtLink> atLinkList;

    public AtContent() {
    }

    public AtContent(String content, List<AtLink> atLinkList) {
        this.content = content;
        this.atLinkList = atLinkList;
    }

}
