package weaver.fw.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of every screen: the resource text, or with multi-language opened the server's
 * language detail as the login screen saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SPUtil.getInstance(context).saveHasOpenedMultiLanguage(false);
        LanguageUtil.getMultiLanguageHashMap().clear();
    }

    @Test
    public void textComesFromResourcesUntilMultiLanguageIsOpened() {
        String detail = "{\"prompt\":\"Notice\"}";
        // As LoginActivity.saveMultiLanguageCacheData: the file first, then the map in place.
        ObjectToFile.writeObjectInMultiLanguage(context, detail, "langDetailList", "");
        LanguageUtil.getMultiLanguageHashMap().putAll(LanguageUtil.getMapForJson(detail));

        assertEquals("提示", LanguageUtil.getText(context, "prompt"));

        SPUtil.getInstance(context).saveHasOpenedMultiLanguage(true);
        assertEquals("Notice", LanguageUtil.getText(context, "prompt"));
        // A key the detail lacks still reads from the resources; an unknown key reads empty.
        assertEquals("复制", LanguageUtil.getText(context, "copy"));
        assertEquals("", LanguageUtil.getText(context, "no_such_text_key"));
    }

    @Test
    public void languageDetailParsesOnlyJsonObjects() {
        Map<String, String> map = LanguageUtil.getMapForJson("{\"a\":\"1\",\"b\":2}");
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("a", "1");
        expected.put("b", "2");
        assertEquals(expected, map);
        assertNull(LanguageUtil.getMapForJson(""));
        assertNull(LanguageUtil.getMapForJson("not json"));
    }
}
