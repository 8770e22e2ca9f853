package com.minevan.guitarengineer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved .txt melodies in appFolder/Guitar_Engineer, the folder saveTextAndMidi writes
 * to, sorted by name. A tapped file is returned to MainActivity's onActivityResult as RESULT_OK
 * with its absolute path in the 'selectedfile' extra.
 */
public class FileListActivity extends Activity {

    ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the folder does not exist, and the list then stays empty.
        File[] found = new File(MainActivity.appFolder + "/", "Guitar_Engineer").listFiles();
        if (found != null) {
            Arrays.sort(found);
            for (File file : found) {
                if (file.isFile() && file.getName().endsWith(".txt")) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("selectedfile", files.get(position).getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);
    }
}
