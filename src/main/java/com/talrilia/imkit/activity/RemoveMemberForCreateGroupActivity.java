/*
 * Shows a pick list of members, built from the data HrmManager holds, so the user can mark people
 * to remove before a group is created. initData runs a background task: it skips the current user,
 * gives each node a one-letter key from its pinyin, sorts by that key with "#" last, collects the
 * distinct keys into array, then clears the manager's data. initView runs from either task
 * callback and wires the list adapter and the letter index to datas and array. Row taps toggle
 * isChecked and keep deleteDatas in step. The right button returns deleteDatas as the
 * "deleteDatas" result extra, while back finishes without setting a result.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ChineseToPinyinHelper;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.LetterIndexView;
import com.talrilia.imkit.widget.RightPointView;
import com.talrilia.imkit.widget.RoundText;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class RemoveMemberForCreateGroupActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Distinct section keys in list order, e.g. {"A", "C", "#"}; filled by initData and handed to
     * the letter index.
     */
    private String[] array;

    class ViewHolder {
        TextView tv_name;
        ImageView iv_remove;
        TextView show_letter;
        AsyncImageView ivHeader;
        RoundText head_text;
    }

    private LetterIndexView letterIndexView;
    private TextView tv_title;
    /**
     * Members shown in the list, sorted by their one-letter value; filled on the task thread and
     * read by the adapter once initView runs.
     */
    private List<Node> datas = new ArrayList<Node>();
    /**
     * Nodes the user has checked, in tap order; a node's isChecked flag mirrors its membership
     * here.
     */
    private ArrayList<Node> deleteDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate( savedInstanceState );
        setContentView( R.layout.remove_member_layout );
        // server is the base URL used to build avatar links when media_id is not absolute.
        server = getIntent().getStringExtra( "server" );
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 获取数据并显示
    private void initData() {
        // Both callbacks call initView, so the screen is built even when loading fails; the
        // failure path also shows a toast.
        EMobileTask.doAsync(RemoveMemberForCreateGroupActivity.this,null,
                LanguageUtil.getText(this,"rc_notice_data_is_loading"), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // An exception inside the loop is printed and swallowed, leaving datas
                        // with the nodes added before it.
                        try {
                            Map<String, Node> hrmData = HrmManager.getManager().getData();
                            if (hrmData == null) {
                                hrmData = new LinkedHashMap<String, Node>();
                            }
                            for (Node hrm : hrmData.values()) {
                                // 不能删除自己
                                if (hrm.id.equals( WeaverApplication.config.contacts.userId )) continue;
                                // Uses the pinyin of name, else of baseUserName, upper-cased, else
                                // "#"; e.g. a name whose pinyin starts with "l" yields "L…".
                                String pingying = StringUtils.isNotEmpty( hrm.name ) ? ChineseToPinyinHelper.getInstance().getPinyin( hrm.name ).toUpperCase() :
                                        StringUtils.isNotEmpty( ((PersonNode) hrm).baseUserName ) ? ChineseToPinyinHelper.getInstance().getPinyin( ((PersonNode) hrm).baseUserName ).toUpperCase() : "#";
                                // Keeps only the first character; anything outside A–Z, such as a
                                // digit, becomes "#".
                                pingying = pingying.substring( 0, 1 );
                                if (pingying.matches( "[A-Z]" )) {
                                    hrm.value = pingying;
                                } else {
                                    hrm.value = "#";
                                }
                                // Resets any earlier isChecked value on the node, so the list
                                // always opens with nothing selected.
                                hrm.isChecked = false;
                                datas.add( hrm );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The manager's map is emptied after copying; datas keeps the nodes
                        // themselves.
                        HrmManager.getManager().getData().clear();
                        // Any value containing "#" sorts after all letters and ties with other "#"
                        // values; letters compare as strings, so keys B, #, A become A, B, #.
                        Collections.sort( datas, new Comparator<Node>() {
                            @Override
                            public int compare(Node lhs, Node rhs) {
                                if (lhs.value.contains( "#" )) {
                                    return rhs.value.contains( "#" ) ? 0 : 1;
                                }
                                if (rhs.value.contains( "#" )) {
                                    return -1;
                                }
                                return lhs.value.compareTo( rhs.value );
                            }
                        } );
                        // Because datas is already sorted, first-occurrence order gives the keys
                        // in the same order as the list.
                        List<String> list = new ArrayList<String>();
                        for (Node hrm : datas) {
                            String spellKey = hrm.value;
                            if (!list.contains( spellKey )) {
                                list.add( spellKey );
                            }
                        }
                        array = list.toArray( new String[list.size()] );
                        return null;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        initView();
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        initView();
                        ExceptionWorkAndToast.ExceptionToast( RemoveMemberForCreateGroupActivity.this, e );
                    }
                },false, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    // 显示数据并初始化点击
    private void initView() {
        // The letter bubble starts hidden and is handed to the index view, which uses it as its
        // letter popup.
        final TextView tv_show_leter = (TextView) findViewById( R.id.tv_show_leter );
        tv_show_leter.setVisibility( View.GONE );
        tv_title = (TextView) findViewById( R.id.tv_title );
        findViewById( R.id.iv_back ).setOnClickListener( this );
        updateSelectItem();
        RightPointView right_menu = (RightPointView) findViewById( R.id.btn_rtc );
        right_menu.setVisibility( View.VISIBLE );
        right_menu.setPointMode( false );
        right_menu.setOnClickListener( this );

        final ListView list_view = (ListView) findViewById( R.id.list_view );
        View tv_empty = findViewById( R.id.tv_empty );
        final ListMemberAdapter adapter = new ListMemberAdapter();
        list_view.setAdapter( adapter );
        list_view.setEmptyView( tv_empty );// 设置空显示的

        letterIndexView = (LetterIndexView) findViewById( R.id.letter_index_view );
        letterIndexView.setTextViewDialog( tv_show_leter );
        letterIndexView.setUpdateListViewListener( new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String leter) {
                // The letter's char code is the section number, e.g. "M" gives 77, and the list
                // jumps to the first row with that key.
                int sectionForChar = adapter.getPositionForSection( (int) leter.charAt( 0 ) );
                list_view.setSelection( sectionForChar );
            }
        } );

        letterIndexView.setLetters( array );
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btn_rtc) {
            // A failure while building the result is printed, and the activity still finishes.
            try {
                Intent data = new Intent();
                data.putExtra("deleteDatas", deleteDatas);
                setResult(RESULT_OK, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    class ListMemberAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Section numbers are the char codes of each row's key, e.g. 'A' is 65, rather than
         * indexes into getSections.
         */
        @Override
        public int getSectionForPosition(int position) {
            return datas.get( position ).value.charAt( 0 );
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan for the first row whose key starts with that char; returns -1 when none
            // does.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get( i ).value.charAt( 0 ) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Its child views are
            // cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate( RemoveMemberForCreateGroupActivity.this, R.layout.rc_remove_member_item, null );
                holder.tv_name = (TextView) convertView.findViewById( R.id.tv_name );
                holder.iv_remove = (ImageView) convertView.findViewById( R.id.iv_remove );
                holder.ivHeader = (AsyncImageView) convertView.findViewById( R.id.ivHeader );
                holder.head_text = (RoundText) convertView.findViewById( R.id.head_text );
                holder.show_letter = (TextView) convertView.findViewById( R.id.show_letter );
                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Node node = datas.get( position );
            String userName = node.name;
            // Falls back to baseUserName when name is empty, matching the fallback used for the
            // sort key.
            userName = StringUtils.isEmpty( userName ) ? ((PersonNode) node).baseUserName : userName;
            holder.tv_name.setText( userName );

            if (node.isChecked) {
                holder.iv_remove.setImageResource( R.drawable.chat_item_select_on );
            } else {
                holder.iv_remove.setImageResource( R.drawable.chat_item_select_off );
            }

            final View finalConvertView = convertView;
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Flips the node's flag and adds or removes it from deleteDatas, so the two
                    // stay consistent.
                    if (node.isChecked) {
                        deleteDatas.remove( node );
                        node.isChecked = false;
                    } else {
                        node.isChecked = true;
                        deleteDatas.add( node );
                    }
                    // Re-binds this same row view, so its check icon updates at once without
                    // refreshing the whole adapter.
                    getView( position, finalConvertView, parent );
                    NBSActionInstrumentation.onClickEventExit();
                }
            } );

            // The letter header shows only on the first row of each key, e.g. with keys A, A, B
            // rows 0 and 2 show it and row 1 does not.
            if (position == getPositionForSection( getSectionForPosition( position ) )) {
                holder.show_letter.setVisibility( View.VISIBLE );
                holder.show_letter.setText( node.value );
            } else {
                holder.show_letter.setVisibility( View.GONE );
            }

            if (StringUtils.isNotEmpty( node.media_id )) {
                holder.head_text.setVisibility( View.GONE );
                holder.ivHeader.setVisibility( View.VISIBLE );
                // A media_id starting with "http" is used as is; otherwise it is appended to
                // server + "/api/media/get?media_id=", e.g. id 42 gives that path ending in 42.
                String userImg = node.media_id.startsWith( "http" ) ? node.media_id :
                        server + "/api/media/get?media_id=" + node.media_id;
                holder.ivHeader.setAvatar( userImg, R.drawable.rc_default_portrait );
            } else {
                holder.head_text.setVisibility( View.VISIBLE );
                holder.ivHeader.setVisibility( View.GONE );
                // Without an avatar, a round text badge on show_color shows the last two
                // characters of show_name, e.g. "ABCD" gives "CD"; shorter names are shown whole.
                if (StringUtils.isNotEmpty( node.show_name ) && node.show_name.length() > 2) {
                    String strShort = node.show_name.substring( node.show_name.length() - 2, node.show_name.length() );
                    holder.head_text.setText( strShort );
                } else {
                    holder.head_text.setText( node.show_name );
                }
                holder.head_text.setBackgroundColor( node.show_color );
            }

            return convertView;
        }

    }

    private void updateSelectItem() {
    }


    /**
     * The lifecycle overrides below only wrap the super calls with tracing hooks.
     */
    @Override
    protected void onRestart() {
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
}
