/*
 * Shows the seals stored in SignState.pdfPath as a grid, lets the user pick one to return to the
 * caller, and in a multi-select state deletes several at once. The list in sealFiles always holds
 * a null placeholder at index 0, which is the "add seal" cell that opens
 * PhotoAlbumForSealActivity; real seals start at index 1. Two states are kept by manageMode: when
 * true, taps toggle a single selection and the right button switches between "管理印章" and "确定"; when
 * false, an edit bar appears and taps build a multi-selection for deletion. loadSeals runs in
 * every onResume, so seals added on the album screens appear on return, and onResume restores the
 * earlier single selection by file identity.
 */
package com.nj.wellsign.young.wellsignsdk.addsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;
import com.nj.wellsign.young.wellsignsdk.view.ConfirmDialog;
import com.nj.wellsign.young.wellsignsdk.image.BaseActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SealManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public NBSTraceUnit _nbs_trace;

    private TextView backButton; //返回按钮
    /**
     * Its text doubles as state: "确定" means a single seal is chosen and the next tap returns it,
     * any other text while manageMode is true means the next tap enters multi-select.
     */
    private TextView rightButton; //右上角按钮，用于管理印章或确认选择

    private TextView chooseSealButton; //全选或取消全选按钮
    private ImageView selectAllIcon; //全选图标
    private TextView deleteButton; //删除按钮

    private LinearLayout editBar; //编辑栏
    private GridView sealGridView; //签章展示列表

    private List<File> sealFiles;  //签章文件列表
    private String sealDirectory;  //签章文件夹路径

    /**
     * Index into sealFiles, so 0 would be the placeholder; -1 means nothing is chosen, and
     * onResume only restores values above 0.
     */
    private int selectedIndex=-1;  //当前选中印章索引
    /**
     * True for the single-pick state, false while the edit bar and multi-select are shown.
     */
    private boolean manageMode=true; //是否管理印章模式
    /**
     * Mirrors the select-all toggle; it is set back to false whenever the selection changes below
     * the full count.
     */
    private boolean allSelected=false; //是否全选
    private SealAdapter sealAdapter; //签章适配器

    private boolean firstLoad=true; //首次加载

    /**
     * Public and static, with value 1.
     */
    public static int sealRequestCode=1;

    private String fileId;

    private void initViews()
    {
        // fileId is handed back unchanged on back and confirm, and only when not empty.
        fileId=getIntent().getStringExtra("extra_file_id");

        backButton=(TextView)findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);

        rightButton=(TextView)findViewById(R.id.tv_right);
        rightButton.setOnClickListener(this);

        editBar=(LinearLayout)findViewById(R.id.ll_edit_seal);
        editBar.setVisibility(View.GONE);

        chooseSealButton=(TextView)findViewById(R.id.tv_choose_seal);
        chooseSealButton.setOnClickListener(this);

        selectAllIcon=(ImageView)findViewById(R.id.img_choose_seal);
        selectAllIcon.setOnClickListener(this);

        deleteButton=(TextView)findViewById(R.id.tv_delete_seal);
        deleteButton.setOnClickListener(this);

        sealGridView=(GridView)findViewById(R.id.gv_seal);
    }

    /**
     * Called from onResume, not onCreate, so the grid is rebuilt and a new SealAdapter made each
     * time the screen comes back.
     */
    private void loadSeals()
    {
        sealDirectory= SignState.pdfPath;
        File file=new File(sealDirectory);
        // Creates the seal folder on first use so listing it yields an empty grid rather than
        // nothing to scan.
        if (!file.exists())
        {
            file.mkdirs();
        }

        sealFiles=listSealFiles(sealDirectory);
        Collections.sort(sealFiles,new FileNameComparator());
        // The null head is added after sorting so it stays at index 0; code that counts real seals
        // uses sealFiles.size()-1.
        sealFiles.add(0,null);

        sealAdapter=new SealAdapter(this,sealFiles,false);
        sealGridView.setAdapter(sealAdapter);
        sealGridView.setOnItemClickListener(this);
    }

    //根据指定文件路径 获取文件
    private List<File> listSealFiles(String filePath)
    {
        File file=new File(filePath);
        // listFiles returns null when the path is not a readable directory; that case gives an
        // empty list.
        File[] tempList=file.listFiles(new ImageFileFilter());

        List<File> files=new ArrayList<File>();
        if (tempList != null)
        {
            for (int i = 0; i < tempList.length; i++)
            {
                files.add(tempList[i]);
            }
        }

        return files;
    }

    /**
     * Turns the adapter's selectable flag off 100 ms after a tap turned it on.
     */
    public void resetSelectableDelayed()
    {
        sealGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                sealAdapter.setSelectable(false);;
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        // The system back key returns RESULT_CANCELED without extras, unlike the on-screen back
        // button, which returns RESULT_OK with fileId.
        this.setResult(RESULT_CANCELED,intent);

        Glide.get(mContext).getBitmapPool().clearMemory();
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.tv_back)
        {
            Intent intent=new Intent();

            if (!StringUtils2.isEmpty(fileId)) {
                intent.putExtra("extra_file_id",fileId);
            }

            this.setResult(RESULT_OK,intent);
            Glide.get(mContext).getBitmapPool().clearMemory();
            finish();
        }
        else if (id == R.id.tv_right)
        {
            // Leaving multi-select resets everything it set: the selection, select-all toggle,
            // delete label and colour, and hides the edit bar.
            if (!manageMode)
            {
                manageMode=true;
                sealAdapter.setManageMode(manageMode);
                rightButton.setText("管理印章");
                rightButton.setTextColor(getResources().getColor(R.color.black));
                editBar.setVisibility(View.GONE);

                allSelected=false;
                selectedIndex=-1;
                sealAdapter.setSelectedPosition(selectedIndex);
                chooseSealButton.setText("全选");
                selectAllIcon.setImageResource((R.mipmap.icon_sign_unselected));
                deleteButton.setText("删除(0)");
                deleteButton.setEnabled(false);
                deleteButton.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                sealAdapter.clearSelection();
                sealAdapter.notifyDataSetChanged();

            }
            else
            {
                //判断是进入编辑还是确认选择
                if (!rightButton.getText().equals("确定"))
                {
                    manageMode = false;
                    sealAdapter.setManageMode(manageMode);
                    rightButton.setText("取消");
                    rightButton.setTextColor(getResources().getColor(R.color.black));
                    editBar.setVisibility(View.VISIBLE);

                    sealAdapter.notifyDataSetChanged();
                }
                else
                {
                    // Reached only after onItemClick set "确定", which happens only for a position
                    // above 0, so sealFiles.get never returns the null placeholder here; the
                    // button is disabled so a repeat tap cannot send a second result.
                    rightButton.setEnabled(false);
                    File file = sealFiles.get(selectedIndex);
                    Intent intent = new Intent();
                    intent.putExtra("extra_file_uri", file.getAbsolutePath());
                    if (!StringUtils2.isEmpty(fileId)) {
                        intent.putExtra("extra_file_id",fileId);
                    }
                    SealManageActivity.this.setResult(RESULT_OK, intent);

                    Glide.get(mContext).getBitmapPool().clearMemory();
                    finish();
                }
            }
        }
        else if (id == R.id.tv_choose_seal || id == R.id.img_choose_seal)
        {

            // Select-all toggles: when off it selects every seal and shows the adapter's count on
            // the delete button, when on it clears the selection and disables delete.
            if (allSelected) {
                allSelected = false;
                chooseSealButton.setText("全选");
                selectAllIcon.setImageResource((R.mipmap.icon_sign_unselected));
                sealAdapter.clearSelection();
                deleteButton.setText("删除(0)");
                deleteButton.setEnabled(false);
                deleteButton.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            } else {
                allSelected = true;
                chooseSealButton.setText("取消全选");
                selectAllIcon.setImageResource((R.mipmap.icon_sign_selected));
                sealAdapter.selectAll();

                int selCount = sealAdapter.getSelectedCount();
                deleteButton.setText("删除(" + selCount + ")");
                deleteButton.setEnabled(true);
                deleteButton.setBackgroundColor(getResources().getColor(R.color.red_selected));
            }
            sealAdapter.notifyDataSetChanged();
        }
        else if (id == R.id.tv_delete_seal)
        {
            int selCount=sealAdapter.getSelectedCount();
            if (selCount==0)
            {
                Toast.makeText(mContext, "您未选择任何印章", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Deletion happens only after the user confirms in the dialog; the cancel listener
                // only records instrumentation.
                ConfirmDialog confirmDialog=new ConfirmDialog(mContext);
                confirmDialog.show("删除印章？",getResources().getColor(R.color.red_dialog),"印章一旦删除，将无法恢复","取消",getResources().getColor(R.color.black),"删除",getResources().getColor(R.color.red_dialog),new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Selected files are copied into a separate list first, so the loop does
                        // not depend on the adapter's own collection while items are removed from
                        // it.
                        List<File> files=new ArrayList<File>();
                        for (File file:sealAdapter.getSelectedFiles())
                        {
                            files.add(file);
                        }
                        String fileNames="";
                        for (int i=0;i<files.size();i++)
                        {
                            File file=files.get(i);
                            file.delete();
                            sealFiles.remove(file);
                            sealAdapter.removeItem(file);

                            // Names lose everything from the first dot and each ends with ";", so
                            // deleting "a.png" and "b.jpg" sends "a;b;"; the filter only admits
                            // .jpg and .png names, so a dot is always found.
                            fileNames+=file.getName().substring(0,file.getName().indexOf("."))+";";
                        }

                        //通知印章已删除
                        Intent broadcast = new Intent(getResources().getString(R.string.delete_seal_data));
                        broadcast.putExtra("file_name", fileNames);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);

                        allSelected=false;
                        chooseSealButton.setText("全选");
                        selectAllIcon.setImageResource((R.mipmap.icon_sign_unselected));
                        deleteButton.setText("删除(0)");
                        deleteButton.setEnabled(false);
                        deleteButton.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                        sealAdapter.notifyDataSetChanged();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_manage);
        initViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view,position,this);
        // Position 0 is the add cell: in single-pick mode it opens the album screen, in
        // multi-select mode it is ignored.
        boolean isManageMode=manageMode;
        if (position==0)
        {
            if (isManageMode)
            {
                Intent intent = new Intent(mContext, PhotoAlbumForSealActivity.class);
                this.startActivity(intent);

                Glide.get(mContext).getBitmapPool().clearMemory();
            }
        }
        else {
            if (isManageMode) {
                // Tapping the selected seal again clears it to -1 and restores "管理印章"; any other
                // seal becomes the choice and turns the right button into "确定".
                if (sealAdapter.getSelectedPosition() == position) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }

                sealAdapter.setSelectable(true);
                sealAdapter.setSelectedPosition(selectedIndex);
                sealAdapter.notifyDataSetChanged();

                resetSelectableDelayed();

                if (selectedIndex == -1) {
                    rightButton.setText("管理印章");
                    rightButton.setTextColor(getResources().getColor(R.color.black));
                }
                else
                {
                    rightButton.setText("确定");
                    rightButton.setTextColor(getResources().getColor(R.color.red_selected));
                }
            }
            else
            {
                // In multi-select the tapped position is passed to the adapter each time, and the
                // count read back from getSelectedCount drives the delete label and button state.
                selectedIndex=position;

                sealAdapter.setSelectable(true);
                sealAdapter.setSelectedPosition(selectedIndex);
                sealAdapter.notifyDataSetChanged();

                resetSelectableDelayed();

                int selCount=sealAdapter.getSelectedCount();
                deleteButton.setText("删除(" + selCount +")");
                if (selCount==0)
                {
                    deleteButton.setEnabled(false);
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                }
                else
                {
                    deleteButton.setEnabled(true);
                    deleteButton.setBackgroundColor(getResources().getColor(R.color.red_selected));
                }

                // All real seals are selected when the count equals sealFiles.size()-1, excluding
                // the placeholder: with 3 seals the size is 4, so a count of 3 switches the toggle
                // to "取消全选".
                if (selCount!=sealFiles.size()-1)
                {
                    allSelected=false;
                    chooseSealButton.setText("全选");
                    selectAllIcon.setImageResource((R.mipmap.icon_sign_unselected));
                }
                else
                {
                    allSelected=true;
                    chooseSealButton.setText("取消全选");
                    selectAllIcon.setImageResource((R.mipmap.icon_sign_selected));
                }
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    /**
     * Case-sensitive suffix test, so "x.png" passes and "x.PNG" or "x.jpeg" do not.
     */
    class ImageFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            String filePath=file.getName();

            return (filePath.endsWith(".jpg")||filePath.endsWith(".png"));
        }
    }

    /**
     * Sorts by the name between the last "/" and the last "." in descending string order, so the
     * timestamp names written by PhotoListForSealActivity list newest first; when either side is
     * null the result is 0.
     */
    private class FileNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            int result=0;
            if (o1!=null&&o2!=null)
            {
                File file1=(File)o1;
                File file2=(File)o2;

                String name1=file1.getAbsolutePath().substring(file1.getAbsolutePath().lastIndexOf("/")+1,file1.getAbsolutePath().lastIndexOf("."));
                String name2=file2.getAbsolutePath().substring(file2.getAbsolutePath().lastIndexOf("/")+1,file2.getAbsolutePath().lastIndexOf("."));

                return name2.compareTo(name1);
            }
            return result;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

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

        // The chosen seal is remembered as a file before loadSeals replaces the list, then found
        // again by indexOf; if it was deleted meanwhile the index becomes -1 and, in single-pick
        // mode, the button goes back to "管理印章".
        File selectedFile=(sealFiles!=null&&selectedIndex>0&&selectedIndex<sealFiles.size())?sealFiles.get(selectedIndex):null;

        loadSeals();

        if (selectedFile!=null)
        {
            selectedIndex=sealFiles.indexOf(selectedFile);
            if (selectedIndex==-1&&manageMode)
            {
                rightButton.setText("管理印章");
                rightButton.setTextColor(getResources().getColor(R.color.black));
            }
        }

        if (selectedIndex!=-1)
        {
            sealAdapter.setSelectedPosition(selectedIndex);
        }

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
