package app.pages;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringHelper;

import com.callerex.simpledocumentscanner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.List;

/**
 * Custom {@link RecyclerView.Adapter} for the list of PDF files.
 */
public class PdfFileAdapter extends RecyclerView.Adapter {

    /** Collection/list of PDF files to display */
    public List<File> files;

    /** Current context/page that this adapter is being used in */
    public Context context;

    /**
     * Custom {@link RecyclerView.ViewHolder} for a single {@link RecyclerView} item.
     *
     * @see RecyclerView.ViewHolder
     * @see #files
     */
    public class PdfFileViewHolder extends RecyclerView.ViewHolder {

        /** The TextView that displays the pdf file name */
        public TextView nameView;

        /** The TextView that displays the pdf file's date modified */
        public TextView dateView;

        /** The TextView that displays the pdf file's size */
        public TextView sizeView;

        /** The ImageView that displays a pdf icon representing the file */
        public ImageView iconView;

        /** The View containing the pdf file's data */
        public View itemView;

        /**
         * Constructor for PdfFileViewHolder.
         *
         * @param itemView The View containing the pdf file's data
         */
        public PdfFileViewHolder(View itemView) {
            // Both lookups must match ids in the pdf_file_item layout; findViewById returns null
            // for a missing id, and onBindViewHolder would then throw.
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            dateView = itemView.findViewById(R.id.tvDateModified);
            sizeView = itemView.findViewById(R.id.tvSize);
            iconView = itemView.findViewById(R.id.ivIcon);
            this.itemView = itemView;
        }
    }

    /**
     * Constructor for PdfFileAdapter
     *
     * @param files Collection/list of PDF files to display
     * @param context Current context/page that this adapter is being used in
     */
    public PdfFileAdapter(List<File> files, Context context, Activity activity) {
        // The list is kept by reference, so a caller that changes it afterwards must notify this
        // adapter.
        this.files = files;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.pdf_file_item, parent, false); //Set the view
        PdfFileViewHolder pdfFileViewHolder = new PdfFileViewHolder(view); //Create the view holder
        return pdfFileViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfFileViewHolder pdfFileViewHolder = (PdfFileViewHolder)holder;
        // position must be below files.size(), which getItemCount reports.
        File pdfFile = files.get(position);

        //Set the name
        pdfFileViewHolder.nameView.setText(pdfFile.getName());

        //Set the date modified
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // lastModified() gives 0 for a missing file, so such a row shows the epoch in the device's
        // time zone.
        String dateTime = sdf.format(pdfFile.lastModified());
        dateTime = StringHelper.newBuilder("Last Modified: ")
                .append(dateTime) //Date modified
                .toString(); //Set the date modified display text
        pdfFileViewHolder.dateView.setText(dateTime);

        //Set the display icon
        pdfFileViewHolder.iconView.setImageResource(R.drawable.pdficon);

        //Set the file size
        long fileSizeBytes = pdfFile.length(); //Get the file size
        String sizeText = ""; //File size text to be displayed
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value maps to Long.MAX_VALUE to
        // keep absFileSize non-negative.
        long absFileSize = fileSizeBytes == Long.MIN_VALUE ? //Check if file size was set to min value
                            Long.MAX_VALUE : Math.abs(fileSizeBytes); //Convert it to max value or just set it to absolute value
        //Check if file is in bytes
        if (absFileSize < 1024)
            sizeText = fileSizeBytes + " B"; //File size in bytes with its unit
        else {
            //Get the file size unit and convert the size to it
            StringCharacterIterator ci = new StringCharacterIterator("KMGTPE");
            // Each loop pass drops 10 bits and moves ci one letter along "KMGTPE". The final
            // division by 1024.0 in the format is one more step, so the letter shown is always one
            // unit above the shifts made.
            long tmpAbsFileSize = absFileSize;
            for (int i = 40; i >= 0 && absFileSize > (0xfffccccccccccccL >> i); i -= 10) {
                tmpAbsFileSize >>= 10;
                ci.next();
            }
            // Puts back the sign of the original length. Example: 1536 bytes takes no loop pass
            // and formats as 1536 / 1024.0 = 1.5 with the letter K, giving "1.5 KiB".
            // String.format uses the default locale, so the decimal separator can differ.
            tmpAbsFileSize *= Long.signum(fileSizeBytes);
            //Set the file size text
            sizeText = String.format("%.1f %ciB", tmpAbsFileSize / 1024.0, ci.current());
        }
        pdfFileViewHolder.sizeView.setText(sizeText);

        //Set the view open buttons
        pdfFileViewHolder.itemView.setOnClickListener(new OpenPdfClickListener(this, pdfFile));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
