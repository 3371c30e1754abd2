package com.talrilia.eventbus;

/** Posted on the default EventBus when a display setting (text size, language, theme, browser) changes, so that
 * open screens redraw. */
public class RefreshPage {
}
