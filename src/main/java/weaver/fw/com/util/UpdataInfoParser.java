/*
 * Parses an update-check JSON string into an UpdataInfo, copying version and url and wrapping the
 * version between two resource strings to form the description.
 */
package weaver.fw.com.util;

import android.content.res.Resources;

import com.zalmevel.platform.bean.UpdataInfo;
import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

public class UpdataInfoParser {
    public static UpdataInfo getUpdataInfo(String jsonString, Resources resources) throws Exception{
        UpdataInfo info = new UpdataInfo();
        JSONObject jsonObject = StringUtils.String2Json(jsonString);
        // getString throws when a key is missing, and the exception reaches the caller through the
        // throws clause.
        info.setVersion(jsonObject.getString("version"));
        info.setUrl(jsonObject.getString("url"));
        info.setDescription(resources.getString(R.string.find_new_version)+ info.getVersion() +
                resources.getString(R.string.wehether_to_upgrade));

        return info;
    }
}
