package weaver.fw.com.adapter.recycler;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.view.ChangeThemeCustomView;

/**
 * The theme list: one ChangeThemeCustomView a tenant, showing its themes.
 */
public class LinearLayoutRecyclerAdapter extends RecyclerView.Adapter<LinearLayoutRecyclerAdapter.TenantHolder> {

    private final List<TenantBean> data;

    public LinearLayoutRecyclerAdapter(List<TenantBean> data) {
        this.data = data;
    }

    @Override
    public TenantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TenantHolder(container);
    }

    @Override
    public void onBindViewHolder(TenantHolder holder, int position) {
        // A ChangeThemeCustomView only adds rows, so a reused row gets a fresh one.
        FrameLayout container = (FrameLayout) holder.itemView;
        container.removeAllViews();
        ChangeThemeCustomView view = new ChangeThemeCustomView(container.getContext());
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.displayView(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class TenantHolder extends RecyclerView.ViewHolder {
        TenantHolder(FrameLayout itemView) {
            super(itemView);
        }
    }
}
