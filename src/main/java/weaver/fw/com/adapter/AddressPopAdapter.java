/*
 * ListView adapter that shows Node entries as rows with a name, an optional count and a marker on
 * checked nodes, reusing row views through a Holder kept in the view tag.
 */
package weaver.fw.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.platform.util.StringUtils;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class AddressPopAdapter extends BaseAdapter {
	private Context context;
	private List<Node> tenantlist;
	public AddressPopAdapter(Context context, List<Node> tenantlist) {
		this.context = context;
		this.tenantlist = tenantlist;
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		if(this.tenantlist==null)this.tenantlist=new ArrayList<Node>();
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
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only fresh rows are inflated and searched for child views; recycled rows bring their
		// Holder in the tag.
		if (convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.pop_item,null);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.selected=convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		Node node = tenantlist.get(position);
		// The count is shown only when it is non-empty and not "0". For example, name "Sales" with
		// total_count "12" shows "Sales(12)", while "0" shows just "Sales".
		if(StringUtils.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
			holder.tv_title.setText(node.name + "("+node.total_count+")");
		}
		else{
			holder.tv_title.setText(node.name);
		}
		if (node.isChecked){
			holder.selected.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so checked and unchecked rows
			// lay out the same.
			holder.selected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder{
		TextView tv_title;
		View selected;
	}
}
