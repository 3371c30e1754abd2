package com.talrilia.imkit.activity;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.talrilia.imkit.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Loads the entries of one folder for the file picker: folders first, then files, each by name; hidden ones left out. */
public class FileLoader extends AsyncTaskLoader<List<EssFile>> {
    private final String path;

    public FileLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<EssFile> loadInBackground() {
        List<EssFile> result = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) return result;
        List<File> list = new ArrayList<>();
        for (File f : files) if (!f.isHidden()) list.add(f);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File f : list) result.add(new EssFile(f));
        return result;
    }
}
