package com.nj.wellsign.young.quill.background.host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/** What owns pages: it makes each page's storage (the folder key its pictures are kept under). */
public interface PageHost {
    PageStorage createStorage();

    PageStorage readStorage(DataInputStream in) throws IOException;

    /** Where a page keeps its files: a key made fresh for each page. */
    class PageStorage {
        private final UUID key;

        public PageStorage() {
            this(UUID.randomUUID());
        }

        public PageStorage(UUID key) {
            this.key = key;
        }

        public UUID getKey() {
            return key;
        }

        public PageStorage copy() {
            return new PageStorage();
        }

        public void write(DataOutputStream out) throws IOException {
            out.writeUTF(key.toString());
        }

        public static PageStorage read(DataInputStream in) throws IOException {
            return new PageStorage(UUID.fromString(in.readUTF()));
        }
    }
}
