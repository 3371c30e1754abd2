package com.zalmevel.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrilia.imkit.widget.WaveSideBarView;
import com.zalmevel.platform.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone book contacts (sorted by their index letter): name and number; the filter keeps those
 * whose name, pinyin or number contains the text; the sections are the index letters.
 */
public class PhoneContactsAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    private List<UserInfo> allList = new ArrayList<>();
    private List<UserInfo> userInfoList = new ArrayList<>();
    private Filter filter;

    public PhoneContactsAdapter setData(List<UserInfo> data) {
        allList = data == null ? new ArrayList<UserInfo>() : data;
        userInfoList = new ArrayList<>(allList);
        notifyDataSetChanged();
        return this;
    }

    /** Fills letters with the index letters of the contacts and shows them on the side bar. */
    public PhoneContactsAdapter setLetter(List<String> letters, WaveSideBarView sideBar) {
        if (letters != null) {
            letters.clear();
            for (UserInfo info : allList) {
                String letter = info.getFirstLetter();
                if (letter != null && !letters.contains(letter)) {
                    letters.add(letter);
                }
            }
            if (sideBar != null) {
                sideBar.setLetters(letters);
            }
        }
        return this;
    }

    /** The contacts shown now (all, or those the filter kept). */
    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        UserInfo info = userInfoList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getUsername());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.getPhoneNumber());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (UserInfo info : userInfoList) {
            if (info.getFirstLetter() != null && !sections.contains(info.getFirstLetter())) {
                sections.add(info.getFirstLetter());
            }
        }
        return sections.toArray();
    }

    /** The first row whose index letter is the section's letter, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < userInfoList.size(); i++) {
            String letter = userInfoList.get(i).getFirstLetter();
            if (letter != null && letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = userInfoList.get(position).getFirstLetter();
        return letter == null || letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<UserInfo> kept = new ArrayList<>();
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (UserInfo info : allList) {
                        if (text.isEmpty() || contains(info.getUsername(), text) || contains(info.getPinyin(), text)
                                || contains(info.getSimplePinYin(), text) || contains(info.getPhoneNumber(), text)) {
                            kept.add(info);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    userInfoList = (List<UserInfo>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }
}
