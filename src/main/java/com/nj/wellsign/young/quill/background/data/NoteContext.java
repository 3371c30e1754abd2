package com.nj.wellsign.young.quill.background.data;

import android.content.Context;

import java.io.File;

/** The app context of the note screens and the folder where notebooks are kept. */
public class NoteContext {
    private final Context context;

    public NoteContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public File getNotesDir() {
        File dir = new File(context.getFilesDir(), "notes");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
