/*
 * Carries a to-do count set at construction. The private no-argument constructor forces callers to
 * supply a count.
 */
package com.valtenor.event.processcenter;

public class EventTodoCountTagRefresh {
    private int todoCount;

    public int getTodoCount() {
        return todoCount;
    }

    private EventTodoCountTagRefresh(){

    }

    public EventTodoCountTagRefresh(int todoCount) {
        this.todoCount = todoCount;
    }
}
