/* Stand-in for the app's base module (com.example.base): the base of the app's activities (an AppCompatActivity,
 * since the screens use the support fragment manager and the AppCompat theme). */
package com.example.base;

import androidx.appcompat.app.AppCompatActivity;

public class PBaseActivity extends AppCompatActivity {
}
