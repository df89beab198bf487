/*
 * Collects camera photos as page bitmaps and turns them into one PDF in the app's private pdf
 * directory. onCreate asks for missing permissions and opens the camera at once. launchCamera
 * creates a target file, records its path in imagePath and starts the capture with request code
 * 1888. onActivityResult reads that file back, downsamples it, rewrites it, turns it upright from
 * its EXIF orientation, shows it and appends it to bitmaps. The Done button writes each non-null
 * bitmap in list order as one page, deletes non-PDF files in the directory and finishes the
 * activity.
 */
package com.callerex.simpledocumentscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.pages.CameraShotsLoader;
import app.pages.ImageAdapter;
import app.pages.drag.DragStarter;
import app.pages.drag.ListStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakeCameraShotsActivity extends AppCompatActivity implements ListStore, DragStarter {

    /**
     * Pages in PDF order. updateList replaces this reference, so onActivityResult appends to, and
     * Done reads, whichever list was set last.
     */
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * self and activity both hold this activity, for use inside the anonymous listeners where this
     * refers to the listener.
     */
    public TakeCameraShotsActivity self;
    public RecyclerView recyclerView;
    public ImageAdapter pageAdapter;
    public ImageView imageView;

    public Button takeMoreButton;
    public Button doneButton;


    public ItemTouchHelper itemTouchHelper;


    public Activity activity;
    /**
     * Set by createImageFile before each capture and read back in onActivityResult; pdfPath keeps
     * the most recently written PDF path.
     */
    public String imagePath;
    public String pdfPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.take_more_images);

        self = this;

        imageView = findViewById(R.id.ivSelectedImage);

        recyclerView = findViewById(R.id.rvImages);
        takeMoreButton = findViewById(R.id.bTakeMore);
        doneButton = findViewById(R.id.bDone);

        // Thumbnails are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        activity = this;

        // The platform serves one permission request at a time, so storage and camera are asked
        // for together, with request code 1.
        List<String> permissions = new ArrayList<String>();
        // request permission to use files
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Storage permissions are only requested when no rationale is due.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // A permission whose rationale is due, as after an earlier denial, is left out of
                // the list, so this screen does not ask for it again.
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }

        // Request permission for camera
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }
        // When nothing is missing no dialog appears; otherwise the answer comes back to
        // onRequestPermissionsResult under request code 1.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }


        takeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts one more capture; the photo is only added once onActivityResult
                // handles it.
                launchCamera();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the field at click time, so a list installed by updateList is the one that
                // gets saved.
                List<Bitmap> bitmaps = self.bitmaps;

                PdfDocument document = new PdfDocument();
                // PDF page numbers start at 1 and advance only for pages actually written, because
                // null entries are skipped before the increment.
                int pageNo = 1;
                // Each page takes the bitmap's pixel size as its size in PDF points, so a 1000 by
                // 750 photo gives a 1000 by 750 point page with the bitmap drawn unscaled.
                for (Bitmap bitmap : bitmaps) {

                    if (bitmap == null)
                        continue;

                    // Create page description
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            bitmap.getWidth(),
                            bitmap.getHeight(), pageNo).create();

                    // Start the page
                    PdfDocument.Page page = document.startPage(pageInfo);

                /*
                Canvas has high level drawing functions which allows to put Bitmap or
                Paths on the canvas that in turn can be used to create the page content.
                 */
                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();

                    paint.setColor(Color.parseColor("#ffffff"));
                    // drawPaint fills the whole page white before the photo is drawn over it from
                    // the top-left corner.
                    canvas.drawPaint(paint);

                    // Adding Bitmap to canvas
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

                    paint.setColor(Color.BLUE);
                    canvas.drawBitmap(bitmap2, 0, 0, null);

                    // Close the page
                    document.finishPage(page);

                    pageNo = pageNo + 1;

                }

            /*
            Remove leftover non-PDF files from the pdf directory
             */

                try {
                    File path = new File(getFilesDir().getAbsolutePath() + "/pdf/");
                    // listFiles returns null when the directory does not exist yet; the exception
                    // from the loop is then caught and only logged, and the directory is created
                    // below.
                    File[] files = path.listFiles();

                    for (int i = 0; i < files.length; i++) {
                        // Only names ending in .pdf survive, so the captured .jpg files from
                        // createImageFile are deleted here; their pixels already live in memory in
                        // bitmaps.
                        if(!files[i].getName().endsWith(".pdf")){
                            files[i].delete();
                        }
                    }
                } catch (Exception ee) {
                    Log.e("Open File Error", "createPdf: " + ee.getMessage());

                }

                String dir = getFilesDir().getAbsolutePath() + "/pdf/";
                File file = new File(dir);

            /*
            If the directory does not exist then create it
            */
                if (!file.exists()) {
                    file.mkdirs();
                }


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date date = new Date();
                // The name has one-second resolution: two saves in the same second share a path,
                // and the later write replaces the earlier file.
                pdfPath = dir + formatter.format(date) + ".pdf";
                Toast.makeText(activity, pdfPath, Toast.LENGTH_LONG).show();

                File toFile = new File(pdfPath);

                // try-with-resources closes the stream even if writeTo throws. After an
                // IOException the toast shows the error, and the document is still closed and the
                // activity still finished.
                try (FileOutputStream out = new FileOutputStream(toFile)) {
                    document.writeTo(out);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                }

            /*
            Close the document
             */
                document.close();

                activity.finish();
            }
        });

        // The camera opens as soon as the screen is created, without waiting for the permission
        // answer.
        launchCamera();

    }

    /**
     * Rotates through a Matrix; createBitmap fits the output to the rotated bounds, so for 90 or
     * 270 degrees a 1000 by 750 bitmap comes back 750 by 1000. filter=true smooths the resampled
     * pixels.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper must be set before any drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void updateList(List<Bitmap> bitmaps) {
        // Keeps the caller's list object itself, so later changes made to that list show up in the
        // saved PDF.
        this.bitmaps = bitmaps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        int targetSize = 1024;

        Runnable r = new Runnable() {
            public void run() {

                try {
                    // Only a successful result of the capture started by launchCamera is handled;
                    // a cancelled capture or any other request code shows the "haven't picked"
                    // toast.
                    if (requestCode == 1888 && resultCode == RESULT_OK) {


                        // When no capture file was created imagePath stays null, and nothing is
                        // added and no toast appears.
                        if (imagePath != null) {

                            File imageFile = new File(imagePath);

                            int inSampleSize = 1;

                            ExifInterface ei = new ExifInterface(imagePath);

                            // A missing EXIF size reads as 0, which skips downsampling below. A
                            // non-numeric value makes parseLong throw, which lands in the catch
                            // and its toast.
                            long width = Long.parseLong(ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) == null ? "0" : ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                            long height = Long.parseLong(ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) == null ? "0" : ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

                            if (width > targetSize || height > targetSize) {

                                // Picks the smallest power of two that brings the longest side to
                                // targetSize or below. For 4000 by 3000: 1024/4000 = 0.256, and
                                // log(0.256)/log(0.5) ≈ 1.97. ceil gives 2, so inSampleSize = 4
                                // and the photo decodes at 1000 by 750. A longest side of 2048
                                // gives exactly 1, so 2.
                                inSampleSize = (int) Math.pow(2, (int) Math.ceil(Math.log(targetSize /
                                        (double) Math.max(height, width)) / Math.log(0.5)));
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = inSampleSize;

                            // decodeFile returns null when the file cannot be decoded; compress on
                            // null then throws, and the catch turns that into a toast.
                            Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

                            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                                // The reduced bitmap overwrites the captured file, so the file on
                                // disk shrinks to the decoded size.
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                // PNG is a lossless format, the compression factor (100) is ignored
                                out.flush();
                            }

                            Bitmap rotatedBitmap = scaledBitmap;

                            // ei parsed the original JPEG before it was overwritten above. The
                            // PNG carries no EXIF, so this orientation comes from the camera's
                            // file.
                            int rotation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            // Orientations other than the three plain rotations leave the bitmap
                            // as decoded; this includes mirrored ones and UNDEFINED.
                            switch (rotation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotatedBitmap = rotateBitmap(scaledBitmap, 90);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotatedBitmap = rotateBitmap(scaledBitmap, 180);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotatedBitmap = rotateBitmap(scaledBitmap, 270);
                                    break;
                            }

                            imageView.setImageBitmap(rotatedBitmap);

                            // Appended after display, so each new capture becomes the last page.
                            bitmaps.add(rotatedBitmap);
                        }

                    } else {
                        Toast.makeText(activity, "You haven't picked Image",
                                Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG)
                            .show();
                }

                // Runs whether or not a photo was added, with this activity as its argument.
                new CameraShotsLoader(self).run();

            }
        };
        // run is called directly rather than on a new thread, so decoding, rewriting and rotating
        // finish on the calling thread before super.onActivityResult runs.
        r.run();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {

        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);

        // Code 1 matches the combined request made in onCreate; grantResults follows the order of
        // the permissions array sent there.
        if (requestCode == 1 &&
                grantResults.length > 0) {

            int grantResult = grantResults[0];
        }

        if (requestCode == 100 &&
                grantResults.length > 0) {

            int grantResult = grantResults[0];
        }
    }

    /**
     * If no camera app resolves the intent, nothing happens. If the file cannot be created, a toast
     * says something went wrong and the camera does not open.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority, the package name plus ".provider", covers the file's directory.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        photoFile);
                // EXTRA_OUTPUT makes the camera app write the full photo into photoFile instead of
                // returning a thumbnail. That is why onActivityResult reads imagePath and ignores
                // data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 1888);
            }
        }
    }

    /**
     * createTempFile inserts a unique part between the prefix and the suffix, so two shots in the
     * same second do not collide. The file lands in files/pdf/ and is removed by the cleanup on
     * Done. The directory is made first when it does not exist yet, as on a fresh install.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile needs a prefix of at least three characters, which "JPEG_" plus the
        // timestamp always meets.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(activity.getFilesDir().getAbsolutePath() + "/pdf/");
        storageDir.mkdirs();
        Log.d("Path", "createImageFile: " + activity.getFilesDir().getAbsolutePath());
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read in onActivityResult
        imagePath = image.getAbsolutePath();
        return image;
    }


}
