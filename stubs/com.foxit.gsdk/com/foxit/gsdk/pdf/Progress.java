/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): a step-wise job (parse, render, save). The work is
 * done in one step by continueProgress, which then returns FINISHED.
 */
package com.foxit.gsdk.pdf;

import com.foxit.gsdk.PDFException;

public class Progress {
    public static final int ERROR = 0;
    public static final int TOBECONTINUED = 1;
    public static final int FINISHED = 2;

    public interface Job {
        void run() throws PDFException;
    }

    private Job job;
    private int state = TOBECONTINUED;

    public Progress(Job job) {
        this.job = job;
    }

    public int continueProgress(int pause) throws PDFException {
        if (state != TOBECONTINUED) {
            return state;
        }
        try {
            if (job != null) {
                job.run();
            }
            state = FINISHED;
        } catch (PDFException e) {
            state = ERROR;
            throw e;
        } finally {
            job = null;
        }
        return state;
    }

    public void release() {
        job = null;
    }
}
