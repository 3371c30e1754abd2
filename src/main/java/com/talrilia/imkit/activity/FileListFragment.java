/*
 * Shows one directory's contents as a list and turns taps into navigation or selection events for
 * the hosting activity. onCreate reads the path and select mode from the newInstance arguments.
 * onViewCreated attaches the adapter, hides the list behind a progress state and starts a
 * FileLoader for mPath, whose result onLoadFinished hands to the adapter. onAttach requires the
 * activity to implement Callbacks, which receives folder taps, single-file picks and multi-select
 * toggles, and also reports the selection count used to enforce a cap of 9.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.talrilia.imkit.model.EssFile;

import java.io.File;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<EssFile>> {
    private static final int LOADER_ID = 0;
    private FileListAdapter mAdapter;
    private String mPath;
    private Callbacks mListener;

    private boolean singleMode;

    /**
     * Host-side contract: onFileSelectedSize must return how many files are currently selected,
     * because onListItemClick compares it with the 9-file cap before allowing a new check.
     */
    public interface Callbacks {
        void onDirectorySelected(File dir);

        int onFileSelectedSize();
        void onFileSelected(File file, boolean b);

        void onSingleFileSelect(File file);
    }

    public static FileListFragment newInstance(String path, boolean singleMode) {
        FileListFragment f = new FileListFragment();
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putBoolean("singleMode", singleMode);
        f.setArguments(b);
        return f;
    }



    /**
     * Fails at attach time with a message naming the required interface, instead of failing later
     * on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement FileListFragment.Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString("path");
            singleMode = args.getBoolean("singleMode");
        } else {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            singleMode = false;
        }
        mAdapter = new FileListAdapter(getActivity(), singleMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(getString(R.string.empty_directory));
        setListAdapter(mAdapter);
        // The list stays hidden behind the progress indicator until onLoadFinished supplies data.
        setListShown(false);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FileListAdapter adapter = (FileListAdapter) l.getAdapter();
        if (adapter != null) {
            EssFile file = adapter.getItem(position);
            // mPath is overwritten on every tap, whether on a file or a folder, and onCreateLoader
            // reads it whenever a new loader is created.
            mPath = file.getAbsolutePath();
            if (file.isDirectory()) {
                mListener.onDirectorySelected(file.getFile());
            } else {
                //单选
                if (singleMode) {
                    mListener.onSingleFileSelect(file.getFile());
                } else {
                    //多选
                    int count = mListener.onFileSelectedSize();
                    // Below 9 selected files, any tap toggles. At 9 or more, only unchecking
                    // works: with 9 selected, a tap on an unchecked file just shows the
                    // out_max_count toast.
                    if (count < 9) {
                        boolean checked = file.isChecked();
                        // The listener hears the new state before the EssFile flag flips, and
                        // notifyDataSetChanged then redraws the checkbox from that flag.
                        mListener.onFileSelected(file.getFile(), !checked);
                        file.setChecked(!checked);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        boolean checked = file.isChecked();
                        if (checked) {
                            mListener.onFileSelected(file.getFile(), !checked);
                            file.setChecked(!checked);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), LanguageUtil.getText(getActivity(),"out_max_count"), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    @Override
    public Loader<List<EssFile>> onCreateLoader(int id, Bundle args) {
        return new FileLoader(getActivity(), mPath);
    }

    @Override
    public void onLoadFinished(Loader<List<EssFile>> loader, List<EssFile> data) {
        mAdapter.setListItems(data);
        // The list animates in only when the fragment is resumed; before that, it appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<EssFile>> loader) {
        // Empties the adapter's list, which after setListItems is the very list object the loader
        // delivered.
        mAdapter.clear();
    }
}
