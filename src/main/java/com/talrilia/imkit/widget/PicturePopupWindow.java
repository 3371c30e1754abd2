/*
 * Bottom popup for a viewed image offering save, cancel and, when the image holds a decodable QR
 * code, a scan action. The constructor wires everything: it starts an asynchronous QR decode of
 * the file and reveals the divider and scan button only when the decode returns a non-empty
 * result. Saving copies the file into a fixed folder under external storage with a timestamp name
 * and toasts the path. Each button and a tap on the backdrop dismiss the window.
 */
package com.talrilia.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.common.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class PicturePopupWindow extends PopupWindow {
    private Button btn_save_pic;
    private Button btn_cancel;
    private Button btn_recognition_barcode;
    private View dividerLine;
    /**
     * imageFile may be null: the decode is skipped, and save reports the file as not found.
     */
    public PicturePopupWindow(final Context context, final File imageFile) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rc_pic_popup_window, null);
        // Taps on the area around the buttons close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicturePopupWindow.this.dismiss();
            }
        });
        //扫一扫view
        dividerLine=view.findViewById(R.id.view_divider);
        btn_recognition_barcode=(Button)view.findViewById(R.id.recognition_barcode);
        if (imageFile != null) {
        final String st=imageFile.getAbsolutePath();
        // Decoding runs off the UI thread with a "processing" text; the result arrives in the
        // first callback and failures in the second.
        EMobileTask.doAsync(context,
                null,
                LanguageUtil.getText(context,"processing"), new Callable<String>() {
                    public String call() {
                        return QRCodeDecoder.syncDecodeQRCode(st);
                    }
                }, new Callback<String>() {
                    public void onCallback(final String result) {
                        // A null or empty decode result leaves the scan button and divider as the
                        // layout defines them.
                        if(!TextUtils.isEmpty(result)){
                            dividerLine.setVisibility(View.VISIBLE);
                            btn_recognition_barcode.setVisibility(View.VISIBLE);

                            btn_recognition_barcode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The scan request needs an Activity; with any other context
                                    // the tap only dismisses.
                                    if(context instanceof Activity){
                                        CommonRequest.ScanningRequest((Activity) context,result);
                                    }

                                    PicturePopupWindow.this.dismiss();
                                }
                            });
                        }


                    }
                },  new Callback<Exception>() {
                    // Decode errors are ignored, so the scan option is simply not revealed.
                    public void onCallback(Exception e) {
                    }
                }, false,true);
        }
        btn_save_pic = (Button) view.findViewById(R.id.rc_content);
        //save the pic
        btn_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = Environment.getExternalStorageDirectory();
                String defaultSavedPath = context.getString(R.string.rc_image_default_saved_path);
                File picSavedPath = new File(dir, defaultSavedPath);
                // Creates the save folder on first use.
                if (!picSavedPath.exists()) {
                    picSavedPath.mkdirs();
                }
                // The source is checked again at click time, since the file may have been removed
                // after the popup opened.
                if (imageFile != null && imageFile.exists()) {
                    // The name is the current time in milliseconds plus .jpg, so repeated saves of
                    // the same image get distinct files.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    FileUtils.copyFile(imageFile, picSavedPath.getPath() + File.separator, fileName);

                    // The toast shows the full destination path, folder plus separator plus file
                    // name.
                    Toast.makeText(context, String.format(context.getString(R.string.rc_save_picture_at), picSavedPath.getPath() + File.separator + fileName), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                }
                PicturePopupWindow.this.dismiss();
            }
        });

        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicturePopupWindow.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Semi-transparent black (alpha 0xB0) dims the screen behind the buttons; with focusable
        // set, the back key closes the window.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
