/*
 * Edits the save folder. The field starts from AppState.storageLocation, and saving writes both
 * the preference and the in-memory copy. That way the other screens in this run and later runs see
 * the same folder.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;

/**
 * Shows the folder that cropped photos are saved into and lets the user change it.
 */
public class Setting extends Activity implements View.OnClickListener {

    EditText folderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        folderText = (EditText) findViewById(R.id.etFolder);
        folderText.setText(AppState.storageLocation);
        findViewById(R.id.btnSaveFolder).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String folder = folderText.getText().toString().trim();
        // Only blank input is refused. The text is not checked as a path, and the folder is not
        // created here; CropActivity creates it when it saves.
        if (folder.isEmpty()) {
            Toast.makeText(this, "Enter a folder first", Toast.LENGTH_SHORT).show();
            return;
        }
        Preferencemanager.setStorageLocation(folder);
        AppState.storageLocation = folder;
        Toast.makeText(this, "Photos will be saved in " + folder, Toast.LENGTH_SHORT).show();
    }
}
