package com.valtenor.bean.processcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtenor.saic.utils.JsonUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The process-centre lists read the "data" array of /workflowBatchOperation/query the way the table fragments do. */
@RunWith(RobolectricTestRunner.class)
public class ProcessCenterListParsingTest {

    @Test
    public void readsRowsQuickActionsAndCallbacks() throws Exception {
        JSONArray data = new JSONArray("[{\"id\":\"7\",\"docNo\":\"D-1\",\"readStatus\":1,"
                + "\"quickActions\":\",reject,,agree,\","
                + "\"callback\":[{\"type\":\"forward\",\"url\":\"http://127.0.0.1/d?id=7\"}]},"
                + "{\"id\":\"8\",\"docNo\":\"D-2\",\"quickActions\":\"\"}]");

        List<ToDoCenterBean.DataBean> rows = JsonUtils.fromJsonArray2(data, ToDoCenterBean.DataBean.class);

        assertEquals(2, rows.size());
        assertEquals("D-1", rows.get(0).getDocNo());
        assertEquals(Arrays.asList("reject", "agree"), rows.get(0).getQuickActions());
        assertEquals("forward", rows.get(0).getCallback().get(0).getType());
        assertEquals("http://127.0.0.1/d?id=7", rows.get(0).getCallback().get(0).getUrl());
        // An empty quick-action string and a missing read status.
        assertNull(rows.get(1).getQuickActions());
        assertEquals(0, rows.get(1).readStatus);
    }

    @Test
    public void malformedOrEmptyListReadsAsNoData() {
        assertNull(JsonUtils.fromJsonArray("{\"not\":\"a list\"}", ToDoCenterBean.DataBean.class));
        assertNull(JsonUtils.fromJsonArray("", ToDoCenterBean.DataBean.class));
    }
}
