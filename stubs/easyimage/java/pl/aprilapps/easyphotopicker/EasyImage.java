// Stand-in for the EasyImage picker library (pl.aprilapps.easyphotopicker), which no registry here
// serves: the calls the app makes, done with the system's own document chooser. Written for this
// project from the app's calls; not the library's code.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public final class EasyImage {
    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    private static final int REQUEST_PICK = 0x7461;
    private static String folderName = "EasyImage";
    private static int pickType;

    private EasyImage() { }

    /** Where picked images are copied: a folder of that name in the app's own pictures folder. */
    public static final class Configuration {
        public Configuration setImagesFolderName(String name) {
            folderName = name;
            return this;
        }

        /** Picked images stay in the app's own folder here; the flag is kept for the caller. */
        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    /** Opens the system chooser for an image or document; type comes back with the result. */
    public static void openChooserWithDocuments(Activity activity, String chooserTitle, int type) {
        pickType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_PICK);
    }

    /** Copies the picked file into the app's folder and hands it to the callback; other results are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.onCanceled(ImageSource.DOCUMENTS, pickType);
            return;
        }
        try {
            Uri uri = data.getData();
            File folder = new File(activity.getExternalFilesDir("Pictures"), folderName);
            folder.mkdirs();
            String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
            File copy = new File(folder, System.currentTimeMillis() + "_" + name);
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            callback.onImagesPicked(Collections.singletonList(copy), ImageSource.DOCUMENTS, pickType);
        } catch (Exception e) {
            callback.onImagePickerError(e, ImageSource.DOCUMENTS, pickType);
        }
    }
}
