/*
 * Stand-in for FilePicker (droidninja.filepicker): builds a document pick and starts it for
 * FilePickerConst.REQUEST_CODE_DOC; the result carries the paths under KEY_SELECTED_DOCS.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePickerBuilder {

    private int maxCount = 9;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity context) {
        context.startActivityForResult(intent(context), FilePickerConst.REQUEST_CODE_DOC);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.requireContext()), FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent intent(android.content.Context context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerConst.EXTRA_PICKER_TYPE, FilePickerConst.DOC_PICKER);
        intent.putExtra(FilePickerConst.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerConst.EXTRA_THEME, theme);
        return intent;
    }
}
