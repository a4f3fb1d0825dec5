/*
 * Shows the parent-teacher meeting call screen with a toolbar whose up arrow closes it, and logs
 * the device's Android release, base OS, codename and SDK level to logcat when created. Back key
 * and up arrow both simply finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

public class ParentsPtmCallActivity extends AppCompatActivity{
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.parents_activity_ptm_call);

  Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
  setSupportActionBar(toolbar);
  getSupportActionBar().setDisplayHomeAsUpEnabled(true);

  String version = Build.VERSION.RELEASE;
  String baseOS = Build.VERSION.BASE_OS;
  String codeName = Build.VERSION.CODENAME;
  int sdkVersion = Build.VERSION.SDK_INT;

  Log.d("version>>>>>>>>>>>",version);
  Log.d("baseos>>>>>>>>>>>",baseOS);
  Log.d("codename>>>>>>>>>>>",codeName);
  // SDK_INT is an int, so it is joined to an empty string to pass Log.d the String it takes.
  Log.d("sdkVersion>>>>>>>>>>>",""+sdkVersion);
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
   // Up arrow on the toolbar closes this screen.
   case android.R.id.home:
    finish();
    break;
  }
  return super.onOptionsItemSelected(item);
 }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  switch(keyCode){
   case KeyEvent.KEYCODE_BACK:
    // Returning true consumes back after finish so no default handling follows.
    finish();
    return true;
  }
  return super.onKeyDown(keyCode, event);
 }
}
