/*
 * PagerAdapter that builds one page per StockImagePoJo path. Paths ending in jpeg, png or jpg are
 * loaded into an ImageView with Glide. Other paths show the file name with an icon chosen by
 * extension, plus an open text whose click launches an ACTION_VIEW viewer. A local file is sent as
 * a FileProvider content URI or a file URI, with a MIME type from MimeTypeMap or from
 * DataBaseHelper's lookup. A path with no file behind it is parsed as a URI and handed to any app
 * that accepts it. The adapter saves no state, so pages are always rebuilt from IMAGES.
 */
package com.PelvoLor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.Melvero.Helperfunctions;
import com.bumptech.glide.Glide;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.io.File;
import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter implements View.OnTouchListener {

    private ArrayList<StockImagePoJo> IMAGES;
    private LayoutInflater inflater;
    private Activity context;
    boolean isFirstTouch;

    public SlidingImage_Adapter(Activity context, ArrayList<StockImagePoJo> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
        isFirstTouch = true;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it from the
        // container is enough.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_layout_new, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        TextView txtFileName = (TextView) imageLayout.findViewById(R.id.txt_files_docs);
        TextView txt = (TextView) imageLayout.findViewById(R.id.open_txt_files);

        Log.d("onImage", "Path " + IMAGES.get(position).getImagePath());
        // A null path becomes "" so the substring calls cannot throw; an empty extension never
        // matches the image branch, so Glide never receives null.
        String path = IMAGES.get(position).getImagePath() == null ? "" : IMAGES.get(position).getImagePath();
        // Takes the text after the last dot, compared ignoring case, so "report.PDF" gives "PDF".
        // With no dot, lastIndexOf gives -1 and the whole path is the extension, which falls
        // through to the generic icon.
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")) {
            Glide
                    .with(context)
                    .load(IMAGES.get(position).getImagePath())
                    .error(context.getResources().getDrawable(R.drawable.warning))
                    .into(imageView);
            txtFileName.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            txtFileName.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Takes the text after the last "/", or the whole path if there is none.
            String name = path.substring(path.lastIndexOf("/") + 1);
            txtFileName.setText(name);
            if (ext.equalsIgnoreCase("pdf")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pdf, 0, 0, 0);
            } else if (ext.equalsIgnoreCase("xls")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xls, 0, 0, 0);
            } else if (ext.equalsIgnoreCase("txt")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.txt, 0, 0, 0);
            } else if (ext.equalsIgnoreCase("doc")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc, 0, 0, 0);
            } else if (ext.equalsIgnoreCase("ppt")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ppt, 0, 0, 0);
            } else if (ext.equalsIgnoreCase("csv")) {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.csv, 0, 0, 0);
            } else {
                txtFileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_division, 0, 0, 0);
            }
            // The File is captured by the click listener, and exists() is checked at click time
            // rather than when the page is built.
            File file = new File(path);
            txt.setOnClickListener(view1 -> {
                // A null path or a path of "-1" gets the same "Path not found" alert as each
                // other.
                if (IMAGES.get(position).getImagePath() == null) {
                    Helperfunctions.open_alert_dialog(context, "Path not found", "Unable to open file.");
                } else if (IMAGES.get(position).getImagePath().equals("-1")) {
                    Helperfunctions.open_alert_dialog(context, "Path not found", "Unable to open file.");
                } else if (file.exists()) {
                    Log.d("fileStock", "File exisit " + file.getAbsolutePath());
                    try {
                        // The extension is taken again from the file name's last dot-separated
                        // part, and that is what the MIME type is looked up by.
                        String[] separated = name.split("\\.");
                        String ext1 = separated[separated.length - 1];
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext1);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Lets the receiving app read the content URI that is passed to it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (type != null) {
                            Log.d("isMIMAvailable", "yes");
                            // Above API M, a content URI is built with the authority packageName +
                            // ".fileprovider". FileProvider throws IllegalArgumentException if no
                            // provider matches or the file is outside its paths, and the generic
                            // catch below turns that into "Unable to open file."
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                intent.setDataAndType(uri, type);
                                Log.d("pathfilecheckExisit", "if" + uri);
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), type);
                                Log.d("pathfilecheckExisit", "else" + Uri.fromFile(file));
                            }
                            // Request code 10 sends any result to the host Activity's
                            // onActivityResult.
                            context.startActivityForResult(intent, 10);
                        } else {
                            Log.d("isMIMAvailable", "no");
                            String value = DataBaseHelper.getCuztomeMIMEType(ext1);
                            // "0" from the custom lookup means no MIME type is known, so no intent
                            // is sent.
                            if (value.equalsIgnoreCase("0")) {
                                DataBaseHelper.open_alert_dialog(context, "Open file!", "Unable to find application to perform this action.");
                            } else {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file), value);
                                } else {
                                    intent.setDataAndType(Uri.fromFile(file), value);
                                }
                                context.startActivityForResult(intent, 10);
                            }
                        }

                    } catch (ActivityNotFoundException e) {
                        DataBaseHelper.open_alert_dialog(context, "Open file", "Unable to find application to perform this action.");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Helperfunctions.open_alert_dialog(context, "Open file", "Unable to open file.");
                    }
                } else {
                    // A path that is not a local file, such as a web URL, is opened as a URI.
                    // resolveActivity is checked first so that startActivity is only called when
                    // some app can handle it.
                    Log.d("fileStock", "File not found opening in browser ");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IMAGES.get(position).getImagePath()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Log.d("SlidingImage_AdapterLog", "No Intent available to handle action");
                        Helperfunctions.open_alert_dialog(context, "Open file", "Unable to find application to perform this action.");
                    }
                }
            });

        }


        // Adds the page at index 0 of the container.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the view itself, matching what instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null and ignoring restoreState means no adapter state survives recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Switches the touched view to FIT_XY and returns false so the touch still reaches other
     * handlers such as the pager's swipe. The cast requires the listener to be set only on
     * ImageViews.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        return false;
    }


}
