/*
 * Opens the system share chooser for the swiped PDF, passing it as a content URI from a
 * FileProvider with read permission granted to the receiving app.
 */
package app.pages;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.callerex.simpledocumentscanner.PDFFilesPage;
import com.callerex.simpledocumentscanner.PDFFilesPage.SwipeCallback;

import java.io.File;
import java.net.URLConnection;

public class ShareFileAction implements SwipeButtonsCallback.ButtonActionListener {
    public final SwipeCallback fileMenu;

    public ShareFileAction(SwipeCallback fileMenu) {
        this.fileMenu = fileMenu;
    }

    @Override
    public void onAction(int position) {
        // The path is rebuilt under the app's files directory in a pdf folder, using only the
        // listed file's name.
        String pdfFilePath = fileMenu.pdfFilesPage.activity.getFilesDir()
                .getAbsolutePath() + "/pdf/" + fileMenu.pdfFilesPage.pdfFiles[position].getName();
        File file = new File(pdfFilePath);
        PDFFilesPage parent = fileMenu.pdfFilesPage;
        // The authority is the package name plus ".provider", which has to match the FileProvider
        // declared for the app.
        Uri fileUri = FileProvider.getUriForFile(parent.activity, parent.activity.getPackageName() +
                ".provider", file);

        // Create a ShareIntent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Grant read permission on the file URI
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is guessed from the file name's extension.
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        parent.activity.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }
}
