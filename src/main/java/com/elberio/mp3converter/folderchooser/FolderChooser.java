package com.elberio.mp3converter.folderchooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elberio.mp3converter.R;

import app.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user walk the folders, starting at the output folder, and returns the chosen folder's
 * absolute path in the extra "Path". The title comes from the extra "EXTRA_TITLE".
 */
public class FolderChooser extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String UP = "..";

    private File currentDir;
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("EXTRA_TITLE"));

        Button chooseButton = new Button(this);
        chooseButton.setText(R.string.action_choose_folder);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("Path", currentDir.getAbsolutePath()));
                finish();
            }
        });
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(chooseButton);
        layout.addView(listView);
        setContentView(layout);

        File outputDir = MediaUtils.getOutputDir(this);
        showFolder(outputDir.isDirectory() ? outputDir : new File(MediaUtils.downloadDir));
    }

    private void showFolder(File dir) {
        currentDir = dir;
        getSupportActionBar().setSubtitle(dir.getAbsolutePath());
        names.clear();
        // The output folder is stored relative to downloadDir, so the user stays at or below it.
        if (dir.getParentFile() != null && !dir.equals(new File(MediaUtils.downloadDir))) {
            names.add(UP);
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    names.add(child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = names.get(position);
        showFolder(name.equals(UP) ? currentDir.getParentFile() : new File(currentDir, name));
    }
}
