/*
 * Routes each Activity lifecycle callback it overrides through a protected onHq* hook whose
 * default body calls the matching super method, so subclasses override the hook instead of the
 * framework method. An overriding hook must still call its super hook for the framework call to
 * happen; for onCreate, onResume, onPause and onDestroy, skipping it makes Android throw
 * SuperNotCalledException.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity2 extends FragmentActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onHqActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses get no hook; subclasses override this method directly.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onHqCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        onHqDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        onHqNewIntent(intent);
    }

    @Override
    public void onPause() {
        onHqPause();
    }

    @Override
    public void onResume() {
        onHqResume();
    }

    protected void onHqResume() {
        super.onResume();
    }

    protected void onHqCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onHqActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onHqDestroy() {
        super.onDestroy();
    }

    protected void onHqNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void onHqPause() {
        super.onPause();
    }
}
