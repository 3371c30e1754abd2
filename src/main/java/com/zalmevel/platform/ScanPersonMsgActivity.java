/*
 * Shows a contact card passed in through the launching Intent and lets the user dial its numbers,
 * write to its email address or save it to the device address book. onCreate reads the card once
 * into the data field and fills the labels and any custom rows from it. onClick reads that same
 * field later, so the click handlers rely on onCreate having replaced a missing card with an empty
 * one. Saving goes through a two-choice sheet whose callback builds the contacts Intent from the
 * card's fields.
 */
package com.zalmevel.platform;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.weaverlibrary.R;

public class ScanPersonMsgActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView name;
    private TextView post;
    private TextView dept;
    private TextView mobile_num;
    private TextView phone_num;
    private TextView email;
    private TextView organization;
    private TextView address;
    /**
     * Card shown on screen; never null after onCreate, so onClick can read its fields without a
     * null check on the object itself.
     */
    private ContactItem data;
    /**
     * Container that gets one inflated row per custom name/value entry of the card.
     */
    private LinearLayout addcustomlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including layout inflation,
        // falls inside the traced span that activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_person_layout);
        Intent intent = getIntent();
        findViewById(R.id.save).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(intent.getStringExtra("title"));
        // If the title color lookup throws, the title keeps the color from the layout and creation
        // carries on.
        try {
            tvTitle.setTextColor(TopMenuManager.getManager().getTitleColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addcustomlayout = (LinearLayout) findViewById(R.id.addcustomlayout);
        name = (TextView) findViewById(R.id.name);
        post = (TextView) findViewById(R.id.post);
        dept = (TextView) findViewById(R.id.dept);
        mobile_num = (TextView) findViewById(R.id.mobile_num);
        mobile_num.setOnClickListener(this);
        phone_num = (TextView) findViewById(R.id.phone_num);
        phone_num.setOnClickListener(this);
        email = (TextView) findViewById(R.id.email);
        email.setOnClickListener(this);
        address = (TextView) findViewById(R.id.address);
        organization = (TextView) findViewById(R.id.organization);
        data = (ContactItem) getIntent().getSerializableExtra("data");
        // A missing "data" extra becomes an empty card, so the checks below find every field empty
        // and leave most views at their layout text.
        if (data == null) {
            data = new ContactItem();
        }
        if (StringUtils.isNotEmpty(data.lastname)) {
            name.setText(data.lastname);
            String txt = "";
            if (data.lastname.length() > 2) {
                txt = data.lastname.substring(data.lastname.length() - 2, data.lastname.length());
            } else {
                txt = data.lastname;
            }
        }
        // Job title and department always show their label and colon, so an empty value still
        // renders as the label followed by ":" with nothing after it.
        if (StringUtils.isNotEmpty(data.jobtitle)) {
            post.setText(getString(R.string.job_title) + ":" + data.jobtitle);
        } else {
            post.setText(getString(R.string.job_title) + ":");
        }
        if (StringUtils.isNotEmpty(data.dept)) {
            dept.setText(getString(R.string.department_text) + ":" + data.dept);
        } else {
            dept.setText(getString(R.string.department_text) + ":");
        }
        // Empty contact fields are left untouched, keeping whatever placeholder text the layout
        // defines.
        if (StringUtils.isNotEmpty(data.mobile)) {
            mobile_num.setText(data.mobile);
        }
        if (StringUtils.isNotEmpty(data.telephone)) {
            phone_num.setText(data.telephone);
        }
        if (StringUtils.isNotEmpty(data.email)) {
            email.setText(data.email);
        }
        if (StringUtils.isNotEmpty(data.location)) {
            address.setText(data.location);
        }
        if (StringUtils.isNotEmpty(data.subcom)) {
            organization.setText(data.subcom);
        }

        //自定义名片信息
        LayoutInflater inflater = LayoutInflater.from(this);
        // custominfo must be a JSON array of objects with "name" and "value" keys; an array like
        // [{"name":"Fax","value":"123"}] adds one row with label Fax and value 123.
        if (data.custominfo != null && data.custominfo.length() != 0) {
            try {
                JSONArray customJsonArray = new JSONArray(data.custominfo);
                // Rows are appended in array order; if an element fails to parse, the loop stops
                // there, the rows already added stay and the exception is only printed.
                for (int i = 0; i < customJsonArray.length(); i++) {
                    JSONObject customJsonItem = customJsonArray.getJSONObject(i);
                    // Inflated without a parent, so the row takes its size from addcustomlayout
                    // when it is added.
                    View customname = inflater.inflate(R.layout.custom_qrcode_layout, null);
                    TextView customname_name = (TextView) customname.findViewById(R.id.name);
                    TextView customname_value = (TextView) customname.findViewById(R.id.value);
                    customname_name.setText(ActivityUtil.getDataFromJson(customJsonItem, "name"));
                    customname_value.setText(ActivityUtil.getDataFromJson(customJsonItem, "value"));
                    addcustomlayout.addView(customname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        // Every path out of this method must reach onClickEventExit so each enter call is paired
        // with an exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.mobile_num) {
            // Dialing is offered only for a non-empty number; otherwise a toast explains that no
            // number exists.
            if (null != data.mobile && !data.mobile.equals("")) {
                Uri uri = Uri.parse("tel:" + data.mobile);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                // The dial Intent is started only when ActivityUtil reports that something can
                // answer it; otherwise the tap silently does nothing.
                if (ActivityUtil.isExistIntentCanResponse(it, ScanPersonMsgActivity.this)) {
                    startActivity(it);
                }
            } else {
                ActivityUtil.DisplayToast(ScanPersonMsgActivity.this, getResources().getString(R.string.no_cellphone));
            }
        } else if (id == R.id.phone_num) {
            // The landline branch mirrors the mobile one and shows the same no_cellphone message
            // when empty.
            if (null != data.telephone && !data.telephone.equals("")) {
                Uri uri = Uri.parse("tel:" + data.telephone);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                if (ActivityUtil.isExistIntentCanResponse(it, ScanPersonMsgActivity.this)) {
                    startActivity(it);
                }
            } else {
                ActivityUtil.DisplayToast(ScanPersonMsgActivity.this, getResources().getString(R.string.no_cellphone));
            }
        } else if (id == R.id.email) {
            if (null != data.email && !data.email.equals("")) {
                // ACTION_SENDTO with a mailto: URI targets apps that compose messages to that
                // address.
                Uri uri = Uri.parse("mailto:" + data.email);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                if (ActivityUtil.isExistIntentCanResponse(intent, ScanPersonMsgActivity.this)) {
                    startActivity(intent);
                }
            } else {
                ActivityUtil.DisplayToast(ScanPersonMsgActivity.this, getResources().getString(R.string.no_email));
            }
        } else if (id == R.id.save) {
            //检查通讯录写入权限
            if (!ActivityUtil.hasPermission(ScanPersonMsgActivity.this, Manifest.permission.WRITE_CONTACTS, getString(R.string.no_address_permission))) {
                // The early return skips the sheet, so the exit hook is called here to keep the
                // enter/exit pair balanced.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            IOSDialog iosDialog = new IOSDialog(this);
            List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

            // The third SheetItem argument is the id handed back to onClickItem, which the switch
            // below maps to 1 for a new contact and 2 for insert-or-edit.
            SheetItem addNewItem = new SheetItem(getString(R.string.add_new), null, 1);
            SheetItem replaceitem = new SheetItem(getString(R.string.replace_contacts), null, 2);
            sheetItemList.add(addNewItem);
            sheetItemList.add(replaceitem);
            iosDialog.setSheetItems(sheetItemList, new OnSheetMyItemClickListner() {

                @Override
                public void onClickItem(int id) {
                    try {
                        Intent it = new Intent();
                        switch (id) {
                            case 1:
                                // Choice 1 opens the contacts app's insert screen against the
                                // People content URI.
                                Uri uri = Contacts.People.CONTENT_URI;
                                it.setAction(Intent.ACTION_INSERT);
                                it.setData(uri);
                                break;
                            case 2:
                                // Choice 2 uses insert-or-edit, which lets the user pick an
                                // existing contact to merge the card into.
                                it.setAction(Intent.ACTION_INSERT_OR_EDIT);
                                it.setType(Contacts.People.CONTENT_ITEM_TYPE);
                                it.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                it.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
                                break;
                            // Any other id leaves the Intent without an action or data;
                            // startActivity then throws and the catch below just prints the error.
                            default:
                                break;
                        }
                        // These extras use the contacts insert keys, so the editor opens
                        // prefilled: telephone as the primary phone, mobile as the secondary
                        // phone, each with its own numeric type code.
                        it.putExtra("name", data.lastname);
                        it.putExtra("phone", data.telephone);
                        it.putExtra("phone_type", 3);
                        it.putExtra("secondary_phone", data.mobile);
                        it.putExtra("secondary_phone_type", 2);
                        it.putExtra("email", data.email);
                        it.putExtra("email_type", getString(R.string.address_email));
                        // The department has no dedicated slot here, so it is sent as the
                        // contact's notes, and the card's location goes into the postal address.
                        it.putExtra("notes", data.dept);
                        it.putExtra("postal", data.location);
                        it.putExtra("job_title", data.jobtitle);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            iosDialog.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to the base activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call between begin and end trace hooks so the
        // time spent in the super call is measured.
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
        // The stop is reported before super.onStop so the monitor sees it while the activity is
        // still in its started state.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
