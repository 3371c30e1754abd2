/*
 * Lets the user pick a seal image, either by taking a photo or by browsing the device's image
 * folders. Once storage permission is granted, a worker thread groups MediaStore images by bucket
 * into rows of name, count and cover path, and AlbumHandler adds them to the list on the main
 * thread. Tapping a row opens PhotoListForSealActivity for that folder. A photo is written to
 * seal.png through a FileProvider URI and then edited in EditImageForSealActivity or
 * EditImageActivity, depending on addSeal. onActivityResult adds fileId and uuid to the returned
 * data and finishes when an edit screen succeeds, while back returns the uuid.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.acp.AcpListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;
import com.nj.wellsign.young.wellsignsdk.adapter.AlbumAdapter;
import com.nj.wellsign.young.wellsignsdk.image.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * description：拍照或者从手机相册中获取图片
 */
public class PhotoAlbumForSealActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code used when addSeal is true, both for the camera path and for the folder path.
     */
    private static int REQUEST_SEAL_EDIT = 1;
    private static int REQUEST_CAMERA = 2;
    /**
     * Request code used when addSeal is false; its result data is passed on to this screen's
     * caller.
     */
    public static int REQUEST_EDIT_IMAGE = 3;
    public NBSTraceUnit _nbs_trace;
    private TextView backButton;
    private TextView cameraButton;
    private RecyclerView albumList;
    /**
     * Each row has the keys fileName, fileNum and filePath. The list and its adapter exist only
     * after permission is granted, and rows are added only on the main thread by AlbumHandler.
     */
    public List<Map<String, String>> albumItems;
    private AlbumAdapter albumAdapter;
    private Cursor cursor;
    /**
     * Assigned when the camera is launched and checked for existence when REQUEST_CAMERA returns.
     */
    private File cameraFile;
    /**
     * Read in initAlbumList with a default of true; it picks the edit screen and the request code.
     */
    private boolean addSeal;//是否要添加印章
    /**
     * Created during construction on the main thread, so messages from the loader thread are
     * handled there.
     */
    private AlbumHandler albumHandler = new AlbumHandler(this);
    /**
     * Set only when the caller passes extra_uuid; it is returned on back and forwarded to
     * EditImageActivity.
     */
    private UUID uuid;

    private String fileId;

    /**
     * Holds the activity weakly so that a pending message does not keep a finished activity alive.
     * If the activity has been collected, the rows are dropped. msg.obj must be the
     * List<Map<String, String>> built by loadAlbums.
     */
    static class AlbumHandler extends Handler {
        private WeakReference<PhotoAlbumForSealActivity> activityRef;

        public AlbumHandler(PhotoAlbumForSealActivity activity) {
            activityRef = new WeakReference<PhotoAlbumForSealActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhotoAlbumForSealActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.albumItems.addAll((List<Map<String, String>>) msg.obj);
            activity.albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_for_seal);
        initViews();
        // The album list is built and loaded only after the storage permission is granted; denial
        // shows a toast and closes the screen.
        requestStoragePermission(new AcpListener() {
            @Override
            public void onGranted() {
                initAlbumList();
                loadAlbums();
            }

            @Override
            public void onDenied(List<String> permissions) {
                showToast("授权驳回，请您在权限管理中授予权限");
                finish();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.tv_right);
        cameraButton.setOnClickListener(this);
        albumList = findViewById(R.id.rv_album_list);

        // Below Lollipop, the spacer takes the status bar height and a transparent background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View spaceView = findViewById(R.id.space_view);
            ViewGroup.LayoutParams params = spaceView.getLayoutParams();
            params.height = DeviceUtil.getStatusBarHeight(this);
            spaceView.setLayoutParams(params);
            spaceView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initAlbumList() {
        addSeal = getIntent().getBooleanExtra("addseal",true);//接收是否要添加印章
        fileId = getIntent().getStringExtra("extra_file_id");
        if (getIntent().getStringExtra("extra_uuid") != null) {
            // UUID.fromString throws IllegalArgumentException if the extra is not in UUID form.
            uuid = UUID.fromString(getIntent().getStringExtra("extra_uuid"));
        }
        albumItems = new ArrayList<>();
        albumAdapter = new AlbumAdapter(PhotoAlbumForSealActivity.this, R.layout.item_album_list,albumItems);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this);
    }

    private void loadAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Selects the bucket name and image path of every image; the count per bucket
                // and one image path per bucket are gathered here, sorted by count descending.
                String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
                // No selection and no sort order are given, so every external image is scanned in
                // the provider's order.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
                        , null, null, null);
                List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                if (cursor != null) {
                    // LinkedHashMap keeps buckets in first-seen order, and Collections.sort is
                    // stable. Buckets seen as A×5, B×2 and C×5 therefore end up as A, C, B.
                    final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                    Map<String, String> covers = new HashMap<String, String>();
                    while (cursor.moveToNext()){
                        String name = cursor.getString(0);
                        Integer count = counts.get(name);
                        counts.put(name, count == null ? 1 : count + 1);
                        if (!covers.containsKey(name)) {
                            // The cover is the first path seen for each bucket in the cursor's
                            // order.
                            covers.put(name, cursor.getString(1));
                        }
                    }
                    cursor.close();
                    List<String> names = new ArrayList<String>(counts.keySet());
                    Collections.sort(names, new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return counts.get(b).compareTo(counts.get(a));
                        }
                    });
                    for (String name : names) {
                        //分别代表文件夹名，文件夹存放个数，封面路径
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fileName",name);
                        // The count is shown with a suffix, for example "5张" for five images.
                        map.put("fileNum", counts.get(name) + "张");
                        map.put("filePath", covers.get(name));
                        items.add(map);
                    }
                }
                // Rows are handed over after the query, so they are added and the adapter is
                // refreshed once, on the main thread.
                albumHandler.sendMessage(albumHandler.obtainMessage(1, items));
            }
        }).start();
    }

    /**
     * fileId and uuid are added to the returned data before the request code is examined. A
     * successful REQUEST_SEAL_EDIT falls through to the bottom, where it clears the pool and
     * finishes. A camera result only starts an edit screen, and REQUEST_EDIT_IMAGE finishes on its
     * own. Any failed result or unknown code leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fileId and the caller's uuid are copied into any returned data, so they reach
        // setResult in the image-edit branch.
        if (!StringUtils2.isEmpty(fileId) && data != null){
            data.putExtra("extra_file_id",fileId);
        }
        if (uuid != null && data != null) {
            data.putExtra("extra_uuid", uuid.toString());
        }
        if (requestCode == REQUEST_SEAL_EDIT) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The result carries no data; the seal screen reports the saved file through its own
            // broadcast.
            setResult(RESULT_OK);
        }else if (requestCode == REQUEST_CAMERA){
            if (resultCode != RESULT_OK) {
                return;
            }
            // If the capture left no file, nothing is launched and the screen stays open.
            if (cameraFile != null && cameraFile.exists()) {
                Intent cropIntent;
                int REQUEST_CROP;
                if (addSeal) {
                    // 需要添加印章
                    cropIntent = new Intent(mContext, EditImageForSealActivity.class);
                    cropIntent.putExtra("photopath", cameraFile.getAbsolutePath());
                    if (!StringUtils2.isEmpty(fileId)){
                        cropIntent.putExtra("extra_file_id",fileId);
                    }
                    REQUEST_CROP = REQUEST_SEAL_EDIT;
                } else {
                    cropIntent = new Intent(mContext, EditImageActivity.class);
                    if (!StringUtils2.isEmpty(fileId)){
                        cropIntent.putExtra("extra_file_id",fileId);
                    }
                    cropIntent.putExtra("photopath", cameraFile.getAbsolutePath());
                    if (uuid != null) {
                        cropIntent.putExtra("extra_uuid",uuid.toString());
                    }
                    REQUEST_CROP = REQUEST_EDIT_IMAGE;
                }
                startActivityForResult(cropIntent, REQUEST_CROP);
                // Clears Glide's pooled bitmaps once the next screen has been started, freeing
                // memory for the editor.
                Glide.get(mContext).getBitmapPool().clearMemory();
            }
            return;
        }else if (requestCode == REQUEST_EDIT_IMAGE) {
            if (resultCode == RESULT_OK){
                // data is the edit screen's result, already carrying fileId and uuid.
                setResult(RESULT_OK,data);
                Glide.get(mContext).getBitmapPool().clearMemory();
                finish();
            }
            return;
        }else{
            return;
        }
        // Only a successful REQUEST_SEAL_EDIT reaches this point.
        Glide.get(mContext).getBitmapPool().clearMemory();
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a uuid, the caller gets RESULT_OK plus that uuid. Without one, no result is set, so
        // the caller sees the platform default RESULT_CANCELED.
        if (uuid != null){
            Intent intent = new Intent();
            intent.putExtra("extra_uuid",uuid.toString());
            setResult(RESULT_OK,intent);
        }

        Glide.get(mContext).getBitmapPool().clearMemory();
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_back) {
            // Same result handling as onBackPressed.
            if (uuid != null){
                Intent intent = new Intent();
                intent.putExtra("extra_uuid",uuid.toString());
                setResult(RESULT_OK,intent);
            }
            Glide.get(mContext).getBitmapPool().clearMemory();
            finish();
        } else if (id == R.id.tv_right) {
            File signPhotoDir = new File(SignState.tempPath);
            if (!signPhotoDir.exists()) {
                signPhotoDir.mkdirs();
            }
            requestCamearPermission(new AcpListener() {
                @Override
                public void onGranted() {
                    Intent cameraIntent = new Intent();
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Each capture goes to the same seal.png in the external storage root and
                    // overwrites the previous one. deleteOnExit only schedules removal when the VM
                    // exits.
                    cameraFile = new File(Environment.getExternalStorageDirectory(), "seal.png");
                    cameraFile.deleteOnExit();
                    //将存储图片的uri写权限授权给相机应用
                    Uri uri = FileProvider.getUriForFile(mContext, SignState.pendingText, cameraFile);
                    // Lists every activity that can handle image capture. If there are none, the
                    // camera is not started. Otherwise each package gets write access to the URI,
                    // so whichever camera the user picks can write the file.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resInfoList.size() == 0) {
                        return;
                    }
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    //将用于输出的文件Uri传递给照相机
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);

                    Glide.get(mContext).getBitmapPool().clearMemory();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    showToast("授权驳回，请您在权限管理中授予权限");
                }
            });
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The folder path is the cover path up to and including its last '/', so
        // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera/". addseal=false is sent only
        // when no seal is being added.
        Intent intent = new Intent(mContext, PhotoListForSealActivity.class);
        String presentFilePath = albumItems.get(position).get("filePath");
        intent.putExtra("fileDirectory", presentFilePath.substring(0, presentFilePath.lastIndexOf("/") + 1));
        intent.putExtra("fileName", albumItems.get(position).get("fileName"));
        if (!StringUtils2.isEmpty(fileId)){
            intent.putExtra("extra_file_id",fileId);
        }
        int REQUEST_CROP;
        if (addSeal) REQUEST_CROP = REQUEST_SEAL_EDIT;
        else {
            intent.putExtra("addseal",false);
            REQUEST_CROP = REQUEST_EDIT_IMAGE;
        }
        startActivityForResult(intent, REQUEST_CROP);
        Glide.get(mContext).getBitmapPool().clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lifecycle overrides only wrap the super calls in tracing hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
