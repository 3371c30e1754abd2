package com.nj.wellsign.young.quill.background.data;

import java.util.UUID;

/** The notebook of the note screen: a page book kept under its uuid in the notes folder. */
public class NoteBook extends PageBook {
    public NoteBook(NoteContext noteContext, String title) {
        super(noteContext, title, UUID.randomUUID());
    }

    public NoteBook(NoteContext noteContext, UUID uuid) {
        super(noteContext, null, uuid);
    }
}
