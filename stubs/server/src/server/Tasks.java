/*
 * Back-end stand-in: the client's background tasks. getinit gives the store's "task_info" (tasklist,
 * main_task_cycle) when it has one; /api/task/client/report (the reports of EService's tasks: task_id,
 * task_type, report_type, client_info, otherparam, location_info) is kept in "task_reports" with the user
 * and the time. The answer carries no action (action_type is left out).
 */
package server;

import com.google.gson.JsonObject;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.ok;

class Tasks {

    private final Store store;

    Tasks(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/task/client/report", this::report);
    }

    private Reply report(Call c) {
        JsonObject r = c.json.deepCopy();
        r.addProperty("userId", c.user.id());
        r.addProperty("time", System.currentTimeMillis());
        synchronized (store) {
            store.list("task_reports").add(r);
        }
        return Reply.json(ok());
    }
}
