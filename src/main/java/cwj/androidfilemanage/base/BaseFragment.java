package cwj.androidfilemanage.base;

import androidx.fragment.app.Fragment;

/** A page of the file manager; reloadSelectView() redraws it after the selection changed elsewhere. */
public abstract class BaseFragment extends Fragment {
    public abstract void reloadSelectView();
}
