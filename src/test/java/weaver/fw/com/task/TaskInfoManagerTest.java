package weaver.fw.com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.platform.service.EService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/**
 * The background tasks of getinit: a task list starts EService; an error answer or an empty list
 * leaves no tasks behind.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskInfoManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void taskListStartsTheTaskService() throws Exception {
        JSONObject result = new JSONObject("{\"errcode\":0,\"tasklist\":[{\"task_id\":\"t1\",\"task_type\":1,\"task_cycle\":60}]}");
        // services the application started at its own start (the teams IM's) are not the tasks'
        shadowOf(app).clearStartedServices();
        TaskInfoManager.getInstance().init(app, result);

        assertTrue(TaskInfoManager.getInstance().hasTaskInfoList());
        assertEquals(300, TaskInfoManager.getInstance().getMain_task_cycle());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(EService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void errorAnswerClearsTheTasks() throws Exception {
        TaskInfoManager.getInstance().init(app, new JSONObject("{\"errcode\":0,\"main_task_cycle\":30,\"tasklist\":[{\"task_id\":\"t1\"}]}"));
        assertEquals(30, TaskInfoManager.getInstance().getMain_task_cycle());
        shadowOf(app).clearStartedServices();

        TaskInfoManager.getInstance().init(app, new JSONObject("{\"errcode\":\"100\",\"tasklist\":[{\"task_id\":\"t1\"}]}"));
        assertFalse(TaskInfoManager.getInstance().hasTaskInfoList());
        assertEquals(0, TaskInfoManager.getInstance().getMain_task_cycle());
        assertNull(shadowOf(app).getNextStartedService());

        TaskInfoManager.getInstance().init(app, new JSONObject("{\"errcode\":0,\"tasklist\":[]}"));
        assertFalse(TaskInfoManager.getInstance().hasTaskInfoList());
    }

    @Test
    public void overnightWindowIncludesATimeAfterMidnight() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        assertTrue(TaskInfoUtil.belongCalendar(f.parse("03:00"), f.parse("22:00"), f.parse("06:00")));
        assertFalse(TaskInfoUtil.belongCalendar(f.parse("07:00"), f.parse("22:00"), f.parse("06:00")));
    }
}
