/*
 * Renders recommendation cells, picking a holder for each item first by its module name and then
 * by its type id and image type. getItemViewType makes that choice. onCreateViewHolder inflates
 * the matching layout and passes module_id to the holder, plus the measured banner width for two
 * kinds. onBindViewHolder recomputes the type, casts both the holder and the cell, and calls
 * setDataAndEvent. The banner width is measured once in the constructor, and only when the context
 * is an Activity.
 */
package com.valtenor.adapter.discover;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenor.adapter.discover.viewholder.recommend.AbstractRecommendViewHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendMkgxHorizontalCommonCellHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendMkgxVerticalBigBannerCellHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendMkgxVerticalSmallBannerCellHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendXgnCellHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendYywCellHolder;
import com.valtenor.adapter.discover.viewholder.recommend.RecommendYzrdCellHolder;
import com.valtenor.bean.discover.RecommendAbstractCommonCell;
import com.valtenor.bean.discover.RecommendHorizontalCommonCell;
import com.valtenor.bean.discover.RecommendVerticalCommonCell;

import java.util.List;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class RecommendAdapter extends RecyclerView.Adapter<AbstractRecommendViewHolder> {

    private Context context;
    /**
     * Screen width minus 32 dp, passed to the xgn and yyw holders. It stays 0 when the adapter is
     * built from a context that is not an Activity.
     */
    private int bigBannerImgWidth;
    private List<RecommendAbstractCommonCell> recommendList;

    /**
     * View-type codes. getItemViewType returns -1 for cells that match none of them.
     */
    public static final int VIEW_TYPE_DEFAULT_VERTICAL_BIG_BANNER = 0; //大banner
    public static final int VIEW_TYPE_DEFAULT_VERTICAL_SMALL_BANNER = 1; //小banner
    public static final int VIEW_TYPE_DEFAULT_HORIZONTAL = 2; //横条形
    public static final int VIEW_TYPE_XGN = 3;
    public static final int VIEW_TYPE_YYW = 4;
    public static final int VIEW_TYPE_YZRD = 5;
    /**
     * Passed unchanged to every holder this adapter creates.
     */
    private final int module_id;

    public RecommendAdapter(Context context, List<RecommendAbstractCommonCell> recommendList, int module_id) {
        this.context = context;
        this.recommendList = recommendList;
        this.module_id = module_id;

        if (context instanceof Activity) {
            measureBigBannerWidth((Activity) context);
        }
    }

    private void measureBigBannerWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the Activity's window manager. Example: on a
        // display 1080 px wide where 32 dp converts to 96 px, the width becomes 984 px.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //大banner设置的宽度
        bigBannerImgWidth = dm.widthPixels - WeaverUtil.dip2px(context, 2 * 16);
    }

    @Override
    public AbstractRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated with no parent, so the root's layout_ attributes are not resolved
        // against the RecyclerView. Only the xgn and yyw holders receive bigBannerImgWidth.
        switch (viewType) {
            case VIEW_TYPE_DEFAULT_VERTICAL_BIG_BANNER: {
                return new RecommendMkgxVerticalBigBannerCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_recommend_vertical_mkgx_big_banner, null), module_id);
            }
            case VIEW_TYPE_DEFAULT_VERTICAL_SMALL_BANNER: {
                return new RecommendMkgxVerticalSmallBannerCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_recommend_vertical_mkgx_small_banner, null), module_id);
            }
            case VIEW_TYPE_DEFAULT_HORIZONTAL: {
                return new RecommendMkgxHorizontalCommonCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_recommend_horizontal_mkgx, null), module_id);
            }
            case VIEW_TYPE_XGN: {
                return new RecommendXgnCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_xgn, null), bigBannerImgWidth, module_id);
            }
            case VIEW_TYPE_YYW: {
                return new RecommendYywCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_yyw, null), bigBannerImgWidth, module_id);
            }
            case VIEW_TYPE_YZRD: {
                return new RecommendYzrdCellHolder(LayoutInflater.from(context).inflate(R.layout.cell_yzrd, null), module_id);
            }
            // Reached for -1 or any other code not listed above.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(AbstractRecommendViewHolder holder, int position) {
        // The type is recomputed from position rather than read from the holder, so the cell at
        // position must still map to the type the holder was created for.
        int viewType = getItemViewType(position);
        // The two vertical banner holders receive the whole list along with the cell; the others
        // receive only the cell. For these casts to succeed, type id 0 cells must be
        // RecommendVerticalCommonCell, and module-named or type id 1 cells must be
        // RecommendHorizontalCommonCell.
        switch (viewType) {
            case VIEW_TYPE_DEFAULT_VERTICAL_BIG_BANNER: {
                ((RecommendMkgxVerticalBigBannerCellHolder) holder).setDataAndEvent(context, position, recommendList, (RecommendVerticalCommonCell) recommendList.get(position));
                break;
            }
            case VIEW_TYPE_DEFAULT_VERTICAL_SMALL_BANNER: {
                ((RecommendMkgxVerticalSmallBannerCellHolder) holder).setDataAndEvent(context, position, recommendList, (RecommendVerticalCommonCell) recommendList.get(position));
                break;
            }
            case VIEW_TYPE_DEFAULT_HORIZONTAL: {
                ((RecommendMkgxHorizontalCommonCellHolder) holder).setDataAndEvent(context, position, (RecommendHorizontalCommonCell) recommendList.get(position));
                break;
            }
            case VIEW_TYPE_XGN: {
                ((RecommendXgnCellHolder) holder).setDataAndEvent(context, position, (RecommendHorizontalCommonCell) recommendList.get(position));
                break;
            }
            case VIEW_TYPE_YYW: {
                ((RecommendYywCellHolder) holder).setDataAndEvent(context, position, (RecommendHorizontalCommonCell) recommendList.get(position));
                break;
            }
            case VIEW_TYPE_YZRD: {
                ((RecommendYzrdCellHolder) holder).setDataAndEvent(context, position, (RecommendHorizontalCommonCell) recommendList.get(position));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return recommendList == null ? 0 : recommendList.size();
    }


    /**
     * Module name is checked before type id, so an xgn, yyw or yzrd cell gets its dedicated holder
     * whatever its type id. The module name must be non-null, because a switch on a null String
     * throws.
     */
    @Override
    public int getItemViewType(int position) {
        // 先按模块名区分专用 cell
        switch (recommendList.get(position).getModuleName()) {
            case "xgn":
                return VIEW_TYPE_XGN;
            case "yyw":
                return VIEW_TYPE_YYW;
            case "yzrd":
                return VIEW_TYPE_YZRD;
        }

        // The type id must also be non-null. A type id other than 0 or 1 ends at -1.
        switch (recommendList.get(position).getTypeid()) {
            case "0": {
                // Example: type id 0 with image type 1 gives the big banner, and image type 0
                // gives the small banner. Any other image type breaks out of the switch and
                // returns -1.
                RecommendVerticalCommonCell cell = (RecommendVerticalCommonCell) recommendList.get(position);
//                大banner
                if ("1".equals(cell.getImgtype()))
                    return VIEW_TYPE_DEFAULT_VERTICAL_BIG_BANNER;
//                小banner
                if ("0".equals(cell.getImgtype()))
                    return VIEW_TYPE_DEFAULT_VERTICAL_SMALL_BANNER;
                break;
            }
            case "1": {
                return VIEW_TYPE_DEFAULT_HORIZONTAL;
            }
        }
        return -1;
    }
}
