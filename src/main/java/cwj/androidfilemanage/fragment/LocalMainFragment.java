package cwj.androidfilemanage.fragment;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cwj.androidfilemanage.utils.FileUtil;

/** "This phone": the documents, downloads and pictures on the phone, newest first. */
public class LocalMainFragment extends FileListPage {

    @Override
    protected void loadItems() {
        List<File> roots = new ArrayList<File>();
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        items.clear();
        items.addAll(FileUtil.findFiles(roots, 3));
        if (pathText != null) {
            pathText.setText("");
        }
    }
}
