package com.valtenor.activity;

import weaver.fw.com.ContactsAllPersonActivity;

/** The contacts page opened from the message tab (extras server, menu, title): the app's contact list. */
public class ContactsActivity extends ContactsAllPersonActivity {
}
