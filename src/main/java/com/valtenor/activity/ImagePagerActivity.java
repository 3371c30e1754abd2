/*
 * Shows image messages as a full-screen swipeable pager, with an optional thumbnail grid that has
 * sticky headers and, in photo-select mode, a delete action. Images come from the launching
 * intent. When a target id is given, a background task adds the conversation's image history,
 * grouped into month sections. The pager adapter, the grid adapter and the delete popup all share
 * the messages list. pagerPosition tracks the shown page and is written by page changes, deletions
 * and the history load. In photo-select mode, the extra values of deleted images collect in
 * deleteData and are returned as the result when the activity finishes.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.HackyViewPager;
import com.talrilia.imkit.widget.StickyGridHeadersGridView;
import com.talrilia.imkit.widget.StickyGridHeadersSimpleAdapter;
import com.talrilia.message.ImageMessage;
import com.valtenor.bean.SelectImageMessage;
import com.valtenor.fragment.ImageDetailFragment;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The flow runs in this order: onCreate builds both adapters' data and listeners, the user swipes
 * or opens the grid, and finish returns any deletions.
 */
public class ImagePagerActivity extends BaseActivity {
  public static final String EXTRA_IMAGE_INDEX = "image_index";
  public static final String EXTRA_IMAGE_MESSAGES = "image_messages";
  /**
   * Bundle key that onSaveInstanceState writes the current page under; onCreate reads it back when
   * the activity is recreated.
   */
  private static final String STATE_POSITION = "STATE_POSITION";
  public NBSTraceUnit _nbs_trace;
  private DisplayMetrics dm;
  private GridAdapter gridAdapter;
  /**
   * Set in onCreate to a third of the display width; getView uses it as the height of every grid
   * cell.
   */
  private int gridHeight;
  /**
   * Written only by the grid's scroll listener: true while the grid is touch-scrolling or
   * flinging, false once it is idle.
   */
  private boolean gridIsSliding;
  private View grid_layout;
  private StickyGridHeadersGridView gridview;
  private View head_layout;
  private TextView indicator;
  private boolean isFromPhotoSelct;
  /**
   * Handle to the history load, kept so finish can cancel it; null when no load was started or
   * after it was cancelled.
   */
  private AsyncTask loadHistoryTask;
  private ImageLoader loader;
  private HackyViewPager mPager;
  private int pagerPosition;
  private String targetId;
  private TextView title;
  private View to_grid_view;
  private PopupWindow window;
  /**
   * Backing list for both adapters. ImagePagerAdapter keeps this same reference, so the pager
   * needs a new adapter after the list changes.
   */
  private ArrayList<SelectImageMessage> messages = new ArrayList();
  /**
   * Passed to every ImageDetailFragment; read from the intent's "isUrl" extra, which defaults to
   * true.
   */
  private boolean isUrl = true;
  /**
   * Extra values of images removed through the delete popup; finish returns them in the
   * "deleteData" result extra.
   */
  private ArrayList<String> deleteData = new ArrayList();

  /**
   * Shows a full-screen popup with a delete entry. Tapping anywhere else on it closes it, and
   * delete removes the image on the current page.
   */
  private void showClearPop() {
    LayoutInflater inflater = (LayoutInflater)this.
            getSystemService(LAYOUT_INFLATER_SERVICE);

    // Inflate the custom layout/view
    View customView = inflater.inflate(R.layout.select_clear,null);
    window = new PopupWindow(
            customView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    // The popup is focusable, so it takes key and touch input. A non-null background drawable also
    // lets it close on outside touches on older platform versions.
    window.setFocusable(true);

    window.setBackgroundDrawable(new BitmapDrawable());

    window.setAnimationStyle(R.style.mypopwindow_anim_style);

    window.showAtLocation(customView, Gravity.BOTTOM, 0, 0);


    // if click the popupwindow's view any position, close it
    customView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        window.dismiss();
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    TextView clear_all= (TextView)customView.findViewById(R.id.clear_all);
    clear_all.setText(R.string.delete);
    clear_all.findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        try {
          window.dismiss();
          // The extra is recorded before removal. For history-loaded images it holds the month
          // label; for intent images it holds whatever the sender set.
          ImageMessage targetMsgContent = messages.get(pagerPosition).imageMessage;
          deleteData.add(targetMsgContent.getExtra());
          messages.remove(pagerPosition);
          // Stepping back keeps the position in range. For example, deleting index 2 of 3 leaves 2
          // items at position 1. Deleting index 0 stays at 0, which now shows the former second
          // image.
          if(pagerPosition>0){
            pagerPosition--;
          }
          boolean hasMessage = !messages.isEmpty();
          // Shows current 1 of size, or 0 of 0 when the list is empty, not pagerPosition+1. The
          // page listener corrects it on the next page change.
          String tt = getString(R.string.viewpager_indicator, new Object[]{Integer.valueOf(hasMessage ? 1 : 0), Integer.valueOf(messages.size())});
          indicator.setText(tt);
          // A fresh adapter makes the pager drop its cached fragments. This adapter does not
          // override getItemPosition, so a plain notify would keep stale pages.
          ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), messages);
          mPager.setAdapter(mAdapter);
          mPager.setCurrentItem(pagerPosition);
          // Deleting the last image returns the collected extras and closes the screen. The delete
          // entry only exists in photo-select mode, so finish sets the same result again.
          if(messages.isEmpty()){
            Intent intent =new Intent();
            intent.putStringArrayListExtra("deleteData",deleteData);
            setResult(RESULT_CANCELED,intent);
            finish();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
      }
    });

  }

  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_detail_pager);
    setStatusBarColorBg(getResources().getColor(R.color.cureblack));
    // Photo-select mode shows the header, title and delete entry and hides the grid button.
    // Otherwise the grid button opens the thumbnail grid.
    this.isFromPhotoSelct = getIntent().getBooleanExtra("isFromPhotoSelct", false);
    this.to_grid_view = findViewById(R.id.to_grid_view);
    this.head_layout = findViewById(R.id.activity_head_layout);
    ArrayList<ImageMessage> mList = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_MESSAGES);
    if (mList != null) {
      // Each intent message is wrapped with the default section, because grid headers only matter
      // for history-loaded items.
      for (ImageMessage m : mList) {
        SelectImageMessage selectImageMessage = new SelectImageMessage();
        selectImageMessage.imageMessage = m;
        this.messages.add(selectImageMessage);
      }
    }
    if (this.isFromPhotoSelct) {
      this.head_layout.setVisibility(View.VISIBLE);
      this.to_grid_view.setVisibility(View.GONE);
      this.title = (TextView) findViewById(R.id.title);
      this.title.setVisibility(View.VISIBLE);
      View v=findViewById(R.id.delete_layout);
      v.setVisibility(View.VISIBLE);
      v.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          showClearPop();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    } else {
      this.to_grid_view.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          // The grid adapter is created on the first open only, then scrolled to the last
          // thumbnail. Later opens reuse it.
          if (ImagePagerActivity.this.gridAdapter == null) {
            ImagePagerActivity.this.gridAdapter = new ImagePagerActivity.GridAdapter();
            ImagePagerActivity.this.gridview.setAdapter(ImagePagerActivity.this.gridAdapter);
            ImagePagerActivity.this.gridview.setSelection(ImagePagerActivity.this.messages.size() - 1);
          }
          ImagePagerActivity.this.grid_layout.setVisibility(View.VISIBLE);
          ImagePagerActivity.this.head_layout.setVisibility(View.VISIBLE);
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }
    this.loader = ImageLoader.getInstance();
    this.dm = ActivityUtil.getDisplayMetrics(this);
    this.gridHeight = this.dm.widthPixels / 3;
    overridePendingTransition(R.anim.none, R.anim.none);
    this.targetId = getIntent().getStringExtra("targetId");
    // Starting page from the intent, defaulting to 0. A saved state replaces it, and the history
    // branch recomputes it.
    this.pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
    // The indicator is the same view as title, so the page counter is the header text.
    this.indicator = (TextView) findViewById(R.id.title);
    boolean hasMessage = !this.messages.isEmpty();
    String tt = getString(R.string.viewpager_indicator, new Object[]{Integer.valueOf(hasMessage ? 1 : 0), Integer.valueOf(this.messages.size())});
    this.indicator.setText(tt);
    this.isUrl = getIntent().getBooleanExtra("isUrl", true);
    this.mPager = (HackyViewPager) findViewById(R.id.pager);
    this.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // Keeps pagerPosition in step with swipes, so delete and grid taps act on the page actually
      // shown. The text is 1-based, so position 0 of 5 reads current 1, total 5.
      public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        String text = ImagePagerActivity.this.getString(R.string.viewpager_indicator, new Object[]{Integer.valueOf(position + 1), Integer.valueOf(ImagePagerActivity.this.mPager
                .getAdapter().getCount())});
        ImagePagerActivity.this.indicator.setText(text);
        ImagePagerActivity.this.pagerPosition = position;
        NBSActionInstrumentation.onPageSelectedExit();
      }

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      public void onPageScrollStateChanged(int state) {
      }
    });
    // A restored position overrides the intent index. In the history branch the background task
    // resets it anyway.
    if (savedInstanceState != null) {
      this.pagerPosition = savedInstanceState.getInt(STATE_POSITION);
    }
    this.grid_layout = findViewById(R.id.grid_layout);
    this.gridview = (StickyGridHeadersGridView) findViewById(R.id.gridview);
    this.gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The cases are the AbsListView scroll states: 0 is idle, 1 is touch scroll, 2 is fling.
        // Cells are refreshed once scrolling stops.
        switch (scrollState) {
          case 0:
            ImagePagerActivity.this.gridIsSliding = false;
            if (ImagePagerActivity.this.gridAdapter != null) {
              ImagePagerActivity.this.gridAdapter.notifyDataSetChanged();
            }
            return;
          case 1:
          case 2:
            ImagePagerActivity.this.gridIsSliding = true;
            return;
          default:
            return;
        }
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }
    });
    this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        ImagePagerActivity.this.head_layout.setVisibility(View.GONE);
        // Grid and pager positions match one to one because both read messages. Tapping the image
        // already shown only hides the grid; any other tap switches the page first.
        if (ImagePagerActivity.this.pagerPosition == position) {
          if (ImagePagerActivity.this.grid_layout != null) {
            ImagePagerActivity.this.grid_layout.setVisibility(View.GONE);
          }
        } else {
          ImagePagerActivity.this.mPager.setCurrentItem(position);
          // Hide the grid shortly after the pager has switched to the tapped image
          EMobileTask.doAsync(ImagePagerActivity.this, null, null, new Callable<Boolean>() {
            public Boolean call() throws Exception {
              Thread.sleep(500);
              return Boolean.valueOf(true);
            }
          }, new Callback<Boolean>() {
            public void onCallback(Boolean obj) {
              if (ImagePagerActivity.this.grid_layout != null) {
                ImagePagerActivity.this.grid_layout.setVisibility(View.GONE);
              }
            }
          }, new Callback<Exception>() {
            public void onCallback(Exception obj) {
            }
          });
        }
        NBSActionInstrumentation.onItemClickExit();
      }
    });
    findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // In photo-select mode the back arrow leaves the screen. Otherwise it only closes the grid
        // overlay and header and stays on the pager.
        if (ImagePagerActivity.this.isFromPhotoSelct) {
          ImagePagerActivity.this.finish();
        } else {
          ImagePagerActivity.this.head_layout.setVisibility(View.GONE);
          ImagePagerActivity.this.grid_layout.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Without a target id the pager shows the intent images at once. With one, a loading view
    // stays up until the history task's callback builds the pager.
    if (ActivityUtil.isNull(this.targetId)) {
      ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this.messages);
      this.mPager.setAdapter(mAdapter);
      this.mPager.setCurrentItem(this.pagerPosition);
    } else {
      final View loading = findViewById(R.id.loading);
      loading.setVisibility(View.VISIBLE);
      this.loadHistoryTask = EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<ArrayList<SelectImageMessage>>() {
        public ArrayList<SelectImageMessage> call() throws Exception {
          // Runs off the main thread. pagerPosition restarts at 0 and counts the image messages
          // before currMessage, so it becomes that message's index within msgData.
          ImagePagerActivity.this.pagerPosition = 0;
          ArrayList<SelectImageMessage> msgData = new ArrayList();
          try {
            Conversation.ConversationType conversationType = (Conversation.ConversationType) ImagePagerActivity.this.getIntent()
                    .getSerializableExtra("conversationType");
            Message currMessage = (Message) ImagePagerActivity.this.getIntent().getParcelableExtra("currMessage");
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            // If the conversation type or current message is missing, the task returns an empty
            // list, and only the intent images are shown.
            if (!(conversationType == null || currMessage == null)) {
              boolean foundIt = false;
              // Asks for every stored image message of this conversation: -1 as the starting id
              // and Integer.MAX_VALUE as the count. The list is reversed before sections are
              // numbered.
              List<Message> mMsgs = RongIM.getInstance().getHistoryMessages(conversationType, ImagePagerActivity.this.
                      targetId, "RC:ImgMsg", -1L, Integer.MAX_VALUE);
              Collections.reverse(mMsgs);
              if (mMsgs != null) {
                int section = 1;
                Map<String, Integer> isSectionMap = new HashMap();
                // Only ImageMessage contents are kept. Each gets a label and a section id numbered
                // from 1 by first appearance of its label. For example, labels A, A, B, A get
                // sections 1, 1, 2, 1.
                for (int i = 0; i < mMsgs.size(); i++) {
                  Message msg = mMsgs.get(i);
                  if (!(msg.getContent() == null || !(msg.getContent() instanceof ImageMessage))) {
                    ImageMessage content = (ImageMessage) msg.getContent();
                    // Index 0 of dateArr is compared with the current year and index 1 with the
                    // 1-based current month. Only an exact match on both gets the "this month"
                    // label.
                    int[] dateArr = CalUtil.getDateArr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(msg.getSentTime())));
                    // Section label: "this month" or year/month
                    String time;
                    if (year == dateArr[0]) {
                      if (month == dateArr[1]) {
                        time = ImagePagerActivity.this.getString(R.string.this_month);
                      } else {
                        time = dateArr[0] + "/" + dateArr[1];
                      }
                    } else {
                      time = dateArr[0] + "/" + dateArr[1];
                    }
                    // The label is stored in the message's extra. getHeaderView shows it as the
                    // grid header, and delete records it.
                    content.setExtra(time);
                    SelectImageMessage selectImageMessage = new SelectImageMessage();
                    selectImageMessage.imageMessage = content;
                    if (isSectionMap.containsKey(time)) {
                      selectImageMessage.section = isSectionMap.get(time).intValue();
                    } else {
                      selectImageMessage.section = section;
                      isSectionMap.put(time, Integer.valueOf(section));
                      section++;
                    }
                    msgData.add(selectImageMessage);
                    // Counting stops at the first image whose id equals currMessage's. If none
                    // matches, the position ends at the total number of images.
                    if (!foundIt) {
                      if (currMessage.getMessageId() == msg.getMessageId()) {
                        foundIt = true;
                      } else {
                        ImagePagerActivity.this.pagerPosition = ImagePagerActivity.this.pagerPosition + 1;
                      }
                    }
                  }
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          return msgData;
        }
      }, new Callback<ArrayList<SelectImageMessage>>() {
        public void onCallback(ArrayList<SelectImageMessage> msgData) {
          // Intent images stay ahead of the history in the list, so the page index is shifted by
          // their count. For example, 2 intent images plus history index 5 gives page 7.
          ImagePagerActivity.this.pagerPosition += ImagePagerActivity.this.messages.size();
          ImagePagerActivity.this.messages.addAll(msgData);
          ImagePagerAdapter mAdapter = new ImagePagerAdapter(ImagePagerActivity.this.getSupportFragmentManager(), ImagePagerActivity.this.messages);
          ImagePagerActivity.this.mPager.setAdapter(mAdapter);
          ImagePagerActivity.this.mPager.setCurrentItem(ImagePagerActivity.this.pagerPosition);
          loading.setVisibility(View.GONE);
        }
      }, new Callback<Exception>() {
        public void onCallback(Exception obj) {
        }
      });
    }
    NBSAppInstrumentation.activityCreateEndIns();
  }

  /**
   * Mirrors the back arrow. Outside photo-select mode, the back key first closes an open grid and
   * finishes only when the grid is hidden.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    if (this.isFromPhotoSelct) {
      finish();
    } else if (this.grid_layout.getVisibility() == View.VISIBLE) {
      this.head_layout.setVisibility(View.GONE);
      this.grid_layout.setVisibility(View.GONE);
    } else {
      finish();
    }
    return true;
  }

  /**
   * Cancels a pending history load. In photo-select mode it also returns deleteData, even when it
   * is empty, so the caller always gets the list.
   */
  public void finish() {
    if (this.loadHistoryTask != null) {
      this.loadHistoryTask.cancel(true);
      this.loadHistoryTask = null;
    }
    if(this.isFromPhotoSelct){
      Intent intent =new Intent();
      intent.putStringArrayListExtra("deleteData",deleteData);
      setResult(RESULT_CANCELED,intent);
    }
    super.finish();
    overridePendingTransition(R.anim.none, R.anim.none);
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the pager's own current item; onCreate restores it as pagerPosition.
    outState.putInt(STATE_POSITION, this.mPager.getCurrentItem());
  }

  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }

  /**
   * Pages over the list it is given, which is the activity's messages list. Each page is a new
   * ImageDetailFragment built from that entry's image message.
   */
  private class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<SelectImageMessage> fileList;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<SelectImageMessage> fileList) {
      super(fm);
      this.fileList = fileList;
    }

    public int getCount() {
      // A null list counts as zero pages rather than failing.
      return this.fileList == null ? 0 : this.fileList.size();
    }

    public Fragment getItem(int position) {
      return ImageDetailFragment.newInstance(this.fileList.get(position).imageMessage,
              ImagePagerActivity.this.isUrl);
    }
  }

  /**
   * Thumbnail grid over the shared messages. Each item's header id is its section, so the grid
   * groups items by month label.
   */
  class GridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    GridAdapter() {
    }

    public long getHeaderId(int position) {
      return (long) ImagePagerActivity.this.messages.get(position).section;
    }

    /**
     * Recycles header views through a Hold tag. The header text is the message's extra, which is
     * the month label set during the history load.
     */
    public View getHeaderView(int position, View view, ViewGroup parent) {
      Hold hold;
      if (view == null) {
        view = View.inflate(ImagePagerActivity.this, R.layout.grid_stick_head, null);
        hold = new Hold();
        hold.tipText = (TextView) view.findViewById(R.id.header);
        view.setTag(hold);
      } else {
        hold = (Hold) view.getTag();
      }
      ImageMessage content = ImagePagerActivity.this.messages.get(position).imageMessage;
      hold.tipText.setText(content.getExtra());
      return view;
    }

    public Object getItem(int position) {
      return ImagePagerActivity.this.messages.get(position);
    }

    public long getItemId(int position) {
      return (long) position;
    }

    public int getCount() {
      return ImagePagerActivity.this.messages.size();
    }

    /**
     * Recycled cells are plain ImageViews of full column width and gridHeight tall,
     * center-cropped. The -1 width is MATCH_PARENT.
     */
    public View getView(int position, View v, ViewGroup parent) {
      if (v == null) {
        v = new ImageView(ImagePagerActivity.this);
        v.setLayoutParams(new AbsListView.LayoutParams(-1, ImagePagerActivity.this.gridHeight));
        ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      ImageMessage content = ImagePagerActivity.this.messages.get(position).imageMessage;
      return v;
    }

    /**
     * View holder stored in the header view's tag, so the header TextView is looked up only once
     * per inflated view.
     */
    class Hold {
      TextView tipText;

      Hold() {
      }
    }
  }
}
