/*
 * Handles a scanned string that may be a vCard. praseVcard reads it line by line into a
 * ContactItem and stores any em-userid value in the static em_userid field, and deal uses both
 * results to choose a screen. Each praseVcard call resets and refills em_userid, so deal must read
 * it right after its own parse. A card without em-userid opens the contact screen with the parsed
 * item, a card with one opens the in-system person card, and unparseable input shows a
 * format-error toast; every path finishes the activity.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.Intent;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.platform.ScanPersonMsgActivity;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import java.io.BufferedReader;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.util.WeaverUtil;

public class AddCardDeal implements IScanDeal {
    /**
     * Shared by every caller of praseVcard; holds the em-userid value of the most recent parse, or
     * null when that card had none.
     */
    private static String em_userid;

    @Override
    public void deal(Activity activity, final String resultString, String basePath, String redirectUrl, int scanType) {
        ContactItem contactItem = praseVcard(resultString);
        if (contactItem != null) {
            //名片不含 em-userid 时按普通名片展示，否则打开系统内人员名片
            if (StringUtils.isEmpty(em_userid)) {
                Intent mIntent = new Intent(activity, ScanPersonMsgActivity.class);
                mIntent.putExtra("data", contactItem);
                mIntent.putExtra("title", "名片");
                activity.startActivity(mIntent);
            } else {
                WeaverUtil.openPersonCard(activity, RongContext.getInstance().getCurrentServiceUrl(), em_userid, null);
            }
            activity.finish();
        } else {
            ActivityUtil.DisplayToast(activity, "名片数据格式错误");
            activity.finish();
        }
    }

    /**
     * Returns null when reading fails or when the text lacks a BEGIN:VCARD or an END:VCARD line;
     * otherwise returns the item even if no field matched. A repeated key overwrites the earlier
     * value, so the last line wins.
     */
    public static ContactItem praseVcard(String contactMessage) {
        JSONArray customJson = new JSONArray();
        boolean hasRealContactHead = false;
        boolean hasRealContactEnd = false;
        ContactItem contactItem = new ContactItem();
        // Reset before parsing so a card without em-userid never inherits the previous card's
        // value.
        em_userid = null;
        try {
            BufferedReader mBufferedReader;
            StringReader mStringReader = new StringReader(contactMessage);
            mBufferedReader = new BufferedReader(mStringReader);
            String mReadLine;
            while ((mReadLine = mBufferedReader.readLine()) != null) {

                mReadLine = mReadLine.replace("\n", "");
                // readLine already strips line terminators; trim removes surrounding spaces and a
                // leftover carriage return, so 'BEGIN:VCARD\r' still matches.
                mReadLine = mReadLine.trim();
                if ("BEGIN:VCARD".equals(mReadLine)) {
                    hasRealContactHead = true;
                } else if ("END:VCARD".equals(mReadLine)) {
                    hasRealContactEnd = true;
                }

                // The key is the text before the first colon and the value is the text up to the
                // next colon: 'TEL;CELL:123' gives key 'TEL;CELL' and value '123'. 'N:' splits
                // into one element and is skipped, while 'N::x' yields an empty value and stores
                // an empty string.
                String message[] = mReadLine.split(":");
                if (message.length >= 2) {
                    String key = message[0];
                    String value = message[1];

                    if ("N".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.lastname = value;
                        } else {
                            contactItem.lastname = "";
                        }
                    } else if ("EMAIL".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.email = value;
                        } else {
                            contactItem.email = "";
                        }
                    } else if (key.startsWith("TEL;WORK")) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.telephone = value;
                        } else {
                            contactItem.telephone = "";
                        }
                    } else if (key.startsWith("TEL;CELL")) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.mobile = value;
                        } else {
                            contactItem.mobile = "";
                        }
                    } else if ("TITLE".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.jobtitle = value;
                        } else {
                            contactItem.jobtitle = "";
                        }
                    } else if ("ROLE".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.dept = value;
                        } else {
                            contactItem.dept = "";
                        }
                    } else if ("ADR;WORK".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.location = value;
                        } else {
                            contactItem.location = "";
                        }
                    } else if ("ORG".equals(key)) {
                        if (StringUtils.isNotEmpty(value)) {
                            contactItem.subcom = value;
                        } else {
                            contactItem.subcom = "";
                        }
                    } else if (key.contains("X-")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", key.replace("X-", ""));
                        jsonObject.put("value", value);
                        customJson.put(jsonObject);
                    } else if(key.equals("em-userid")){
                        em_userid = value;
                    }
                }
            }
            // customJson is always a JSONArray here, so the instrumentation toString branch is the
            // one taken and custominfo receives the array's JSON text.
            contactItem.custominfo = !(customJson instanceof JSONArray) ? customJson.toString()
                    : NBSJSONArrayInstrumentation.toString(customJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // These checks run after the loop, so fields are parsed even from text that is then
        // rejected.
        if (!hasRealContactHead || !hasRealContactEnd) {
            return null;
        }

        return contactItem;

    }
}
