package weaver.fw.com;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone's contacts: those with a mobile number are listed, one row each, a landline-only contact is left out. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsActivityTest {

    /** the phone's address book: 1 王五 (a mobile number, written as dialled), 2 前台 (a landline only) */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY});
                c.addRow(new Object[]{1, "王五", "W"});
                c.addRow(new Object[]{2, "前台", "Q"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"1".equals(args[0]) ? "+86 138-0013-8000" : "010-12345678"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheContactsWithAMobileNumber() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
            // as the contacts tab's "phone contacts" row opens it (PhoneContactsActivity.enter)
            PhoneContactsActivity screen = Robolectric.buildActivity(PhoneContactsActivity.class,
                    new Intent(WeaverApplication.application, PhoneContactsActivity.class).putExtra("menu", (Menu) null)).setup().get();
            assertTrue(TestBackend.waitFor(() -> {
                ListView rows = screen.findViewById(R.id.list_view);
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            }, 10000));
            ListView rows = screen.findViewById(R.id.list_view);
            assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        } finally {
            b.stop();
        }
    }
}
