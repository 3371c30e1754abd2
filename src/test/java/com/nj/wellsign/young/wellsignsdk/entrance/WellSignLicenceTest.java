package com.nj.wellsign.young.wellsignsdk.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;


import com.nj.wellsign.young.verticalScreen.pdflibrary.HQPDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signing jobs start behind the licence check: no key passes it, and the PDF library stays locked. */
@RunWith(RobolectricTestRunner.class)
public class WellSignLicenceTest {

    @Test
    public void licenceCheckRefusesEveryKeyAndTheScreensStayClosed() {
        ReturnResult withKey = WellSign.initializeSNKeyOEM2(RuntimeEnvironment.getApplication(), "sys-cid", "some-key");
        assertNotEquals(0, withKey.getReturnCode());
        ReturnResult empty = WellSign.initializeSNKeyOEM2(RuntimeEnvironment.getApplication(), "", "");
        assertNotEquals(0, empty.getReturnCode());
        assertFalse(WellSign.isPermissionGranted());
    }

    @Test
    public void pdfLibraryStaysLockedSoNoDocumentOpens() {
        assertFalse(HQPDF.initWithKey("sys-cid", "some-key"));
        assertFalse(HQPDF.isPdfLibraryOk);
        assertFalse(WellSign.initFoxitPDFLibrary());
        assertEquals(0, WellSign.getPdfPageCount("/nonexistent.pdf"));
        HQPDF.closeDocument();
    }
}
