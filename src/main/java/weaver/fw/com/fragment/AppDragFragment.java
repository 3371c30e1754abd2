package weaver.fw.com.fragment;

import androidx.fragment.app.Fragment;

/**
 * The page of the draggable app grid; BaseViewPagerFragment takes it as the page that answers
 * the web pages' js api calls.
 */
public class AppDragFragment extends Fragment {
}
