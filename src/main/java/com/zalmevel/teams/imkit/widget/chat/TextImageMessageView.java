/*
 * Renders a text-image card with an optional picture, title, subtitle and body, plus a
 * check-detail marker. It also shows a list of sub-items, of which the first five are shown until
 * the fold control is tapped. The gravity code picks the side, or picks the center layout with no
 * sender info. refreshUI rebuilds every part from the message on each bind, so an expanded list
 * left by an earlier message is folded again. MessageViewType uses supported() to decide whether a
 * message gets this view at all, and item clicks are forwarded to the listener's
 * onTxtImgItemClick.
 */
package com.zalmevel.teams.imkit.widget.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UITxtImgMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.TxtImgAdapter;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;

public class TextImageMessageView extends AbstractMessageView implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    protected View txtImgLayout;
    protected TextView txtImgTitle;
    protected TextView txtImgSubtitle;
    protected TextView txtImgContent;
    protected View txtImgCheckDetail;
    protected FrescoView txtImg;

    /**
     * One adapter per view, refilled by setNewData on each bind rather than recreated.
     */
    protected TxtImgAdapter mAdapter = new TxtImgAdapter();
    protected RecyclerView txtImgList;
    protected View checkFolded;
    private TextView tvLeftPages;


    // 1: left, 2: right, 3: center
    protected final int gravity;

    public TextImageMessageView(Context context, int gravity) {
        super(context);
        // init is called only after gravity and myMessage are assigned, so the overrides that read
        // gravity see its final value.
        this.gravity = gravity;
        // Only the right-hand code counts as the user's own message; left and center do not.
        this.myMessage = gravity == 2;
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        txtImgLayout = findViewById(R.id.et_txt_img_layout);
        txtImgTitle = (TextView) findViewById(R.id.et_txt_img_title);
        txtImgSubtitle = (TextView) findViewById(R.id.et_txt_img_subtitle);
        txtImgContent = (TextView) findViewById(R.id.et_txt_img_content);
        txtImgCheckDetail = findViewById(R.id.et_txt_img_check_detail);
        txtImg = (FrescoView) findViewById(R.id.et_txt_img);
        txtImgList = (RecyclerView) findViewById(R.id.et_txt_img_list);
        txtImgList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        checkFolded = findViewById(R.id.et_check_folded);
        checkFolded.setOnClickListener(this);
        tvLeftPages = (TextView) findViewById(R.id.et_tv_left_pages);

        txtImgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getInflateLayout() {
        // Center cards use the same center layout as GrayTextMessageView.
        return gravity == 3 ? R.layout.et_view_center_message : super.getInflateLayout();
    }

    @Override
    protected View getContentView() {
        return txtImgLayout;
    }

    @Override
    protected boolean displaySenderInfo() {
        return gravity != 3;
    }


    @Override
    public void refreshUI() {
        super.refreshUI();
        txtImgLayout.setVisibility(View.VISIBLE);

        txtImgTitle.setText(message.txtImgTitle);
        txtImgSubtitle.setText(message.txtImgSubtitle);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtImgTitle.getLayoutParams();
        // With no image, the title sits 8 dp from the top; with an image, it gets 20 dp.
        if (TextUtils.isEmpty(message.fileId)) {
            txtImg.setVisibility(View.GONE);
            layoutParams.topMargin = DensityUtils.dp2px(8);
        } else {
            layoutParams.topMargin = DensityUtils.dp2px(20);
            txtImg.setVisibility(View.VISIBLE);
            // An id beginning with http, in any case and including https, is used as the URL
            // itself; any other id is turned into an origin image URL by the file URL generator.
            if (message.fileId.toLowerCase().startsWith("http")) {
                txtImg.setImageURI(message.fileId);
            } else {
                txtImg.setImageURI(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(message.fileId)));
            }
        }

        if (TextUtils.isEmpty(message.txtImgTitle)) {
            txtImgTitle.setVisibility(View.GONE);
        } else {
            txtImgTitle.setVisibility(View.VISIBLE);
            txtImgTitle.setText(message.txtImgTitle);
        }

        if (TextUtils.isEmpty(message.txtImgSubtitle)) {
            txtImgSubtitle.setVisibility(View.GONE);
        } else {
            txtImgSubtitle.setVisibility(View.VISIBLE);
            txtImgSubtitle.setText(message.txtImgSubtitle);
        }

        if (TextUtils.isEmpty(message.txtImgContent)) {
            txtImgContent.setVisibility(View.GONE);
        } else {
            txtImgContent.setVisibility(View.VISIBLE);
            txtImgContent.setText(message.txtImgContent);
        }

        boolean txtImgListEmpty = message.txtImgMessageList == null || message.txtImgMessageList.isEmpty();
        // The check-detail marker appears only when a link URL exists and there are no sub-items.
        if (!TextUtils.isEmpty(message.txtImgUrl) && txtImgListEmpty) {
            txtImgCheckDetail.setVisibility(View.VISIBLE);
        } else {
            txtImgCheckDetail.setVisibility(View.GONE);
        }

        if (!txtImgListEmpty) {
            // More than five items shows the first five plus a fold label counting the rest; e.g.
            // eight items give subList(0, 5) and a count of 3.
            if (5 < message.txtImgMessageList.size()) {
                mAdapter.setNewData(message.txtImgMessageList.subList(0, 5));
                checkFolded.setVisibility(View.VISIBLE);
                tvLeftPages.setText(mContext.getString(R.string.et_left_pages_with_count,
                        message.txtImgMessageList.size() - 5));
            } else {
                mAdapter.setNewData(message.txtImgMessageList);
                checkFolded.setVisibility(View.GONE);
            }
        } else {
            // Clearing the adapter keeps items from an earlier message off a reused view.
            mAdapter.setNewData(null);
            checkFolded.setVisibility(View.GONE);
        }
    }

    //类型为1时至少包含标题、内容、子标题、链接地址之一；类型为空或0时至少包含标题、图片、子标题、链接地址之一
    public static boolean supported(UIMessage message) {
        // Any type other than empty, "0" or "1" is rejected whatever its fields hold; e.g. "2"
        // with a title still returns false.
        if (!TextUtils.isEmpty(message.txtImgType) && !"0".equals(message.txtImgType)) {
            return "1".equals(message.txtImgType) && (!TextUtils.isEmpty(message.txtImgTitle)
                    || !TextUtils.isEmpty(message.txtImgContent)
                    || !TextUtils.isEmpty(message.txtImgSubtitle)
                    || !TextUtils.isEmpty(message.txtImgUrl));
        } else {
            return !TextUtils.isEmpty(message.txtImgTitle)
                    || !TextUtils.isEmpty(message.fileId)
                    || !TextUtils.isEmpty(message.txtImgSubtitle)
                    || !TextUtils.isEmpty(message.txtImgUrl);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            // The item is looked up in the adapter's current data, which may be only the folded
            // first five; a null result is skipped.
            UITxtImgMessage item = mAdapter.getItem(position);
            if (item != null) {
                mListener.onTxtImgItemClick(view, item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == checkFolded) {
            // Expanding loads the full list and hides the fold; the next refreshUI folds it again
            // when there are more than five items.
            mAdapter.setNewData(message.txtImgMessageList);
            checkFolded.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
