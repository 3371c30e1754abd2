package cwj.androidfilemanage.activity;

import android.content.Context;

/**
 * Entry of the file picker: FileManageSelect.from(context).choose() gives the model whose
 * setters configure the picker and whose forIntent() opens it.
 */
public class FileManageSelect {
    final Context context;

    private FileManageSelect(Context context) {
        this.context = context;
    }

    public static FileManageSelect from(Context context) {
        return new FileManageSelect(context);
    }

    public FileManageModel choose() {
        return new FileManageModel(this);
    }
}
