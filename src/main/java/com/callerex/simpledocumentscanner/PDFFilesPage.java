/*
 * Lists the files kept in the app's private pdf folder in a vertical list and opens
 * MixedPageActivity from its floating button to make a new document. loadPdfFiles rebuilds the
 * adapter from the folder's current contents; it runs on creation, after every resume so documents
 * saved in the other screen appear, and after a granted permission request. A SwipeCallback built
 * over the list gives swipe buttons that act on this page. Each creation logs an analytics
 * select-content event with a fixed id and name, and asks for missing storage and camera
 * permissions in one call.
 */
package com.callerex.simpledocumentscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.pages.PdfFileAdapter;
import app.pages.SwipeButtonsCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFFilesPage extends AppCompatActivity {

  public RecyclerView pdfList;
  public PdfFileAdapter pdfAdapter;
  public FloatingActionButton addPdfButton;
  public Activity activity;
  /**
   * Raw listFiles result from the last load, directories included; null when the folder does not
   * exist.
   */
  public File[] pdfFiles;
  public String pdfFolderPath;

  public FirebaseAnalytics analytics;
  
  /** The swipe menu of the list; its buttons act on the files of pdfFilesPage. */
  public static class SwipeCallback extends SwipeButtonsCallback {
    public final PDFFilesPage pdfFilesPage;

    public SwipeCallback(PDFFilesPage pdfFilesPage, RecyclerView recyclerView) {
      super(pdfFilesPage, recyclerView);
      this.pdfFilesPage = pdfFilesPage;
    }
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pdf_files);
    
    // Logged in every onCreate, so each recreation of the activity, such as on rotation, logs it
    // again.
    analytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "App_Launch");
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "App Launched");
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    pdfList = findViewById(R.id.rvPDFs);
    addPdfButton = findViewById(R.id.fabAddPDFFile);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    pdfList.setLayoutManager(layoutManager);

    pdfList.setItemAnimator(new DefaultItemAnimator());

    activity = this;
    loadPdfFiles();

    addPdfButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(activity, MixedPageActivity.class);
            activity.startActivity(intent);
          }
        });

    // Building the callback with the list is what ties the swipe buttons to it.
    SwipeButtonsCallback mSwipeButtons =
        new SwipeCallback(this, pdfList);

    // The platform serves one permission request at a time, so storage and camera are asked for
    // together, with request code 1.
    List<String> permissions = new ArrayList<String>();
    // A storage or camera permission whose rationale should be shown, meaning it was declined
    // before, is not requested again.
    if (ContextCompat.checkSelfPermission(
            getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

      // Permission is not granted
      // Should we show an explanation?
      if (!ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }
      if (!ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      // Permission is not granted
      // Should we show an explanation?
      if (!ActivityCompat.shouldShowRequestPermissionRationale(
          activity, Manifest.permission.CAMERA)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.CAMERA);
      }
    }
    if (!permissions.isEmpty()) {
      ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
    }
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    // onPostResume runs each time the screen returns to the foreground, so a document exported in
    // MixedPageActivity shows up on return.
    loadPdfFiles();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {

      // A grant of the first permission asked for reloads the list.
      case 1:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {

          // Index 0 is the first permission in the request: storage read if it was missing, but if
          // only CAMERA was asked for, its grant alone triggers the reload.
          loadPdfFiles();
        }
        return;

      case 100:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {

          int result = grantResults[0];
        }
        return;
    }
  }

  public void loadPdfFiles() {

    // The runnable is called directly on the caller's thread; runOnUiThread then swaps the adapter
    // at once when that thread is already the UI thread.
    Runnable runnable =
        new Runnable() {
          @Override
          public void run() {
            if (activity != null) {
              String root =
                  activity.getFilesDir().getAbsolutePath();
              pdfFolderPath = root + "/pdf/";
              File file = new File(pdfFolderPath);
              // listFiles returns null for a missing folder, which leaves the list empty instead
              // of failing.
              pdfFiles = file.listFiles();

              ArrayList<File> files = new ArrayList<File>();
              if (pdfFiles != null) {
                for (File f : pdfFiles) {

                  // Subfolders are skipped; every plain file is listed, whatever its extension.
                  if (!f.isDirectory()) {
                    files.add(f);
                  }
                }
              }

              // Each load replaces the old adapter with a new one over a fresh list.
              pdfAdapter = new PdfFileAdapter(files, activity, activity);

              activity.runOnUiThread(
                  new Runnable() {
                    @Override
                    public void run() {

                      pdfList.setAdapter(pdfAdapter);
                    }
                  });
            }
          }
        };
    runnable.run();
  }
}
