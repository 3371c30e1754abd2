/*
 * Binds popup menu items to rows of a BaseQuickAdapter list, setting each row's title and icon
 * from either a remote media id or local resources.
 */
package weaver.fw.com.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.base.view.popmenu.MenuItem;
import com.zalmevel.platform.util.GlideUtil;
import com.talrilia.imkit.RongContext;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CustomLongPopAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

    public CustomLongPopAdapter(List<MenuItem> data) {
        super(data);
    }

    public CustomLongPopAdapter(int layoutResId, List<MenuItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuItem item) {
        ImageView imgIcon = helper.getView(R.id.img_item_icon);
        // Any exception while binding is printed and swallowed, so the row may stay partly bound
        // but the list keeps working.
        try {
            // Items with a media id show their title as given and load the icon by that id through
            // GlideUtil. Other items pass their title through LanguageUtil to get localized text
            // and take the icon from a drawable resource.
            if(!TextUtils.isEmpty(item.getIconMediaId())) {
                helper.setText(R.id.rc_dialog_popup_item_name,item.getItemTitle());
                GlideUtil.getInstance().load(mContext,imgIcon,item.getIconMediaId(),-1,true);
            } else {
                helper.setText(R.id.rc_dialog_popup_item_name, LanguageUtil.getText(RongContext.getInstance(),item.getItemTitle()));
                imgIcon.setImageResource(item.getIconResId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
