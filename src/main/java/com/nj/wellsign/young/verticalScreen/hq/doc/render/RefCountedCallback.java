/*
 * Task callback holding a count of outstanding tasks, so a callback shared by several tasks fires
 * once.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

abstract class RefCountedCallback implements RenderTask.Callback2 {
    int refCount;

    RefCountedCallback() {
    }

    int getRefCount() {
        return this.refCount;
    }

    void increment() {
        this.refCount++;
    }

    void decrement() {
        this.refCount--;
    }
}
