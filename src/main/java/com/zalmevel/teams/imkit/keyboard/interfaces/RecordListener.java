package com.zalmevel.teams.imkit.keyboard.interfaces;

/**
 * Voice recording from the keyboard: started, and finished with the file and its length.
 */
public interface RecordListener {

    void onStartRecord();

    void onFinishRecord(String audioPath, long time);
}
