package cwj.androidfilemanage.fragment;

import android.os.Environment;

import java.io.File;

import cwj.androidfilemanage.utils.FileUtil;

/** "All files": browses the shared storage from its root, folder by folder. */
public class AllMainFragment extends FileListPage {
    private File current;

    @Override
    protected void loadItems() {
        if (current == null) {
            current = Environment.getExternalStorageDirectory();
        }
        items.clear();
        items.addAll(FileUtil.listFiles(current));
        if (pathText != null) {
            pathText.setText(current.getAbsolutePath());
        }
    }

    @Override
    protected void openFolder(File folder) {
        current = folder;
        loadItems();
        reloadSelectView();
    }

    /** Goes up one folder; false at the root. */
    public boolean goUp() {
        File root = Environment.getExternalStorageDirectory();
        if (current == null || current.equals(root) || current.getParentFile() == null) {
            return false;
        }
        openFolder(current.getParentFile());
        return true;
    }
}
