/*
 * Asks for a file name and one of four type labels, then reports the choice through a Message
 * supplied by the caller. The name field starts as the base name plus the chosen label, and
 * changing the type rewrites it only while the field still holds the text the dialog last
 * generated. Save puts the text in obj and the spinner index in arg1, sends the message and
 * closes; cancel just closes.
 */
package com.elberio.mp3converter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class SaveFileDialog extends Dialog {
    private Spinner typeSpinner;
    /**
     * Index of the label used in the text last written to the field; updateFilename rebuilds that
     * text to tell whether the user has edited it.
     */
    private int selectedTypePosition;
    private EditText filenameField;
    private Message resultMessage;
    private ArrayList<String> ringtoneTypes;
    private String baseName;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // obj gets the field's Editable, not a String copy.
            resultMessage.obj = filenameField.getText();
            resultMessage.arg1 = typeSpinner.getSelectedItemPosition();
            // The Message must have a target Handler; it is delivered there and then the dialog
            // closes.
            resultMessage.sendToTarget();
            dismiss();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            dismiss();
        }
    };

    public SaveFileDialog(Context ctx, Resources res, String audioName, Message msg) {
        super(ctx);
        setContentView(R.layout.dialog_save);
        setTitle(res.getString(R.string.file_save_title));

        // The order sets the index sent in arg1: 0 music, 1 alarm, 2 notification, 3 ringtone.
        ringtoneTypes = new ArrayList<>();
        ringtoneTypes.add(res.getString(R.string.type_music));
        ringtoneTypes.add(res.getString(R.string.type_alarm));
        ringtoneTypes.add(res.getString(R.string.type_notification));
        ringtoneTypes.add(res.getString(R.string.type_ringtone));

        filenameField = findViewById(R.id.filename);
        baseName = audioName;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, ringtoneTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner = findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(3);

        // Kept equal to the spinner's initial index 3 so the first generated text and later
        // comparisons use the same label.
        selectedTypePosition = 3;
        // false writes the field unconditionally, giving base name, a space, then the ringtone
        // label.
        updateFilename(false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                updateFilename(true);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.save).setOnClickListener(saveClickListener);
        findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
        resultMessage = msg;
    }

    /**
     * Update the filename in the edit field, based on the type spinner.
     * Only updates the field if the filename hasn't been already modified by the user.
     *
     * @param userEdited Whether to leave a filename that the user has changed as it is
     */
    private void updateFilename(boolean userEdited) {
        // Example: base "Song" and the field holds "Song " plus label 1; picking index 2 matches,
        // so the field gets label 2 and the index becomes 2. If the user typed "My tone", nothing
        // matches and both the field and the stored index stay.
        if (!userEdited || (baseName + " " + ringtoneTypes.get(selectedTypePosition)).contentEquals(filenameField.getText())) {
            int spinnerPos = typeSpinner.getSelectedItemPosition();
            String ringtoneType = ringtoneTypes.get(spinnerPos);
            filenameField.setText(baseName + " " + ringtoneType);
            selectedTypePosition = typeSpinner.getSelectedItemPosition();
        }
    }
}
