package com.zalmevel.teams.imlib;

/**
 * A unit of work run on the client's work thread; it may throw, and the caller logs the failure.
 */
public interface Executable {
    void run() throws Exception;
}
