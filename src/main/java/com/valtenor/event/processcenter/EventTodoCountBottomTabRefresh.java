/*
 * Carries no fields, so a receiver can only react to its type.
 */
package com.valtenor.event.processcenter;

public class EventTodoCountBottomTabRefresh {
}
