/*
 * Gathers static helpers that other classes call directly: a short toast, a network check, a
 * static map image URL built from coordinates, a vibration, per-media folders on external storage,
 * and first-launch detection. createFileIfNotExist maps a Constant message type and action to a
 * folder under Constant.DIRECTORY_NAME and creates that folder on demand. isFirstLaunch depends on
 * a marker file in app-private storage: if the file is missing on a call, that call reports a
 * first launch and writes the file, so later calls report false.
 */
package com.welnetia.tangopartner.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * **********************************************
 * Set Util class
 */
public class Util {
    public static final String URL_STORAGE_REFERENCE = "gs://YOUR_STORAGE_BUCKET";
    public static final String FOLDER_STORAGE_IMG = "images";
    public static final String FOLDER_STORAGE_Audio = "audio";
    /**
     * Name of the marker file in the app's files directory that isFirstLaunch checks and writes.
     */
    private static final String INSTALLATION = "INSTALLATION";
    public static void initToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when an active network exists and reports both available and connected; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean verificaConexao(Context context) {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }
    public static String local(String lat, String lon) {
        // Centres the map on the given point at zoom 18 and 280x280 size, with a red marker on the
        // same point; lat and lon go in unencoded, e.g. ("10.5","20.1") gives center=10.5,20.1 and
        // markers=color:red|10.5,20.1.
        String local = "https://maps.googleapis.com/maps/api/staticmap?center=";
        local += lat + ",";
        local += lon + "&zoom=18&size=";
        String tamanho = "280x280";
        local += tamanho + "&markers=color:red|";
        local += lat + "," + lon;
        return local;
    }

    public static void vibration(Context context) {
        // Requires the VIBRATE permission; the duration comes from
        // Constant.VIBRATION_TIME_DURATION.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(Constant.VIBRATION_TIME_DURATION);
    }

    /**
     * Image and ShareImg map to lorryImages, Audio to lorryAudio, Gif to lorryGIF, Video to
     * lorryVideo and Recording to lorryRecording, with Sent and Download giving the same folder.
     * Profile maps to lorryProfile without reading action.
     */
    public static File createFileIfNotExist(String message_type, final String action) {
        File dir = null;

        if (message_type.equalsIgnoreCase(Constant.IMAGE)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryImages");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryImages");
            }
        } else if (message_type.equalsIgnoreCase(Constant.AUDIO)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryAudio");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryAudio");
            }
        } else if (message_type.equalsIgnoreCase(Constant.GIF)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryGIF");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryGIF");
            }
        } else if (message_type.equalsIgnoreCase(Constant.VIDEO)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryVideo");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryVideo");
            }
        } else if (message_type.equalsIgnoreCase(Constant.RECORDING)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryRecording");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryRecording");
            }
        } else if (message_type.equalsIgnoreCase(Constant.PROFILE)) {
            dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryProfile");

        } else if (message_type.equalsIgnoreCase(Constant.EVENT_IMG_SHARE)) {
            if (action.equalsIgnoreCase(Constant.SENT)) {
                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryImages");

            } else  if (action.equalsIgnoreCase(Constant.DOWNLOAD)) {

                dir = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME + "/lorryImages");
            }
        }
        // An unknown type or action leaves dir null, and a failed mkdirs also returns null, so
        // callers must null-check before building file paths.
        if (dir == null) {
            return null;
        }
        // mkdirs also creates the missing lorry parent; an existing folder is returned as is.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        return dir;
    }

    /**
     * Synchronized on the class, so two threads in one process can't both find the file missing
     * and both report a first launch.
     */
    public synchronized static boolean isFirstLaunch(Context context) {
        boolean isFirstLaunch;
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                isFirstLaunch = true;
                // Writing the marker at once makes later calls, including after a restart, return
                // false until app data is removed.
                writeInstallationFile(installation);

            } else {
                isFirstLaunch = false;
            }
            readInstallationFile(installation);
            return isFirstLaunch;
        } catch (Exception e) {
            // Any IO failure surfaces as an unchecked RuntimeException instead of a boolean
            // result.
            throw new RuntimeException(e);
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // The buffer is sized to the file length; the file from writeInstallationFile holds a
            // 36-character UUID string.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            // Random content; isFirstLaunch only tests whether the file exists.
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        }
    }
}
