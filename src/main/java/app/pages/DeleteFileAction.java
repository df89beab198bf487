/*
 * Deletes the swiped PDF file and reloads the file list, run when the Delete swipe button is
 * tapped.
 */
package app.pages;

import com.callerex.simpledocumentscanner.PDFFilesPage.SwipeCallback;

public class DeleteFileAction implements SwipeButtonsCallback.ButtonActionListener {

    public final SwipeCallback fileMenu;

    public DeleteFileAction(SwipeCallback fileMenu) {
        this.fileMenu = fileMenu;
    }

    @Override
    public void onAction(int position) {
        fileMenu.pdfFilesPage.pdfFiles[position].delete();
        // Reloading after the delete lets the list reflect the removed file.
        fileMenu.pdfFilesPage.loadPdfFiles();
    }
}
