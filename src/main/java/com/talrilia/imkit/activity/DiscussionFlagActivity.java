/*
 * Lets the user edit the set of text labels attached to one discussion, given by the "targetId"
 * extra, and saves the result. Two requests fill the screen: one loads this discussion's current
 * labels as removable chips in a flow row ending in a text input, the other loads every known
 * label into a selectable tag grid. Chips live in the parallel lists labels and labelStates, and
 * the grid's selected positions live in set; each add or remove path updates these together.
 * Typing swaps the grid for a filtered suggestion list, and the confirm button sends the chip
 * texts or clears all labels, returning them with result code 101.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class DiscussionFlagActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private FlowLayout flagLayout;
    private TagFlowLayout allFlagLayout;
    /**
     * Shared by every chip and the input; the margins are in pixels.
     */
    private LinearLayout.LayoutParams params;

    private String targetId;
    /**
     * Labels loaded for this discussion at start; only read afterwards to preselect grid tags and
     * to decide whether confirming with no chips should delete all labels.
     */
    private List<String> label_list = new ArrayList<>();
    /**
     * Every known label, in grid order; indices into this list are what set and tagAdapter track.
     */
    private List<String> all_label_List = new ArrayList<>();
    private EditText editText;
    /**
     * Chip views in display order; labelStates holds, at the same index, whether that chip is
     * armed for deletion (showing " ×"), so both lists must always be added to and removed from
     * together.
     */
    final List<TextView> labels = new ArrayList<>();
    final List<Boolean> labelStates = new ArrayList<>();
    /**
     * Positions in all_label_List shown as selected in the grid; replaced wholesale by the grid's
     * own selection in onSelected.
     */
    final Set<Integer> set = new HashSet<>();
    private TagAdapter<String> tagAdapter;

    private TextView tv_all_tip;

    private ListView search_list;
    private List<String> searchData=new ArrayList<>();
    private InputSearchAdapter inputAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_flag_layout);
        // Read before initData, which sends it with the first request.
        targetId = getIntent().getStringExtra("targetId");
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        search_list = (ListView) findViewById(R.id.search_list);
        search_list.setVisibility(View.GONE);

        tv_all_tip=(TextView)findViewById(R.id.tv_all_tip);
        tv_all_tip.setText(LanguageUtil.getText(this, "all_flags1"));

        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "add_flag1"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setText(LanguageUtil.getText(this, "sure"));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        flagLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        allFlagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout_all);
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 25, 20, 25);
        // Tapping empty space in the chip row commits typed text as a chip, or, with nothing
        // typed, disarms any chip marked for deletion.
        flagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    tagNormal();
                } else {
                    addLabel(editText);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        inputAdapter = new InputSearchAdapter();
        search_list.setAdapter(inputAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Picking a suggestion adds it as a chip through the input, then selects the first
                // grid tag with the same text so the grid matches the chips.
                String key = searchData.get(position);
                if(editText!=null){
                    editText.setText(key);
                    addLabel(editText);
                    for (int i=0;i<all_label_List.size();i++){
                        if(key.equals(all_label_List.get(i))){
                            set.add(i);
                            tagAdapter.setSelectedList(set);
                            break;
                        }
                    }
                    tagAdapter.notifyDataChanged();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

    }

    private void initData() {

        XmppClient.getInstance().getDiscussionFlag(targetId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String timeStamp, Object statueMessage) {
                // Parsing is textual: for a value like ["a","b"] the brackets are removed, "a","b"
                // is split on commas, and the quotes are stripped, leaving a and b.
                String tagValues = MessageUtils.getDataFromJson((JSONObject) statueMessage, "tagValues");
                if (StringUtils.isNotEmpty(tagValues)) {
                    String[] json = tagValues.replace("[", "").replace("]", "").split(",");
                    for (int i = 0; i < json.length; i++) {
                        if (StringUtils.isNotEmpty(json[i])) {
                            String tagValue = json[i].replaceAll("\"", "");
                            label_list.add(tagValue);
                        }
                    }
                    for (int i = 0; i < label_list.size(); i++) {
                        // Each stored label goes through addLabel on a throwaway EditText, because
                        // addLabel reads its text from the EditText it is given; these throwaway
                        // inputs are never added to the layout.
                        editText = new EditText(getApplicationContext());
                        editText.setText(label_list.get(i));
                        addLabel(editText);
                    }
                }
                // The real input is built after the chips so it is added as the last child of the
                // row; the failure path does the same, so an input exists either way.
                initEdittext();
            }

            @Override
            public void onFailed(String timeStamp, Object statueMessage) {
                DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this, "rc_notice_load_data_fail"));
                for (int i = 0; i < label_list.size(); i++) {
                    editText = new EditText(getApplicationContext());
                    editText.setText(label_list.get(i));
                    addLabel(editText);
                }
                initEdittext();
            }
        });

        // An empty target id is sent to fetch the full label list for the grid; it runs
        // independently of the first request.
        XmppClient.getInstance().getDiscussionFlag("", new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String timeStamp, Object statueMessage) {
                String tagValues = MessageUtils.getDataFromJson((JSONObject) statueMessage, "tagValues");
                if (StringUtils.isNotEmpty(tagValues)) {
                    String[] json = tagValues.replace("[", "").replace("]", "").split(",");
                    for (int i = 0; i < json.length; i++) {
                        // Entries consisting only of two quote characters are skipped so the grid
                        // gets no blank tags.
                        if (StringUtils.isNotEmpty(json[i]) && !json[i].equalsIgnoreCase("\"\"")) {
                            String tagValue = json[i].replaceAll("\"", "");
                            all_label_List.add(tagValue);
                        }
                    }
                }
                initAllLeblLayout();
            }

            @Override
            public void onFailed(String timeStamp, Object statueMessage) {
                DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this, "rc_notice_load_data_fail"));
                // The grid is still built on failure so tagAdapter exists, just with no tags.
                initAllLeblLayout();
            }
        });
    }

    private void initEdittext() {
        editText = new EditText(getApplicationContext());
        editText.setMinEms(4);
        editText.setTextSize(14);
        TextFontUtil.setEditTextHintSize(editText, LanguageUtil.getText(this, "add_flag1"));
        TextFontUtil.setTextFont(14, editText);
        editText.setBackgroundResource(R.drawable.label_add);
        editText.setHintTextColor(Color.parseColor("#b4b4b4"));
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setLayoutParams(params);
        editText.requestFocus();
        flagLayout.addView(editText);
        // Backspace on an empty input works in two steps on the last chip: the first press arms
        // it, the second deletes it; returning true consumes the key so nothing else handles it.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //当EditText为空时，删除最后一个Tag
                        if (StringUtils.isEmpty(editText.getText().toString()) && labels.size() > 0) {
                            int index = labels.size() - 1;
                            TextView tag = labels.get(labels.size() - 1);
                            selectOrDeleteFlag(index, tag);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit disarms armed chips, then shows suggestions for non-empty text or the
                // full grid when the input is cleared.
                tagNormal();
                if(StringUtils.isNotEmpty(s.toString())){
                    showSearchDataView(s.toString());
                }else {
                    showNoramlView();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int k=start;k<end;k++) {
                    // A comma anywhere in the inserted text, ASCII or full-width, rejects the
                    // whole insertion, so pasting "a,b" inserts nothing; this keeps a label from
                    // splitting into two when label lists are parsed by splitting on commas.
                    if (Character.toString(source.charAt(k)).equals(",")||Character.toString(source.charAt(k)).equals("，")) {
                        return "";//直接返回空，就不会显示到editview上了。
                    }
                }
                // Limits are checked against the text already present, not counting the incoming
                // characters: 18 when the current text as a whole matches the one-character
                // pattern, 25 when it contains any character in U+4E00–U+9FA5, and 36 otherwise.
                int destCount = dest.length();
                Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                Matcher m = p.matcher(dest);
                if(m.matches()){
                    if (destCount > 18) {
                        return "";
                    }
                }else if(isContainChinese(dest.toString())){
                    if (destCount > 25) {
                        return "";
                    }
                }else { //全英文
                    if (destCount > 36) {
                        return "";
                    }
                }
                // Returning null keeps the inserted text unchanged.
                return null;
            }
        }};
        editText.setFilters(filters);
    }

    /**
     * Uses find, so a single character in U+4E00–U+9FA5 anywhere in the string is enough to return
     * true.
     */
    private boolean isContainChinese(String str) {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean result = m.find();
        return result; //输入的是英文则返回false,输入的是汉字，则返回true
    }


    /**
     * Works as a toggle on the chip at index: an unarmed chip is armed with a " ×" suffix and the
     * delete styling, and an armed chip is removed from the row, from labels and from labelStates
     * at the same index.
     */
    private void selectOrDeleteFlag(int index, TextView tv) {
        if (!labelStates.get(index)) {
            tv.setText(tv.getText() + " ×");
            tv.setBackgroundResource(R.drawable.label_del);
            tv.setTextColor(Color.parseColor("#ffffff"));
            labelStates.set(index, true);
        } else {
            // The armed text still carries the suffix here, which is why delByTest compares grid
            // labels with " ×" appended.
            delByTest(tv.getText().toString());
            flagLayout.removeView(tv);
            labels.remove(index);
            labelStates.remove(index);
            // After removal, grid positions whose text matches a remaining chip are added back
            // into set, so the grid keeps showing each label still present as a chip.
            for (int i = 0; i < all_label_List.size(); i++) {
                for (int j = 0; j < labels.size(); j++) {
                    if (all_label_List.get(i).equals(labels.get(j).getText().toString())) {
                        set.add(i);
                        tagAdapter.setSelectedList(set);
                    }
                }
            }
            tagAdapter.notifyDataChanged();
        }
    }

    private void initAllLeblLayout() {
        if(all_label_List.isEmpty()){
            tv_all_tip.setVisibility(View.INVISIBLE);
        }else {
            tv_all_tip.setVisibility(View.VISIBLE);
        }
        // The grid adapter is built over all_label_List itself, so positions in set and in tag
        // clicks index straight into that list.
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_item,
                        allFlagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        allFlagLayout.setAdapter(tagAdapter);
        // Preselects each grid tag that appears among the labels loaded for this discussion,
        // breaking at the first match for each tag.
        for (int i = 0; i < all_label_List.size(); i++) {
            for (int j = 0; j < label_list.size(); j++) {
                if (label_list.get(j).equals(all_label_List.get(i))) {
                    set.add(i);
                    tagAdapter.setSelectedList(set);
                    break;
                }
            }
        }
        tagAdapter.notifyDataChanged();

        allFlagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A grid tap toggles a chip: with no chips it always adds one; otherwise it
                // removes any chip whose text equals the tapped label, or adds one when none does.
                if (labels.size() == 0) {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                } else {
                    List<String> str = new ArrayList<>();
                    for (int i = 0; i < labels.size(); i++) {
                        str.add(labels.get(i).getText().toString());
                    }
                    if (str.contains(all_label_List.get(position))) {
                        for (int i = 0; i < str.size(); i++) {
                            if (all_label_List.get(position).equals(str.get(i))) {
                                flagLayout.removeView(labels.get(i));
                                labels.remove(i);
                                // keep the selection states aligned with the labels
                                labelStates.remove(i);
                            }
                        }
                    } else {
                        editText.setText(all_label_List.get(position));
                        addLabel(editText);
                    }
                }
                // Returning false leaves the grid's own selection handling to run, which then
                // reports through onSelected.
                return false;
            }
        });

        allFlagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The grid's selection replaces set entirely rather than merging with it.
                set.clear();
                set.addAll(selectPosSet);
            }
        });

    }

    /**
     * Suggestions are grid labels containing the typed text that are not already chips; with "ab"
     * typed, labels abc, xab and q, and a chip abc, only xab is shown.
     */
    private void showSearchDataView(String s) {
        searchData.clear();
        List<String> flagDatas=new ArrayList<>();
        for (TextView tv:labels){
            flagDatas.add(tv.getText().toString());
        }
        for (String key:all_label_List){
            if(key.contains(s)&&!flagDatas.contains(key)){
                searchData.add(key);
            }
        }
        inputAdapter.setKeyword(s);
        inputAdapter.notifyDataSetChanged();
        search_list.setVisibility(View.VISIBLE);
        // The grid and its heading are hidden while suggestions show; showNoramlView reverses
        // this.
        allFlagLayout.setVisibility(View.GONE);
        tv_all_tip.setVisibility(View.GONE);
    }

    private void showNoramlView() {
        searchData.clear();
        search_list.setVisibility(View.GONE);
        allFlagLayout.setVisibility(View.VISIBLE);
        // The heading reappears only when there are labels to head.
        if(!all_label_List.isEmpty()){
            tv_all_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses arming for every armed chip; for example "work ×" goes back to "work" with normal
     * styling and state false.
     */
    private void tagNormal() {
        for (int i = 0; i < labelStates.size(); i++) {
            if (labelStates.get(i)) {
                TextView tv = labels.get(i);
                String flag = tv.getText().toString();
                flag = flag.replace(" ×", "");
                labelStates.set(i, false);
                tv.setText(flag);
                tv.setBackgroundResource(R.drawable.label_normal);
                tv.setTextColor(Color.parseColor("#3691EB"));
            }
        }
    }

    /**
     * Always returns true: empty text adds nothing, and text equal to an existing chip only clears
     * the input, so duplicates never become chips.
     */
    private boolean addLabel(final EditText editText) {
        String evString = editText.getText().toString();
        if (StringUtils.isEmpty(evString))
            return true;
        // 新标签不能与已经存在的标签内容相同
        for (TextView child : labels) {
            if (child.getText().toString().equals(evString)) {
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }
        final TextView temp = getTag(editText.getText().toString());
        labels.add(temp);
        // Added alongside the chip so labels and labelStates keep the same indices.
        labelStates.add(false);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The index is looked up on each click because removing earlier chips shifts later
                // ones.
                int index = labels.indexOf(temp);
                selectOrDeleteFlag(index, temp);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        flagLayout.addView(temp);
        // bringToFront moves the input to the end of the row's children, so it stays after the
        // chip just added.
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }

    private TextView getTag(String text) {
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(14);
        tv.setBackgroundResource(R.drawable.label_normal);
        tv.setTextColor(Color.parseColor("#3691EB"));
        tv.setText(text);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * Clears from set every grid position whose label plus " ×" equals the given armed chip text,
     * then pushes set to the adapter.
     */
    private void delByTest(String delString) {
        String temStr;
        for (int i = 0; i < all_label_List.size(); i++) {
            temStr = all_label_List.get(i) + " ×";
            if (temStr.equals(delString)) {
                set.remove(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }

    /**
     * The back icon closes the screen without setting a result.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            if (!labelStates.isEmpty()) {
                // Disarming first strips " ×" so the saved texts are the plain labels.
                tagNormal();
            }
            // Chips present: their texts are saved, and on success they are returned under
            // "flag_data" with result code 101; on failure only a toast is shown and the screen
            // stays open.
            if (labels != null && !labels.isEmpty()) {
                final List<String> datas = new ArrayList<>();
                for (TextView tv : labels) {
                    datas.add(tv.getText().toString());
                }
                XmppClient.getInstance().setFlagsByTargetId(targetId, datas, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String timeStamp, Object statueMessage) {
                        DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this, "group_see_history_set_success"));
                        Intent intent = new Intent();
                        ArrayList<String> newLabels=new ArrayList<>();
                        newLabels.addAll(datas);
                        intent.putStringArrayListExtra("flag_data",newLabels);
                        setResult(101,intent);
                        finish();
                    }

                    @Override
                    public void onFailed(String timeStamp, Object statueMessage) {
                        DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this, "group_see_history_set_fail"));
                    }
                });
            } else if (!label_list.isEmpty()) {
                //删除flag
                XmppClient.getInstance().deleteDiscussionAllFlags(targetId, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String timeStamp, Object statueMessage) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("flag_data",new ArrayList<String>());
                        setResult(101,intent);
                        finish();
                    }

                    @Override
                    public void onFailed(String timeStamp, Object statueMessage) {
                        DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this, "group_see_history_set_fail"));
                    }
                });
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so key handling is the same as in the base class.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with the tracing instrumentation's begin
        // and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Lists searchData, the list that showSearchDataView fills, and highlights the keyword set
     * before each refresh.
     */
    class InputSearchAdapter extends BaseAdapter {

        private String keyword;
        public void setKeyword(String keyword){
            this.keyword=keyword;
        }
        @Override
        public int getCount() {
            return searchData.size();
        }

        @Override
        public Object getItem(int i) {
            return searchData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
            // TextView again.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(DiscussionFlagActivity.this,R.layout.flag_search_item, null);
                holder.tv_flag=(TextView)view.findViewById(R.id.tv_flag);
                view.setTag(holder);
            }
            String key=searchData.get(i);
            // Only the first occurrence of the keyword is wrapped in a colored font tag;
            // Matcher.quoteReplacement keeps characters such as $ or a backslash in the keyword
            // from being read as group references.
            String replaceStr ="<font color=\"#3691EB\">"+keyword+"</font>";
            // the keyword is plain text, not a regular expression
            String taregtStr=key.replaceFirst(Pattern.quote(keyword),Matcher.quoteReplacement(replaceStr));
            // Html.fromHtml turns the font tag into colored text in the row.
            holder.tv_flag.setText(Html.fromHtml(taregtStr));
            return view;
        }
    }
    class ViewHolder{
        TextView tv_flag;
    }
}
