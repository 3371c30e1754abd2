package cwj.androidfilemanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cwj.androidfilemanage.R;
import cwj.androidfilemanage.activity.ImagePreviewActivity;
import cwj.androidfilemanage.base.BaseFragment;
import cwj.androidfilemanage.utils.FileUtil;
import cwj.androidfilemanage.utils.SystemUtil;

/**
 * A page of the picker listing files: a tap on a folder opens it, a tap on a file picks or unpicks
 * it, a long tap on a picture previews it. "Done" (or a pick in single mode) returns the picked
 * paths to the opener as the "file_paths" string list.
 */
public abstract class FileListPage extends BaseFragment {
    public static final String EXTRA_PATHS = "file_paths";

    protected final List<File> items = new ArrayList<File>();
    protected TextView pathText;
    private TextView confirmText;
    private final FileAdapter adapter = new FileAdapter();

    /** Fills items for the page's current place; called off nothing but the main thread. */
    protected abstract void loadItems();

    /** Opens a folder; pages without folders ignore it. */
    protected void openFolder(File folder) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_file_list, container, false);
        pathText = (TextView) root.findViewById(R.id.file_path);
        confirmText = (TextView) root.findViewById(R.id.tv_confirm);
        ListView listView = (ListView) root.findViewById(R.id.file_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = items.get(position);
                if (file.isDirectory()) {
                    openFolder(file);
                    return;
                }
                FileUtil.toggleSelect(file.getAbsolutePath());
                if (!SystemUtil.isMutiSelect && FileUtil.isSelected(file.getAbsolutePath())) {
                    finishWithSelection();
                    return;
                }
                reloadSelectView();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                File file = items.get(position);
                if (file.isDirectory() || !FileUtil.isImage(file.getName())) {
                    return false;
                }
                ArrayList<String> images = new ArrayList<String>();
                for (File f : items) {
                    if (f.isFile() && FileUtil.isImage(f.getName())) {
                        images.add(f.getAbsolutePath());
                    }
                }
                startActivity(ImagePreviewActivity.intent(getActivity(), images, images.indexOf(file.getAbsolutePath())));
                return true;
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        loadItems();
        reloadSelectView();
        return root;
    }

    private void finishWithSelection() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_PATHS, FileUtil.getSelectFiles());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void reloadSelectView() {
        if (confirmText == null) {
            return;
        }
        int count = FileUtil.getSelectFiles().size();
        confirmText.setText(SystemUtil.getTextString(getActivity(), "file_confirm") + "(" + count + "/" + SystemUtil.Default_COUNT + ")");
        confirmText.setEnabled(count > 0);
        adapter.notifyDataSetChanged();
    }

    private class FileAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public File getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
            File file = getItem(position);
            TextView name = (TextView) view.findViewById(R.id.file_name);
            name.setText(file.getName());
            name.setTextSize(16 * SystemUtil.getFontScale());
            ((TextView) view.findViewById(R.id.file_info)).setText(file.isDirectory()
                    ? format.format(new Date(file.lastModified()))
                    : FileUtil.formatSize(file.length()) + "  " + format.format(new Date(file.lastModified())));
            CheckBox check = (CheckBox) view.findViewById(R.id.file_check);
            check.setVisibility(file.isDirectory() ? View.INVISIBLE : View.VISIBLE);
            check.setChecked(FileUtil.isSelected(file.getAbsolutePath()));
            return view;
        }
    }
}
