package com.valtenor.activity;

/** "My QR code" from the Mine tab: the employee QR code page (MyTransActivity), opened with the same extras. */
public class ErweimaActivity extends MyTransActivity {
}
