/*
 * Lets the user pick gallery images, shows them in a four-column grid, and on Done writes each
 * picked image as one page of a PDF under the app's files directory before closing. onCreate binds
 * the views, requests storage and camera permissions, and opens the picker right away.
 * onActivityResult decodes each returned image, appends it to selectedBitmaps and runs a
 * GalleryLoader on this activity. updateList swaps in a new list, which then decides page order,
 * and startDrag forwards to itemTouchHelper, which must be set before any drag starts.
 */
package com.callerex.simpledocumentscanner;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pages.GalleryAdapter;
import app.pages.GalleryLoader;
import app.pages.drag.DragStarter;
import app.pages.drag.ListStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetGalleryImages extends AppCompatActivity implements ListStore, DragStarter {
  /**
   * List order is page order in the PDF; after updateList this field points at the list passed in,
   * and later picks are added to that list.
   */
  public List<Bitmap> selectedBitmaps = new ArrayList<>();
  public ImageView previewImage;
  public Button doneButton;
  public Button takeMoreButton;
  public RecyclerView recyclerView;
  /**
   * startImagePicker asks with this code, and onActivityResult accepts only this code.
   */
  public int pickRequestCode = 1; // Request code of the gallery picker
  public Activity activity;
  public ItemTouchHelper itemTouchHelper;
  public GalleryAdapter pageAdapter;
  public String pdfPath;
  public GetGalleryImages host;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_images);

    host = this;

    previewImage = findViewById(R.id.ivSelectedImage);
    recyclerView = findViewById(R.id.rvImages);
    doneButton = findViewById(R.id.bDone);
    takeMoreButton = findViewById(R.id.bTakeMore);

    int columns = 4;
    GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    activity = this;
    // The platform serves one permission request at a time, so storage and camera are asked for
    // together, with request code 1.
    List<String> permissions = new ArrayList<String>();
    // If either storage permission is missing, both are considered, and each is added only when no
    // rationale is to be shown, so permissions needing a rationale are not requested here.
    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
        permissions.add(Manifest.permission.CAMERA);
      }
    }
    // No request is made when nothing was added; the code 1 matches the branch in
    // onRequestPermissionsResult.
    if (!permissions.isEmpty()) {
      ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
    }
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        List<Bitmap> images = selectedBitmaps;
        PdfDocument mPdfDocument = new PdfDocument();
        // Page numbers advance only for non-null bitmaps, so [bmp, null, bmp] yields pages 1 and
        // 2.
        int pageCount = 1;

        for (Bitmap image : images) {
          if (image != null) {
            // Configure the PDF page sizes
            PdfDocument.PageInfo mPageInfo = new PdfDocument.PageInfo.Builder(image.getWidth(), image.getHeight(), pageCount).create();
            PdfDocument.Page mPage = mPdfDocument.startPage(mPageInfo);

            // draw something on the page
            Canvas canvas = mPage.getCanvas();
            Paint paint2 = new Paint();
            paint2.setColor(Color.parseColor("#ffffff"));
            // The white fill comes first so transparent pixels of the image show white.
            canvas.drawPaint(paint2);


            // Scaling to the image's own width and height yields a bitmap that, drawn at 0,0,
            // covers the page exactly.
            Bitmap btm = Bitmap.createScaledBitmap(image,
                image.getWidth(),
                image.getHeight(),
                true);
            paint2.setColor(Color.BLUE);
            canvas.drawBitmap(btm, 0, 0, null);

            // A page must be finished before the next startPage call.
            mPdfDocument.finishPage(mPage);
            pageCount++;
          }
        }
        // Every entry directly in the files directory is deleted before the new PDF is written;
        // File.delete fails on a non-empty directory, so the pdf folder and its files stay, and
        // any exception, such as a null listing, is only logged.
        try {
          File dir = new File(getFilesDir().getAbsolutePath());
          File[] entries = dir.listFiles();
          for (File file : entries) {
            file.delete();
          }
        } catch (Exception e) {
          Log.e("Open File Error", "createPdf: " + e.getMessage());
        }
        String path = getFilesDir().getAbsolutePath() + "/pdf/";
        // create a file object that points to the folder where we want to store the pdf file
        File file = new File(path);
        if (!file.exists()) {
          file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date resultdate = new Date();
        // The name is a timestamp to the second, so two saves within one second get the same path
        // and the later one overwrites the earlier.
        pdfPath = path + sdf.format(resultdate) + ".pdf";
        Toast.makeText(GetGalleryImages.this, pdfPath, Toast.LENGTH_LONG).show();
        File mFile = new File(pdfPath);

        // write the PdfDocument object to a file
        try (FileOutputStream out = new FileOutputStream(mFile)) {
          mPdfDocument.writeTo(out);
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(GetGalleryImages.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        mPdfDocument.close();
        // Closing the activity is the only result of Done; pdfPath keeps the written path.
        finish();
      }
    });

    takeMoreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startImagePicker();
      }
    });
    // The picker opens as soon as the screen is built; takeMoreButton opens it again, adding to
    // the same list.
    startImagePicker();
  }

  @Override
  public void startDrag(RecyclerView.ViewHolder viewHolder) {
    itemTouchHelper.startDrag(viewHolder);
  }

  @Override
  public void updateList(List<Bitmap> bitmaps) {
    selectedBitmaps = bitmaps;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The runnable runs at once on the calling thread, before super is called.
    Runnable handleResult = new Runnable() {
      @Override
      public void run() {
        try {
          // When an Image is picked
          if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && null != data) {
            // Get the Image from data
            // Set the Image in ImageView for Previewing the Media
            if (data.getData() != null) {

              Uri mImageUri = data.getData();
              // Any failure to read or decode an image goes to the catch below, so images added
              // before it stay in the list.
              Bitmap bmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), mImageUri);
              previewImage.setImageBitmap(bmap);
              selectedBitmaps.add(bmap);
              new GalleryLoader(GetGalleryImages.this).run();

            } else if (data.getClipData() != null) {
              ClipData mClipData = data.getClipData();
              for (int i = 0; i < mClipData.getItemCount(); i++) {

                ClipData.Item item = mClipData.getItemAt(i);
                Uri mImageUri = item.getUri();
                Bitmap bmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), mImageUri);
                previewImage.setImageBitmap(bmap);
                selectedBitmaps.add(bmap);
                // The loader runs once per item, so picking three images runs it three times; the
                // preview ends on the last image.
                new GalleryLoader(GetGalleryImages.this).run();
              }
            }
          } else {
            // Any other request code, a cancelled pick or null data lands here.
            Toast.makeText(activity, "You haven't picked Image", Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(activity, "Something went wrong" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    };
    handleResult.run();
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1 && grantResults.length > 0) {
      int permissionCheck = grantResults[0];
    }
    if (requestCode == 100 && grantResults.length > 0) {
      int permissionCheck = grantResults[0];
    }
  }

  /**
   * EXTRA_ALLOW_MULTIPLE lets the chooser return several images as ClipData; the result returns to
   * onActivityResult with pickRequestCode.
   */
  public void startImagePicker() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
  }
}
