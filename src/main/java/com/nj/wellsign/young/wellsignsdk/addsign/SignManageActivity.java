package com.nj.wellsign.young.wellsignsdk.addsign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The saved handwritten signatures ("<time>.png" with its stroke file "<time>" beside it), newest
 * first, after an add cell that opens AddSignActivity. Picking one returns it as AddSignActivity
 * does: extra_file_uri (picture), extra_date (strokes) and extra_uuid handed back.
 */
public class SignManageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int REQUEST_ADD = 1;
    private final List<File> signFiles = new ArrayList<>();
    private SealAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_manage);
        findViewById(R.id.tv_back).setOnClickListener(this);
        GridView grid = findViewById(R.id.gv_sign);
        adapter = new SealAdapter(this, signFiles, false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSigns();
    }

    private void loadSigns() {
        signFiles.clear();
        File[] files = new File(SignState.baseDir, "addsigndata").listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                String n = f.getName();
                return n.endsWith(".png") && new File(f.getParentFile(), n.substring(0, n.length() - 4)).isFile();
            }
        });
        if (files != null) {
            signFiles.addAll(Arrays.asList(files));
            Collections.sort(signFiles, Collections.reverseOrder());
        }
        signFiles.add(0, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent add = new Intent(this, AddSignActivity.class);
            add.putExtra("extra_uuid", getIntent().getStringExtra("extra_uuid"));
            startActivityForResult(add, REQUEST_ADD);
            return;
        }
        File picture = signFiles.get(position);
        String path = picture.getAbsolutePath();
        Intent result = new Intent();
        result.putExtra("extra_uuid", getIntent().getStringExtra("extra_uuid"));
        result.putExtra("extra_file_uri", path);
        result.putExtra("extra_date", path.substring(0, path.length() - 4));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_uuid", getIntent().getStringExtra("extra_uuid")));
            finish();
        }
    }
}
