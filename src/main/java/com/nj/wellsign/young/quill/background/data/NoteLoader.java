package com.nj.wellsign.young.quill.background.data;

import com.nj.wellsign.young.quill.SignPage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
  * Reads a notebook's pages: file "<uuid>.book" in the notes folder holds the title,
 * the page count and each page as SignPage writes it.
 */
public class NoteLoader {
    private static final int VERSION = 1;
    private final NoteContext noteContext;

    public NoteLoader(NoteContext noteContext) {
        this.noteContext = noteContext;
    }

    public File fileOf(PageBook book) {
        return new File(noteContext.getNotesDir(), book.getUuid() + ".book");
    }

    /** Replaces the book's pages by the saved ones; a book never saved keeps its pages. */
    public boolean load(PageBook book) {
        File file = fileOf(book);
        if (!file.isFile()) {
            return false;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != VERSION) {
                throw new IOException("Unknown notebook version");
            }
            String title = in.readUTF();
            int count = in.readInt();
            List<SignPage> loaded = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                loaded.add(new SignPage(in, book, file, i));
            }
            if (!loaded.isEmpty()) {
                book.title = title;
                book.pages.clear();
                book.pages.addAll(loaded);
                book.currentPage = 0;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
