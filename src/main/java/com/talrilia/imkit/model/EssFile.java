package com.talrilia.imkit.model;

import java.io.File;

/** A file or folder of the file picker list, and whether it is checked. */
public class EssFile {
    private final File file;
    private boolean checked;

    public EssFile(File file) {
        this.file = file;
    }

    public EssFile(String path) {
        this(new File(path));
    }

    public File getFile() { return file; }
    public String getName() { return file.getName(); }
    public String getAbsolutePath() { return file.getAbsolutePath(); }
    public boolean isDirectory() { return file.isDirectory(); }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
