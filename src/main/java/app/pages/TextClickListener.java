/*
 * Puts the tapped row's text into the text page's input field.
 */
package app.pages;

import android.view.View;

import com.callerex.simpledocumentscanner.TextPage;

public class TextClickListener implements View.OnClickListener {

    public final TextItemAdapter adapter;
    public final String text;

    public TextClickListener(TextItemAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // A null activity makes the click do nothing; otherwise the activity is cast to TextPage.
        if (adapter.activity != null)
            ((TextPage)adapter.activity).textInput.setText(text);
    }
}
