package weaver.fw.com.task.request;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

import java.util.List;

import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoUtil;

/**
 * Uploads the device's last known position, for a task of type UPLOAD_LOCATION. Without a known
 * position (or the permission to read it) nothing is sent.
 */
public class UploadLocationRequest extends ReportActiveRequest {

    public UploadLocationRequest(Context context, Task task) {
        super(context, task);
    }

    @Override
    protected JSONObject buildParams() throws Exception {
        Location location = getLastLocation();
        if (location == null) {
            return null;
        }
        JSONObject params = super.buildParams();
        params.put("location_info", TaskInfoUtil.setLocation_info(location.getLongitude(), location.getLatitude(), "", location.getProvider()));
        return params;
    }

    @Override
    protected void onReported() {
        TaskInfoUtil.setUploadLocationLastTime(System.currentTimeMillis());
    }

    private Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }
}
