/*
 * Reads phone contacts from the system contacts provider, keeps the ones whose number, after
 * hyphens, spaces and a leading +86 or 86 are removed, has 11 characters and starts with 1, and
 * turns them into UserInfo entries with an upper-case pinyin and an index letter, sorted by that
 * letter. One shared instance serves the list. getSystemContacts returns the list cached in
 * DataHolder under phone_all_contacts unless that list is missing or empty or the static
 * isDataChanged flag is set; otherwise it reloads through an async task and reports to the
 * listener. The DataObserver registered by registerDataChange sets isDataChanged on any contact
 * change, so the next call reloads. Set the listener before calling getSystemContacts, because a
 * cache hit calls it before the method returns.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.bean.ContactInfo;
import com.zalmevel.platform.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.DataHolder;
import weaver.fw.com.util.LanguageUtil;

public class GetSysContactHelper {
    private static final String TAG = GetSysContactHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static GetSysContactHelper instance;

    /**
     * Points at the list being filled by the latest load; each reload swaps in a new list.
     */
    private List<UserInfo> mUserInfoList = new ArrayList<>();
    /**
     * One listener for all callers of the shared instance. A load that is already running reports
     * to whichever listener is set when it finishes, not the one set when it started.
     */
    private OnGetContactListener listener;

    /**
     * Set by the first load if it is still null, and overwritten by each registerDataChange call;
     * unRegisterContentObserver unregisters through it.
     */
    private static ContentResolver contentResolver;
    private static Uri uri = ContactsContract.Contacts.CONTENT_URI;
    private static DataObserver observer;
    /**
     * Set by DataObserver and read by getSystemContacts to skip the cache; because it is public
     * and static, any caller can force a reload by setting it.
     */
    public static boolean isDataChanged = false;
    /**
     * Stops registerDataChange from adding a second observer until unRegisterContentObserver
     * clears it.
     */
    public static boolean isRegistered = false;

    private GetSysContactHelper() {
    }

    /**
     * The second null check inside the lock lets only the first thread that takes the lock create
     * the instance.
     */
    public static GetSysContactHelper getInstance() {
        if (instance == null) {
            synchronized (GetSysContactHelper.class) {
                if (instance == null) {
                    instance = new GetSysContactHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this for chaining. An empty cached list counts as a miss, so a phone with no
     * matching contacts reloads on every call.
     */
    public GetSysContactHelper getSystemContacts(final Context context) {
        List<UserInfo> userInfoList = (List<UserInfo>) DataHolder.getInstance().getData("phone_all_contacts");
        if (userInfoList != null && userInfoList.size() > 0 && !isDataChanged) {
            if (listener != null) {
                listener.complte(userInfoList);
            }
            return this;
        }
        // Each load fills a new list, so the list stored in DataHolder and handed to the
        // listener earlier stays as it was until the new load replaces it.
        mUserInfoList = new ArrayList<>();
        final List<UserInfo> loadList = mUserInfoList;
        // The flag is reset when the load starts, so a change seen during the load forces another
        // reload. After an error a pending change is restored and still forces a reload.
        final boolean changedAtStart = isDataChanged;
        isDataChanged = false;
        // The Callable builds and sorts the list; only the success callback stores it and notifies
        // the listener, so the cache receives the list after sorting is done.
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "load_ing"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Becomes true when at least one contact with a usable number was read, even if
                // all of them lack a name and nothing is added to loadList.
                boolean isUsed = false;
                List<ContactInfo> contactList = new ArrayList<>();
                Set<String> phoneNumberSet = new HashSet<String>();
                Log.d(TAG, "getPhoneContactHighVersion");
                getPhoneContactHighVersion(contactList, phoneNumberSet);

                if (contactList.size() > 0) {
                    isUsed = true;
                    Log.d(TAG, "list.size() = " + contactList.size());
                    for (ContactInfo info : contactList) {
                        // Entries without a name are skipped, because the pinyin and the
                        // one-character substring below are derived from the name.
                        if (info != null && !TextUtils.isEmpty(info.getName())) {
                            String name = info.getName();
                            UserInfo userInfo = new UserInfo();
                            userInfo.setPhoneNumber(info.getPhoneNumber());
                            userInfo.setUsername(name);
                            // The pinyin is upper-cased so the check below only needs A-Z. If it
                            // starts with a digit or a symbol, the entry is filed under #.
                            String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(name).toUpperCase();
                            userInfo.setPinyin(pinyin);
                            String firstLetter = pinyin.substring(0, 1);
                            if (firstLetter.matches("[A-Z]")) {
                                userInfo.setFirstLetter(firstLetter);
                            } else {
                                userInfo.setFirstLetter("#");
                            }
                            userInfo.setChecked(false);
                            // The id is the contact's row id, so a contact with two mobile numbers
                            // gives two UserInfo entries that share one id.
                            userInfo.setBaseUserId(info.getId());
                            loadList.add(userInfo);
                        }
                    }
                    // Entries under "#" go to the end of the list
                    Collections.sort(loadList, new Comparator<UserInfo>() {
                        @Override
                        public int compare(UserInfo lhs, UserInfo rhs) {
                            boolean lhsOther = lhs.getFirstLetter().contains("#");
                            boolean rhsOther = rhs.getFirstLetter().contains("#");
                            // Puts # entries after all letters and orders letters alphabetically;
                            // for example first letters B, #, A end up as A, B, #.
                            // Collections.sort is stable, so entries with the same letter keep the
                            // order in which the provider returned them.
                            if (lhsOther && rhsOther) {
                                return 0;
                            } else if (lhsOther) {
                                return 1;
                            } else if (rhsOther) {
                                return -1;
                            } else {
                                return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                            }
                        }
                    });
                }
                return isUsed;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean hasData) {
                // Runs for both outcomes of the Callable: an empty result is still cached and
                // passed to the listener.
                if (hasData) {
                    Log.d(TAG, "有数据==----mUserInfoList.size() = " + loadList.size());
                } else {
                    Log.d(TAG, "没有数据==----mUserInfoList.size() = " + loadList.size());
                }
                DataHolder.getInstance().setData("phone_all_contacts", loadList);
                if (listener != null) {
                    listener.complte(loadList);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Only a change that was pending when the load began is put back; a change seen
                // during the failed load has already set the flag itself.
                if (changedAtStart) {
                    isDataChanged = true;
                }
                if (listener != null) {
                    listener.error();
                }
            }
        });
        return this;
    }


    /**
     * Adds one ContactInfo for each qualifying phone number of each contact, records each number
     * in phoneNumberSet, then removes repeats using ContactInfo's equals and hashCode. If the main
     * query fails, even with a SecurityException, the error is rethrown as RuntimeException. A
     * SecurityException raised later, during the phone queries, is only logged, and contactList
     * keeps what was gathered so far without the de-duplication step.
     */
    private void getPhoneContactHighVersion(List<ContactInfo> contactList, Set<String> phoneNumberSet) {
        try {
            // Reuses the resolver stored by registerDataChange when there is one, otherwise takes
            // the application's resolver.
            if(contentResolver == null){
                contentResolver = WeaverApplication.application.getContentResolver();
            }
            Cursor cursor = null;
            try{
                String[] projection = new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY
                };
                cursor = contentResolver.query(uri, projection, null, null, null);
            }catch (Exception e){
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            while (cursor != null && cursor.moveToNext()) {
                int name_index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                // Holds the contact's _ID value, not a column index; it is used as the CONTACT_ID
                // filter of the phone query and as the ContactInfo id.
                int id_index = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                int sort_key_index = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                Log.d("BBB", "sort_key_index=" + sort_key_index);
                // One extra query per contact: every phone row whose CONTACT_ID matches, with all
                // columns.
                Cursor phonesCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{Integer.toString(id_index)}, null);

                while (phonesCursor.moveToNext()) {
                    // For example "+86 139 0000 0000" is formatted to "13900000000", which passes
                    // isUserNumber.
                    String strPhoneNumber = formatMobileNumber(phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    if (isUserNumber(strPhoneNumber)) {
                        ContactInfo contactInfo = new ContactInfo();
                        Log.d(TAG, "getPhoneContactHighVersion strPhoneNumber=" + strPhoneNumber);
                        contactInfo.setName(cursor.getString(name_index));
                        // The name and sort key come from the outer contact row, so every number
                        // of one contact carries the same name and letter.
                        contactInfo.setLetter(cursor.getString(sort_key_index));
                        Log.d(TAG, "letter=" + contactInfo.getLetter());
                        contactInfo.setPhoneNumber(strPhoneNumber);
                        contactInfo.setId(String.valueOf(id_index));
                        contactList.add(contactInfo);
                        phoneNumberSet.add(contactInfo.getPhoneNumber());
                    }
                }
                phonesCursor.close();
            }
            try {
                Set<ContactInfo> contactSet = new HashSet<>();
                List<ContactInfo> listNew = new ArrayList<>();

                // HashSet.add returns false for a repeat, so the first of each group of equal
                // entries is kept and the list order is preserved.
                for (ContactInfo contactInfo : contactList) {
                    if (contactSet.add(contactInfo)) {
                        listNew.add(contactInfo);
                    }
                }
                // The caller's list is refilled in place, because the caller keeps its own
                // reference to it.
                contactList.clear();
                contactList.addAll(listNew);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(cursor != null){
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every hyphen and space, then drops one leading +86 or 86, and returns an empty
     * string for null. Example: "+86 138-0013-8000" becomes "+8613800138000" and then
     * "13800138000". A local number that itself begins with 86 loses those two digits as well.
     */
    private String formatMobileNumber(String mobileNumber) {
        String strNewPhoneNumber = "";
        if (null != mobileNumber) {
            strNewPhoneNumber = mobileNumber.replaceAll("-", "").replaceAll(" ", "");
            if (strNewPhoneNumber.startsWith("+86")) {
                strNewPhoneNumber = strNewPhoneNumber.substring(3);
            } else if (strNewPhoneNumber.startsWith("86")) {
                strNewPhoneNumber = strNewPhoneNumber.substring(2);
            } else if (strNewPhoneNumber.startsWith("86")) {
                strNewPhoneNumber = strNewPhoneNumber.substring(2);
            }

        }
        return strNewPhoneNumber.trim();
    }

    /**
     * Accepts only strings of exactly 11 characters whose first character is 1, such as
     * 13800138000; landlines and short numbers fail the length check.
     */
    private boolean isUserNumber(String number) {
        return number != null && !"".equalsIgnoreCase(number) && number.length() == 11 && number.startsWith("1");
    }

    /**
     * Returns this so the call can be chained in front of getSystemContacts.
     */
    public GetSysContactHelper setOnGetContactListener(OnGetContactListener l) {
        this.listener = l;
        return this;
    }

    /**
     * 注册系统联系人变化监听器
     */
    public static void registerDataChange(Context context) {
        // On API 24 and above without READ_CONTACTS, it returns without registering and leaves
        // isRegistered false, so a call made after the permission is granted can still register.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            return;
        }
        if(isRegistered){
            return;
        }
        // new Handler() binds to the calling thread's looper, so onChange is delivered on that
        // thread.
        observer = new DataObserver(new Handler());
        // Replaces the shared resolver, which later loads then reuse.
        contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(uri,true,observer);
        isRegistered = true;
    }

    /**
     * 取消系统联系人变化监听器注册
     */
    public static void unRegisterContentObserver(){
        // isRegistered is cleared even when no resolver was set, so registerDataChange can
        // register again.
        if(contentResolver != null){
            contentResolver.unregisterContentObserver(observer);
        }
        isRegistered = false;
    }

    /**
     * 系统联系人变化监听器
     */
    public static class DataObserver extends ContentObserver {
        public DataObserver(Handler handler) {
            super(handler);
        }

        /**
         * Only marks the cache as stale, and the reload happens on the next getSystemContacts
         * call. Because registration passes true for descendants, changes under child URIs of the
         * contacts URI also arrive here.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            isDataChanged = true;
        }
    }


    /**
     * complte receives the sorted list, which may be empty; error is called only when the async
     * load reports an exception.
     */
    public interface OnGetContactListener {
        void complte(List<UserInfo> userInfos);

        void error();
    }
}
