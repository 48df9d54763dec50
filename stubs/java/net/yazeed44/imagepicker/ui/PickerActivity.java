// Part of the image picker stand-in (net.yazeed44.imagepicker): an activity with no view of its own
// that opens the system image picker and hands the picked images, copied to files in the cache
// folder (file: URIs are used as they are), to the pending Picker's listener.
package net.yazeed44.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    public static Picker pending;
    private Picker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = pending;
        pending = null;
        if (picker == null) {
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.pickMode == Picker.PickMode.MULTIPLE_IMAGES);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (resultCode != RESULT_OK || data == null) {
            picker.pickListener.onCancel();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = picker.pickMode == Picker.PickMode.MULTIPLE_IMAGES ? picker.limit : 1;
        ArrayList<ImageEntry> images = new ArrayList<ImageEntry>();
        for (Uri uri : uris) {
            if (images.size() >= max) break;
            String path = toFile(uri);
            if (path != null) images.add(new ImageEntry(path));
        }
        picker.pickListener.onPickedSuccessfully(images);
    }

    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            File dir = new File(getCacheDir(), "picked");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment().replaceAll("[^\\w.-]", "_"));
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
