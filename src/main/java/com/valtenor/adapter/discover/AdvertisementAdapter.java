/*
 * Shows a list of advert beans in a RecyclerView, using one of five holder layouts chosen by how
 * many adverts the list holds rather than by the item itself. getItemViewType maps the list size
 * to a type, onCreateViewHolder inflates the layout for that type, and onBindViewHolder passes the
 * item and the stored Activity to that holder's setData. The adapter keeps the caller's list by
 * reference, so setList changes that list in place.
 */
package com.valtenor.adapter.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenor.adapter.discover.viewholder.advert.AbstractAdvertViewHolder;
import com.valtenor.adapter.discover.viewholder.advert.AdvertFiveAdvertHolder;
import com.valtenor.adapter.discover.viewholder.advert.AdvertFourAdvertHolder;
import com.valtenor.adapter.discover.viewholder.advert.AdvertOneAdvertHolder;
import com.valtenor.adapter.discover.viewholder.advert.AdvertThreeAdvertHolder;
import com.valtenor.adapter.discover.viewholder.advert.AdvertTwoAdvertHolder;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.saic.common.AppCommon;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class AdvertisementAdapter extends RecyclerView.Adapter<AbstractAdvertViewHolder> {

    /**
     * Held by reference. setList clears and refills this same object, so the list given to the
     * constructor must support clear and addAll.
     */
    private List<DiscoverAdvertisementsDto.AdListBean> mList;

    /**
     * Each type code equals the advert count it serves. Type five also covers lists of more than
     * five adverts.
     */
    private final int VIEW_TYPE_ONE = 1;
    private final int VIEW_TYPE_TWO = 2;
    private final int VIEW_TYPE_THREE = 3;
    private final int VIEW_TYPE_FOUR=4;
    private final int VIEW_TYPE_FIVE=5;

    protected LayoutInflater inflater;
    private Activity context;

    public AdvertisementAdapter(Activity context, List<DiscoverAdvertisementsDto.AdListBean> list) {
        this.mList = list;
        this.context = context;
        // The inflater is built from the application context. The Activity is kept separately so
        // the holders can load images with it and start pages from it.
        inflater = LayoutInflater.from(AppCommon.APP_CONTEXT);

    }

    public void setList(List<DiscoverAdvertisementsDto.AdListBean> list) {
        mList.clear();
        mList.addAll(list);
        // Every row's type depends on the list size, so a size change alters the layout of all
        // rows. A full refresh is therefore needed, not a per-item notify.
        notifyDataSetChanged();
    }

    @Override
    public AbstractAdvertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ONE:
                return new AdvertOneAdvertHolder(inflater.inflate(R.layout.item_list_one_advert, parent, false));
            case VIEW_TYPE_TWO:
                return new AdvertTwoAdvertHolder(inflater.inflate(R.layout.item_list_two_advert, parent, false));
            case VIEW_TYPE_THREE:
                return new AdvertThreeAdvertHolder(inflater.inflate(R.layout.item_list_three_advert, parent, false));
            case VIEW_TYPE_FOUR:
                return new AdvertFourAdvertHolder(inflater.inflate(R.layout.item_list_four_advert, parent, false));
            case VIEW_TYPE_FIVE:
                return new AdvertFiveAdvertHolder(inflater.inflate(R.layout.item_list_five_advert, parent, false));

        }
        return null;
    }

    @Override
    public void onBindViewHolder(AbstractAdvertViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type. Each branch binds the
        // item at position together with the Activity.
        if (holder instanceof AdvertOneAdvertHolder) {
            ((AdvertOneAdvertHolder) holder).setData(context, mList.get(position));
        } else if (holder instanceof AdvertTwoAdvertHolder) {
            ((AdvertTwoAdvertHolder) holder).setData(context, mList.get(position));
        }else if (holder instanceof AdvertThreeAdvertHolder){
            ((AdvertThreeAdvertHolder)holder).setData(context,mList.get(position));
        }else if (holder instanceof AdvertFourAdvertHolder){
            ((AdvertFourAdvertHolder)holder).setData(context,mList.get(position));
        }else if (holder instanceof AdvertFiveAdvertHolder){
            ((AdvertFiveAdvertHolder)holder).setData(context,mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types in that case.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not consulted. For example, a list of 3 adverts gives type three at
        // every position, and a list of 7 gives type five at every position.
        if (mList.size() == 1) {
            return VIEW_TYPE_ONE;
        } else if (mList.size() == 2){
            return VIEW_TYPE_TWO;
        }else if (mList.size()==3){
            return VIEW_TYPE_THREE;
        } else if (mList.size()==4){
            return VIEW_TYPE_FOUR;
        }else {
            return VIEW_TYPE_FIVE;
        }
    }
}
