/*
 * ListView adapter for a tenant list. Each row shows the tenant name, a marker on the currently
 * selected tenant and a logo loaded through GlideUtil. Row views are reused through a Holder
 * stored in the view tag.
 */
package weaver.fw.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.weaverlibrary.R;

public class PopAdapter extends BaseAdapter {
	private Context context;
	private List<Tenantlist> tenantlist;
	public PopAdapter(Context context, List<Tenantlist> tenantlist) {
		this.context = context;
		this.tenantlist = tenantlist;
		// A null list is swapped for an empty one, so getCount, getItem and getView never see
		// null.
		if(this.tenantlist==null) this.tenantlist=new ArrayList<>();
	}

	@Override
	public int getCount() {
		return tenantlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tenantlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows are inflated and their child views looked up once; recycled rows take their
		// Holder back from the tag.
		if (convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.app_pop_item,null);
			holder.tv_title=convertView.findViewById(R.id.tv_title);
			holder.selected_image=convertView.findViewById(R.id.selected_image);
			holder.iv_item_recycler_fragment_app= convertView.findViewById(R.id.iv_item_recycler_fragment_app);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		Tenantlist name= tenantlist.get(position);
		holder.tv_title.setText(name.getTenantName());
		// The marker follows isCurrSelected. INVISIBLE keeps its space, so all rows lay out the
		// same.
		if (name.isCurrSelected){
			holder.selected_image.setVisibility(View.VISIBLE);
		}else{
			holder.selected_image.setVisibility(View.INVISIBLE);
		}
		// An uploaded logo is fetched by media id. For example, logo "abc" gives
		// getServerAddress() + "/api/media/get?media_id=abc". When logo is empty, defaultLogo is
		// appended to getServerAddressNoEmp() instead.
		String logo = WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + name.logo;
		if(StringUtils.isEmpty(name.logo)) {
			logo = WeaverApplication.application.getServerAddressNoEmp() + name.defaultLogo;
		}
		GlideUtil.getInstance().load(context,holder.iv_item_recycler_fragment_app,logo,R.drawable.rc_grid_image_default);
		return convertView;
	}

	class Holder{
		TextView tv_title;
		View selected_image;
		ImageView iv_item_recycler_fragment_app;
	}
}
