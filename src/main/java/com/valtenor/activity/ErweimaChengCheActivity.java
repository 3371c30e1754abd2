package com.valtenor.activity;

/**
 * The QR ride/pay code opened from function grids ("emobile:PayQRCode"): the employee QR code page
 * (MyTransActivity), whose QR code BindFragment renews with initErWeiMa after binding this device.
 */
public class ErweimaChengCheActivity extends MyTransActivity {
}
