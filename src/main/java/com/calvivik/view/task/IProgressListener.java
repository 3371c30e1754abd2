package com.calvivik.view.task;

/** Reports the progress (0-100) of a {@link ProgressCallable} to its task's progress dialog. */
public interface IProgressListener {
    void onProgressChanged(int progress);
}
