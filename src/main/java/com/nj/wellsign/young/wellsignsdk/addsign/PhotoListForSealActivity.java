/*
 * Lets the user pick one image from a device folder and either turns it into a seal or returns it
 * to the caller for signing. onCreate reads the intent extras and starts loadPhotos, which queries
 * the media store in the background and only then builds photoAdapter and attaches the selection
 * listener, so photoAdapter stays null until loading ends. The edit and done buttons act on the
 * adapter's single selected position. In add-seal mode, done copies the image into
 * SignState.pdfPath and announces it by local broadcast; otherwise the chosen path goes back
 * through setResult.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.adapter.PhotoAdapter;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.FileUtils2;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;
import com.nj.wellsign.young.wellsignsdk.image.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PhotoListForSealActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private List<String> photoPaths = new ArrayList<String>();  //图片列表
    private TextView backButton; //返回按钮
    private TextView doneButton; //完成按钮
    private TextView editButton; //编辑按钮
    private TextView titleView; //标题
    private GridView photoGridView; //图册显示

    private PhotoAdapter photoAdapter;
    /**
     * Made once per activity instance and passed to EditImageActivity as "extra_uuid", so every
     * edit started from this screen carries the same value.
     */
    private String uuid = UUID.randomUUID().toString();
    private String fileId;
    private String fileDirectory; //文件路径

    //是否为添加印章模式
    private boolean addSealMode;

    /**
     * Request codes 1 and 3 let onActivityResult tell which edit screen has returned.
     */
    private static int sealEditRequestCode = 1; //编辑印章请求
    private static int imageEditRequestCode = 3; //图片编辑请求

    private void initViews() {
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.tv_done);
        doneButton.setOnClickListener(this);
        photoGridView = (GridView) findViewById(R.id.gv_photo_list);

        // Below API 21 the title bar gets a 25 dp top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            params.setMargins(0, DeviceUtil.dpToPx(this, 25.0F), 0, 0);
            titleBar.setLayoutParams(params);
        }
    }

    /**
     * Must run only after photoAdapter exists, which is why loadPhotos calls it from
     * onPostExecute.
     */
    private void setSelectionListener() {
        photoAdapter.setOnSelectChangeListener(new PhotoAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int position) {
                // Tapping the cell that is already selected clears the selection: with position 2
                // selected, tapping 2 gives -1, while tapping 5 selects 5.
                if (photoAdapter.getSelectedPosition() == position) {
                    position = -1;
                }

                // With no selection, edit and done are dimmed to 0.4 alpha but still take clicks;
                // onClick then shows a toast.
                float alpha = position == -1 ? 0.4f : 1;
                editButton.setAlpha(alpha);
                doneButton.setAlpha(alpha);

                photoAdapter.setSelectedPosition(position);
                // Selectable is switched on for this change and turned off again by
                // resetSelectableDelayed after 1000 ms.
                photoAdapter.setSelectable(true);
                photoAdapter.notifyDataSetChanged();
                resetSelectableDelayed();
            }
        });
    }

    private void loadPhotos() {
        AsyncTask<Void, Integer, ArrayList<String>> task = new AsyncTask<Void, Integer, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                ArrayList<String> paths = new ArrayList();
                // Fetches only the file path column, newest DATE_TAKEN first, for images whose
                // path starts with fileDirectory (the LIKE pattern is the directory followed by
                // %).
                String[] projImage = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage,
                        "_data like ?", new String[]{fileDirectory + "%"},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
                cursor.close();
                return paths;
            }

            @Override
            protected void onPostExecute(ArrayList<String> paths) {
                final PhotoListForSealActivity activity = PhotoListForSealActivity.this;
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The list is cleared and refilled in place, and the adapter is built only now, so
                // taps before loading ends meet a null photoAdapter and get the "no image
                // selected" toast.
                photoPaths.clear();
                photoPaths.addAll(paths);

                photoAdapter = new PhotoAdapter(activity.mContext, photoPaths);
                photoGridView.setAdapter(photoAdapter);
                setSelectionListener();
            }
        };
        task.execute();
    }

    public void resetSelectableDelayed()
    {
        photoGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoAdapter.setSelectable(false);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A seal edit returns RESULT_OK with no data, while an image edit passes its result intent
        // on to this activity's caller.
        if (requestCode == sealEditRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            Glide.get(mContext).getBitmapPool().clearMemory();
            finish();
        }

        if (requestCode == imageEditRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            Glide.get(mContext).getBitmapPool().clearMemory();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Glide.get(mContext).getBitmapPool().clearMemory();
        finish();
    }

    @Override
    public void onClick(View view) {
        // The NBS enter and exit calls bracket all branches, so any new branch must sit between
        // them.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.tv_back) {
            Glide.get(mContext).getBitmapPool().clearMemory();
            finish();
        } else if (id == R.id.tv_edit) {
            if (photoAdapter != null && photoAdapter.getSelectedPosition() != -1) {
                if (addSealMode) {
                    // Add-seal mode sends only the photo path to the seal editor; the other mode
                    // also passes uuid and, when present, fileId.
                    String url = (String) photoAdapter.getItem(photoAdapter.getSelectedPosition());
                    Intent intent = new Intent(mContext, EditImageForSealActivity.class);
                    intent.putExtra("photopath", url);
                    startActivityForResult(intent, PhotoListForSealActivity.sealEditRequestCode);
                } else {
                    String url = (String) photoAdapter.getItem(photoAdapter.getSelectedPosition());
                    Intent intent = new Intent(mContext, EditImageActivity.class);
                    intent.putExtra("photopath", url);
                    intent.putExtra("extra_uuid", uuid);

                    if (!StringUtils2.isEmpty(fileId))
                    {
                        intent.putExtra("extra_file_id",fileId);
                    }
                    startActivityForResult(intent,imageEditRequestCode);
                }
                Glide.get(mContext).getBitmapPool().clearMemory();
            } else {
                Toast.makeText(mContext, "您还未选择任何图片", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_done) {
            if (photoAdapter != null && photoAdapter.getSelectedPosition() != -1) {
                // Disabling done stops a second tap from starting another copy or result before
                // finish runs.
                doneButton.setEnabled(false);
                String filePath = (String) photoAdapter.getItem(photoAdapter.getSelectedPosition());

                //去掉路径前面的 file:///
                if(filePath.contains("file:///"))
                {
                    filePath=filePath.replace("file:///","");
                }

                final File file = new File(filePath);

                if (addSealMode) {
                    // The copy runs on a worker thread; setResult and finish are called from that
                    // thread once the copy returns.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            Date now = new Date();
                            // The copy is named with a 17-digit timestamp from the pattern
                            // yyyyMMddHHmmssSSS, which SealManageActivity later sorts by name to
                            // list newest first.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            String dateTime = fmt.format(now);

                            String newPath= SignState.pdfPath +"/"+dateTime+".png";
                            //保存图片记录
                            FileUtils2.copyFile(file.getAbsolutePath(),newPath);

                            Intent intent = new Intent();
                            PhotoListForSealActivity.this.setResult(RESULT_OK, intent);

                            Glide.get(mContext).getBitmapPool().clearMemory();

                            //上传
                            Intent broadcast = new Intent(getResources().getString(R.string.upload_seal_data));
                            broadcast.putExtra("fileName", dateTime);
                            broadcast.putExtra("filePath", newPath);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);

                            finish();
                        }
                    }).start();
                } else {
                    // Outside add-seal mode nothing is copied; the caller gets the absolute source
                    // path in "extra_file_uri" and fileId when it is not empty.
                    Intent intent = new Intent();
                    intent.putExtra("extra_file_uri", file.getAbsolutePath());
                    if (!StringUtils2.isEmpty(fileId))
                    {
                        intent.putExtra("extra_file_id",fileId);
                    }
                    PhotoListForSealActivity.this.setResult(RESULT_OK, intent);

                    Glide.get(mContext).getBitmapPool().clearMemory();
                    finish();
                }

            } else {
                Toast.makeText(mContext, "您还未选择任何图片", Toast.LENGTH_SHORT).show();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list_for_seal);
        initViews();

        Intent intent = getIntent();
        // fileId may be null; it is only forwarded when StringUtils2.isEmpty says it is not empty.
        fileId = getIntent().getStringExtra("extra_file_id");
        String displayName = intent.getStringExtra("fileName");
        titleView.setText(displayName);
        photoPaths = new ArrayList<String>();

        // fileDirectory must be set before loadPhotos, because the background query uses it as the
        // path prefix.
        fileDirectory=intent.getStringExtra("fileDirectory");
        addSealMode=intent.getBooleanExtra("addseal",true);
        //获取图片
        loadPhotos();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override only wraps the super call with NBS instrumentation calls, keeping
     * begin before and end after super.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
