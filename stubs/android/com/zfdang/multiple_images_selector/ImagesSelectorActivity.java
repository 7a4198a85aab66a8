// Stand-in for multiple-images-selector (not served here): an image picker listing the image files
// in the device's Pictures and DCIM folders; Done returns RESULT_OK with the chosen absolute paths
// in the ArrayList<String> extra "selector_results".
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagesSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 694;
    private static final String CAMERA_ROW = "\uD83D\uDCF7 Take a photo";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private TextView header;
    private int max;
    private boolean showCamera;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        max = Math.max(1, in.getIntExtra("selector_max_image_number", 9));
        long minSize = in.getIntExtra("selector_min_image_size", 0);
        showCamera = in.getBooleanExtra("selector_show_camera", false);
        ArrayList<String> initial = in.getStringArrayListExtra("selector_initial_selected_list");

        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (f.length() >= minSize && !paths.contains(f.getAbsolutePath())) paths.add(f.getAbsolutePath());
        }
        if (initial != null) {
            for (String p : initial) if (p != null && !paths.contains(p)) paths.add(p);
        }

        List<String> rows = new ArrayList<>();
        if (showCamera) rows.add(CAMERA_ROW);
        for (String p : paths) rows.add(new File(p).getName() + "\n" + p);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(this);
        header.setPadding(pad, pad, pad, pad);
        header.setTextSize(18);
        root.addView(header);
        TextView empty = new TextView(this);
        empty.setText("No images found");
        empty.setPadding(pad, pad, pad, pad);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        list.setEmptyView(empty);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithResults(selected()));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (initial != null) {
            for (String p : initial) {
                int i = paths.indexOf(p);
                if (i >= 0 && selected().size() < max) list.setItemChecked(row(i), true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (showCamera && position == 0) {
                list.setItemChecked(0, false);
                takePhoto();
                return;
            }
            if (list.isItemChecked(position) && selected().size() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + max + " images", Toast.LENGTH_SHORT).show();
            }
            updateHeader();
        });
        updateHeader();
    }

    private int row(int pathIndex) {
        return showCamera ? pathIndex + 1 : pathIndex;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) collect(f, out);
            } else {
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp")
                        || n.endsWith(".gif") || n.endsWith(".bmp")) out.add(f);
            }
        }
    }

    private ArrayList<String> selected() {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) if (list.isItemChecked(row(i))) out.add(paths.get(i));
        return out;
    }

    private void updateHeader() {
        header.setText("Select images (" + selected().size() + "/" + max + ")");
    }

    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ArrayList<String> out = selected();
            if (out.size() >= max) out.remove(out.size() - 1);
            out.add(cameraFile.getAbsolutePath());
            finishWithResults(out);
        }
    }

    private void finishWithResults(ArrayList<String> results) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, data);
        finish();
    }
}
