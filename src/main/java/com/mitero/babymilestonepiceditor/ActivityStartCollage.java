/*
 * Serves as the start screen. On create it copies the babylife asset tree into internal storage,
 * and its buttons open ActivityCustomGallery with a minimum and maximum number of picks. The
 * picked paths come back under res_key and are stored in the static selectedImagePaths, where the
 * editor that matches the request code reads them.
 */
package com.mitero.babymilestonepiceditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Home screen: picks one photo for the single-photo editor, several for the collage editor, or
 * opens the saved collages. The bundled stickers and fonts are copied to files/babylife on create.
 */
public class ActivityStartCollage extends Activity {

    /**
     * Set when the user leaves with back, so a new launch skips the splash wait.
     */
    public static boolean exitApp = false;
    /**
     * The paths the gallery returned; the editors open them.
     */
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();

    /**
     * On a result for PICK_SINGLE the single-photo editor opens; any other request code opens the
     * collage editor.
     */
    static final int PICK_SINGLE = 201, PICK_COLLAGE = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_collage);
        copyAssets("babylife");
        // Exactly one photo for editing, two to eight for a collage.
        findViewById(R.id.start_photo).setOnClickListener(view -> openGallery(1, 1, PICK_SINGLE));
        findViewById(R.id.start_collage).setOnClickListener(view -> openGallery(2, 8, PICK_COLLAGE));
        findViewById(R.id.start_mycollages).setOnClickListener(
                view -> startActivity(new Intent(this, ActivityMyCollages.class)));
    }

    private void openGallery(int minSelect, int maxSelect, int requestCode) {
        Intent intent = new Intent(this, ActivityCustomGallery.class);
        intent.putExtra("min_selimg", minSelect);
        intent.putExtra("max_selimg", maxSelect);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery or missing data opens nothing and keeps the previous paths.
        if (resultCode == RESULT_OK && data != null) {
            selectedImagePaths = data.getStringArrayListExtra("res_key");
            startActivity(new Intent(this, requestCode == PICK_SINGLE
                    ? ActivityEditorSinglePhoto.class : ActivityEditorMultiPhoto.class));
        }
    }

    @Override
    public void onBackPressed() {
        exitApp = true;
        super.onBackPressed();
    }

    /**
     * Copies an asset folder into the app's files folder; files already there are kept.
     */
    private void copyAssets(String path) {
        try {
            // An asset path that lists children is a folder and is walked recursively; one that
            // lists none is copied as a file, so babylife/fontlist/a.ttf lands at
            // files/babylife/fontlist/a.ttf.
            String[] names = getAssets().list(path);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    copyAssets(path + "/" + name);
                }
                return;
            }
            File target = new File(getFilesDir(), path);
            if (target.exists()) {
                return;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = getAssets().open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // Each recursive call has its own catch, so a failure is logged and skips only this
            // path while the caller's loop goes on with the next name.
            e.printStackTrace();
        }
    }
}
