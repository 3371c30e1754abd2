/* Stand-in for the Umeng share SDK's share page (com.umeng.socialize.editorpage, plain): hands the "title" and
 * "url" extras on to the system share chooser and closes. */
package com.umeng.socialize.editorpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + "\n") + (url == null ? "" : url));
        Intent chooser = Intent.createChooser(send, title);
        if (chooser.resolveActivity(getPackageManager()) != null) startActivity(chooser);
        finish();
    }
}
