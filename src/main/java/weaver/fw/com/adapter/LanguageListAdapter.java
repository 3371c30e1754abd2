package weaver.fw.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import java.util.Map;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SPUtil;

/**
 * The languages of the client (rows of "name" and the tag "enname"), as one group; the language chosen now is marked.
 */
public class LanguageListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<?> languages;

    public LanguageListAdapter(Context context, List<Map<String, String>> languages) {
        this(languages, context);
    }

    /** rows of another type: the subclass gives their names and tags */
    protected LanguageListAdapter(List<?> languages, Context context) {
        this.context = context;
        this.languages = languages;
    }

    @SuppressWarnings("unchecked")
    protected String name(int position) {
        return ((Map<String, String>) languages.get(position)).get("name");
    }

    @SuppressWarnings("unchecked")
    protected String tag(int position) {
        return ((Map<String, String>) languages.get(position)).get("enname");
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return languages;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return languages.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(Color.GRAY, 13);
        view.setText(LanguageUtil.getText(context, "language"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(Color.BLACK, 16);
        view.setText(name(childPosition));
        String tag = tag(childPosition);
        boolean current = tag != null && tag.equals(SPUtil.getInstance(context).getCurrentLanguageTag());
        view.setTextColor(current ? Color.rgb(0x21, 0x96, 0xF3) : Color.BLACK);
        return view;
    }

    private TextView newRow(int color, int sizeSp) {
        TextView view = new TextView(context);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
