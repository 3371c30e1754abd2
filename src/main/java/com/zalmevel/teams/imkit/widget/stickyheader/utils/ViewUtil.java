/*
 * Collects every descendant view that has an id, walking the tree level by level from the given
 * root.
 */
package com.zalmevel.teams.imkit.widget.stickyheader.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {
    public static List<View> getChildViewWithId(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            LinkedList<ViewGroup> viewGroupLinkedList = new LinkedList<>();
            List<View> views = new ArrayList<>();
            viewGroupLinkedList.add(viewGroup);

            // The walk is breadth-first: containers join the back of the queue and are taken from
            // the front, so results come out in level order, children before grandchildren.
            while (!viewGroupLinkedList.isEmpty()) {
                ViewGroup v = viewGroupLinkedList.removeFirst();


                for (int i = 0; i < v.getChildCount(); i++) {
                    View childView = v.getChildAt(i);
                    if (childView instanceof ViewGroup) {
                        viewGroupLinkedList.addLast((ViewGroup) v.getChildAt(i));
                    }
                    // Only children are tested, so the root's own id is never included. A
                    // container with an id is both queued and returned.
                    if (childView.getId() != View.NO_ID) {
                        views.add(childView);
                    }
                }
            }

            return views;
        }

        return new ArrayList<>();
    }
}
