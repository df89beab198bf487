/*
 * Builds a multi-page document from camera photos, gallery images and typed text, collected in
 * pageItems as PageItem entries (type 1 with a bitmap, type 2 with text). A menu of floating
 * buttons, opened and closed by toggleFabMenu, starts each source. Camera and gallery results come
 * back through onActivityResult, and text is added by the Save button under the editor. Each
 * addition is followed by running a MixedPageLoader on this activity. The save fab asks for a file
 * name and hands the name field and this activity to PdfExportClickListener; createImageFile must
 * run before the camera intent so photoPath names the file the camera writes.
 */
package com.callerex.simpledocumentscanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.MixedPageAdapter;
import app.pages.MixedPageLoader;
import app.pages.PageItem;
import app.pages.PdfExportClickListener;
import app.pages.drag.DragStartListener;
import app.pages.drag.DragStarter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MixedPageActivity extends AppCompatActivity implements DragStartListener, DragStarter {

  public RecyclerView pdfList;
  public MixedPageAdapter pageAdapter;
  public FloatingActionButton addPdfButton;
  public FloatingActionButton cameraButton;
  public FloatingActionButton fabImage;
  public FloatingActionButton fabText;
  public FloatingActionButton fabSave;
  public Activity activity;
  /**
   * Absolute path from the latest createImageFile call; the camera result handler decodes and
   * rewrites this file, reading it here rather than from the result intent.
   */
  public String photoPath;
  public String pdfPath;
  /**
   * True while the three source buttons are shown; toggleFabMenu flips it and picks the open or
   * close animations by it.
   */
  public boolean fabMenuOpen = false;

  public LinearLayout textLayout;
  public Button clearButton;
  public Button saveButton;
  public EditText editText;
  public ImageView imageView;

  public ItemTouchHelper dragHelper;
  public MixedPageActivity self;
  public String folderPath;
  public CoordinatorLayout coordinatorLayout;
  /**
   * Pages in order of addition; all three sources append here, and the save fab only opens its
   * dialog when this list is non-empty.
   */
  public List<PageItem> pageItems = new ArrayList<PageItem>();
  /**
   * The gallery chooser's request code; the camera uses 1888, so the two results never collide.
   */
  public int imageRequestCode = 1;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mixed_page);

    coordinatorLayout = findViewById(R.id.coordinator);
    self = this;

    pdfList = findViewById(R.id.rvPDFs);

    textLayout = findViewById(R.id.llEditText);
    clearButton = findViewById(R.id.bClear);
    saveButton = findViewById(R.id.bSave);

    addPdfButton = findViewById(R.id.fabAddPDFFile);
    cameraButton = findViewById(R.id.fabCamera);
    fabImage = findViewById(R.id.fabImage);
    fabText = findViewById(R.id.fabText);
    fabSave = findViewById(R.id.fabSave);
    editText = findViewById(R.id.etText);
    imageView = findViewById(R.id.ivImage);

    // The page list shows four items per row.
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    pdfList.setLayoutManager(gridLayoutManager);
    pdfList.setItemAnimator(new DefaultItemAnimator());

    activity = this;

    fabSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
        // An empty document is refused with a snackbar instead of a dialog.
        if (pageItems.size() > 0) {
          // Ask for the file name of the exported document
          AlertDialog.Builder builder = new AlertDialog.Builder(MixedPageActivity.this);
          // The dialog content is built in code: a label, a name field and a Save button, stacked
          // vertically and centered.
          LinearLayout layout =
              new LinearLayout(activity, null, R.style.Widget_AppCompat_Button_Borderless);
          layout.setOrientation(LinearLayout.VERTICAL);
          layout.setGravity(Gravity.CENTER);
          TextView label = new TextView(activity);
          label.setText("File Name");
          EditText fileNameText = new EditText(activity);
          fileNameText.setHint("Enter name here...");
          fileNameText.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          Button saveFileButton = new Button(
              new ContextThemeWrapper(activity, R.style.Widget_AppCompat_Button_Borderless_Colored),
              null,
              R.style.Widget_AppCompat_Button_Borderless_Colored);
          // The listener receives the EditText itself rather than a string, since the name is
          // typed only after the dialog is shown.
          saveFileButton.setOnClickListener(
              new PdfExportClickListener(MixedPageActivity.this, fileNameText));
          saveFileButton.setText("Save");
          layout.addView(label);
          layout.addView(fileNameText);
          layout.addView(saveFileButton);
          builder.setView(layout);
          builder.show();
        } else {
          Snackbar.make(coordinatorLayout, "Please add one image or text", Snackbar.LENGTH_SHORT)
              .show();
        }
      }
    });

    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
        editText.setText("");
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
        // Adds the editor's text as a type-2 page; there is no emptiness check, so pressing Save
        // on a blank field still appends a page holding an empty string.
        PageItem pageItem = new PageItem();
        pageItem.text = editText.getText().toString();
        pageItem.type = 2;
        pageItems.add(pageItem);
        
        // The field is cleared only after its text is stored, and then the loader runs with the
        // updated list.
        editText.setText("");
        new MixedPageLoader(MixedPageActivity.this).run();
      }
    });
    fabText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View p1) {
        // Shows the text editor with its buttons, hides the image preview, then closes the menu.
        textLayout.setVisibility(View.VISIBLE);
        editText.setEnabled(true);
        saveButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        toggleFabMenu();
      }
    });

    fabImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View p1) {
        textLayout.setVisibility(View.GONE);
        // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return either one Uri in
        // getData or several in ClipData; onActivityResult handles both shapes.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), imageRequestCode);
        toggleFabMenu();
      }
    });

    cameraButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
        textLayout.setVisibility(View.GONE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
          // Create the File where the photo should go
          File photoFile = null;
          try {
            // createImageFile also sets photoPath, which the handler for request code 1888 depends
            // on.
            photoFile = createImageFile();
          } catch (IOException ex) {
            // Error occurred while creating the File
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
          }
          // Continue only if the File was successfully created
          if (photoFile != null) {
            // FileProvider turns the private file into a content Uri the camera app can write to;
            // the authority is the package name plus .provider and has to match the provider
            // declared for this app.
            Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 1888);
          }
        }

        // The menu is toggled even when no camera app exists or the file could not be made.
        toggleFabMenu();
      }
    });

    addPdfButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The main fab only opens or closes the source menu.
        toggleFabMenu();
      }
    });

    // The platform serves one permission request at a time, so storage and camera are asked for
    // together, with request code 1.
    List<String> permissions = new ArrayList<String>();
    // Storage permissions are checked as a pair; each one whose rationale should be shown, meaning
    // the user has already declined it, is left out of the request rather than asked again.
    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {

      // Permission is not granted
      // Should we show an explanation?
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      }
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }
    // Camera permission follows the same rule and joins the same single request.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      // Permission is not granted
      // Should we show an explanation?
      if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
        // No explanation needed; request the permission
        permissions.add(Manifest.permission.CAMERA);
      }
    }
    if (!permissions.isEmpty()) {
      ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
    }
  }

  /**
   * Rotates by angle degrees, and createBitmap sizes the result to the rotated bounds, so a 90 or
   * 270 turn swaps the sides (4000 by 3000 becomes 3000 by 4000); filtering smooths the
   * resampling.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  @Override
  public void startDrag(RecyclerView.ViewHolder viewHolder) {
    // Hands the holder to dragHelper, which has to be set before any drag starts.
    dragHelper.startDrag(viewHolder);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // The runnable is invoked directly below on the same thread, so every view update happens on
    // the thread that delivered the result.
    Runnable run =
        new Runnable() {

          @Override
          public void run() {

            try {

              // Only a successful capture with a known photoPath is processed; a cancelled capture
              // falls through to the final else and shows the not-picked toast.
              if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                if (photoPath != null) {
                  File photo = new File(photoPath);

                  // The tags are read into ei before the file is overwritten below, so the
                  // orientation used later comes from the camera's original JPEG.
                  ExifInterface ei = new ExifInterface(photoPath);

                  String WIDTH = ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                  // A missing size tag counts as 0, and two zero sides skip downsampling.
                  if (WIDTH == null) WIDTH = "0";

                  String HEIGHT = ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                  if (HEIGHT == null) HEIGHT = "0";

                  long pic_width = Long.parseLong(WIDTH);
                  long pic_height = Long.parseLong(HEIGHT);
                  int samplesize = 1;

                  int DESIREDWIDTH = 1024;
                  // For an image over 1024 on either side, samplesize is 2 to the power
                  // ceil(log2(longest side / 1024)): 4000 by 3000 gives log2(3.91) = 1.97, ceil 2,
                  // so 4 and a 1000 by 750 bitmap; exactly 2048 gives 2 and 1024.
                  if (!(pic_width <= DESIREDWIDTH && pic_height <= DESIREDWIDTH))
                    samplesize = (int)
                        Math.pow(2, (int) Math.ceil(Math.log(DESIREDWIDTH / (double) Math.max(pic_height, pic_width)) / Math.log(0.5)));

                  BitmapFactory.Options options = new BitmapFactory.Options();
                  options.inSampleSize = samplesize;
                  // inSampleSize divides each side, so memory use falls by its square.
                  Bitmap bmp = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);

                  // The photo file is replaced by the downsampled bitmap as lossless PNG, though
                  // the name keeps its .jpg ending.
                  try (FileOutputStream out = new FileOutputStream(photo)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                  }

                  int orientation =
                      ei.getAttributeInt(
                          ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                  Bitmap rotatedBitmap = bmp;

                  // Only the three pure rotation tags are applied; mirrored or undefined
                  // orientations keep the bitmap as decoded.
                  switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                      rotatedBitmap = rotateBitmap(bmp, 90);
                      break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                      rotatedBitmap = rotateBitmap(bmp, 180);
                      break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                      rotatedBitmap = rotateBitmap(bmp, 270);
                      break;

                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                      rotatedBitmap = bmp;
                  }

                  // The rotated bitmap is both the preview and the page, while the file written
                  // above keeps the unrotated pixels.
                  imageView.setImageBitmap(rotatedBitmap);

                  imageView.setVisibility(View.VISIBLE);

                  // Type 1 marks an image page, as in the gallery branches.
                  PageItem pageItem = new PageItem();
                  pageItem.image = rotatedBitmap;
                  pageItem.type = 1;
                  
                  pageItems.add(pageItem);

                  
                }
              } else if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK && data != null) {

                // When getData is set, ClipData is not read at all; a multiple pick is handled
                // only when getData is null.
                if (data.getData() != null) {

                  Uri imageUri = data.getData();
                  Bitmap img = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                  imageView.setImageBitmap(img);
                  imageView.setVisibility(View.VISIBLE);
                  PageItem pageItem = new PageItem();
                  pageItem.image = img;
                  pageItem.type = 1;
                  pageItems.add(pageItem);

                } else if (data.getClipData() != null) {

                  ClipData clipData = data.getClipData();

                  // Each selected Uri becomes its own page in selection order, and the preview
                  // ends up showing the last one.
                  for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri imageUri = clipData.getItemAt(i).getUri();
                    Bitmap img = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                    imageView.setImageBitmap(img);
                    imageView.setVisibility(View.VISIBLE);
                    PageItem pageItem = new PageItem();
                    pageItem.image = img;
                    pageItem.type = 1;
                    pageItems.add(pageItem);
                  }
                }

              } else
                Toast.makeText(activity, "You haven't picked Image", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
              // Any failure, from a missing file to a decode or stream error, lands here with one
              // generic toast; pages added before the failure stay in the list.
              Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG)
                  .show();
            }
            
            // The loader runs after every result, cancelled and failed ones included.
            new MixedPageLoader(MixedPageActivity.this).run();
          }
        };
    run.run();
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {

      case 1:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {
          int result = grantResults[0];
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

  public void toggleFabMenu() {

    // Closing chains the animations: text first, then image when text ends, then camera when image
    // ends; each button is hidden only when its own animation finishes.
    if (fabMenuOpen) {
      final Animation textFlyReverse = AnimationUtils.loadAnimation(activity, R.anim.text_fly_reverse);
      final Animation cameraFlyReverse = AnimationUtils.loadAnimation(activity, R.anim.camera_fly_reverse);
      final Animation imageFlyReverse = AnimationUtils.loadAnimation(activity, R.anim.image_fly_reverse);
      final Animation rotationAddButton = AnimationUtils.loadAnimation(activity, R.anim.add_rotate_reverse);

      // setFillAfter keeps the add button at its end rotation, since a view animation otherwise
      // snaps back when it ends.
      rotationAddButton.setFillAfter(true);
      addPdfButton.startAnimation(rotationAddButton);

      textFlyReverse.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation p1) {
          }

          @Override
          public void onAnimationEnd(Animation p1) {
            fabText.setVisibility(View.GONE);
            fabImage.startAnimation(imageFlyReverse);
          }

          @Override
          public void onAnimationRepeat(Animation p1) {
          }
        });
      cameraFlyReverse.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation p1) {
          }

          @Override
          public void onAnimationEnd(Animation p1) {
            cameraButton.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation p1) {
          }
        });
      imageFlyReverse.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation p1) {
          }

          @Override
          public void onAnimationEnd(Animation p1) {
            fabImage.setVisibility(View.GONE);
            cameraButton.startAnimation(cameraFlyReverse);
          }

          @Override
          public void onAnimationRepeat(Animation p1) {
          }
        });

      // The flag flips at once, before the close chain finishes, so a tap during the animation
      // runs the open branch.
      fabMenuOpen = false;

      fabText.startAnimation(textFlyReverse);

    } else {

      Animation textFly = AnimationUtils.loadAnimation(activity, R.anim.text_fly);
      Animation cameraFly = AnimationUtils.loadAnimation(activity, R.anim.camera_fly);
      Animation imageFly = AnimationUtils.loadAnimation(activity, R.anim.image_fly);
      Animation rotationAddButton = AnimationUtils.loadAnimation(activity, R.anim.add_rotate);

      rotationAddButton.setFillAfter(true);
      addPdfButton.startAnimation(rotationAddButton);

      // Opening makes all three buttons visible first and starts their animations together, unlike
      // the chained close.
      fabImage.setVisibility(View.VISIBLE);
      cameraButton.setVisibility(View.VISIBLE);
      fabText.setVisibility(View.VISIBLE);

      cameraButton.startAnimation(cameraFly);
      fabImage.startAnimation(imageFly);
      fabText.startAnimation(textFly);

      fabMenuOpen = true;
    }
  }

  /**
   * createTempFile adds a random part to the timestamp prefix, so two captures within the same
   * second get distinct names; the pdf folder is made first when it does not exist yet.
   */
  public final File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss") .format(new Date()) + "_";
    // Photos go to files/pdf/ in app-private storage, the same folder PDFFilesPage lists.
    File storageDir = new File(activity.getFilesDir().getAbsolutePath() + "/pdf/");
    storageDir.mkdirs();
    Log.d(
        "Path", "createImageFile: " + activity.getFilesDir().getAbsolutePath());
    File image =
        File.createTempFile(
            timeStamp, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */);

    // photoPath is set as a side effect here; the camera result handler reads it.
    photoPath = image.getAbsolutePath();
    return image;
  }
}
