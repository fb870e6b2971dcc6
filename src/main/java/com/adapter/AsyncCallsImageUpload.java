/*
 * Uploads a form with attached files in the background. Depending on the request code, it reads
 * the files named in a comma-separated path string and encodes them as Base64. The result goes
 * either into the name/value params or into a JSONObject, and the form is then posted through
 * ServiceHandler.Postdata. For most codes the JSONObject is wrapped in a one-element JSON array
 * and sent as the "data" param, while SUBMIT_STOCK_DATA and ADD_EDIT_FIRM send params only.
 * PAYMENTUPLOAD posts from its own branch and then deletes the local files. Like AsyncCalls, it
 * shows a non-cancelable progress dialog and reports the reply, or "Error", to ApiCallInterface
 * with the request code.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.belnonia.ServiceHandler;
import com.google.android.gms.common.util.IOUtils;
import com.utils.ResponseCodes;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncCallsImageUpload extends AsyncTask<String, String, String> {

    ServiceHandler serviceHandler;
    Activity activity;
    List<NameValuePair> params;
    String api;
    String path_id;
    int code;
    ApiCallInterface apiCallInterface;
    ProgressDialog progressDialog;
    String filePath;
    /**
     * Filled by the encoding branches. Only the two constructors that take a JSONObject set it;
     * the path-only constructor leaves it null.
     */
    JSONObject jsonObject;

    public void onActivityFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d("ProgressDismiss", "Dismiss");
            progressDialog.dismiss();
        }
    }

    public AsyncCallsImageUpload(List<NameValuePair> p, JSONObject object, String api, Activity activity, ApiCallInterface apiCallInterface, int code, String filePaths, String path_id) {
        this.params = p;
        this.api = api;
        this.code = code;
        this.apiCallInterface = apiCallInterface;
        this.activity = activity;
        this.filePath = filePaths;
        this.jsonObject = object;
        this.path_id = path_id;
    }

    public AsyncCallsImageUpload(List<NameValuePair> p, JSONObject object, String api, Activity activity, ApiCallInterface apiCallInterface, int code, String filePaths) {
        this.params = p;
        this.api = api;
        this.code = code;
        this.apiCallInterface = apiCallInterface;
        this.activity = activity;
        this.filePath = filePaths;
        this.jsonObject = object;
    }

    /**
     * Leaves jsonObject and path_id unset.
     */
    public AsyncCallsImageUpload(List<NameValuePair> p, String Path, String api, Activity activity, ApiCallInterface apiCallInterface, int code) {
        this.params = p;
        this.api = api;
        this.code = code;
        this.apiCallInterface = apiCallInterface;
        this.activity = activity;
        this.filePath = Path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        serviceHandler = new ServiceHandler();

        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(activity);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }


    }

    @Override
    protected String doInBackground(String... strings) {
        String str = "";
        try {
            try {
                Log.d("AddEditExp", "filepath " + filePath);
                // A null path returns "Error" without posting. The string "0" means no file was
                // chosen; a payment upload handles that in its own branch below.
                if (filePath == null)
                    return "Error";
                // Entered when a file path was given. PAYMENTUPLOAD always enters so it can send
                // "0" itself. Example: filePath "0" with code ADD_EXPENSE goes to the else branch
                // and puts "files":"0" into the JSON.
                if (!filePath.equalsIgnoreCase("0") || this.code == ResponseCodes.PAYMENTUPLOAD) {
                    if (this.code == ResponseCodes.SUBMIT_STOCK_DATA) {
                        // For the stock and firm codes, each path entry has the form path$uri and
                        // is read through the content resolver by getBase64_json_uri.
                        String allFileJson = getBase64_json_uri(filePath);
                        params.add(new BasicNameValuePair("files", allFileJson));
                        Log.wtf("-------------->", params.toString());
                    } else if (this.code == ResponseCodes.ADD_EDIT_FIRM) {
                        String allFileBase64 = getBase64_json_uri(filePath);
                        params.add(new BasicNameValuePair("files", allFileBase64));
                    } else if (this.code == ResponseCodes.ADD_EXPENSE) {
                        // ADD_EXPENSE puts the encoded files in the JSON object, which later
                        // travels in "data". The client-edit codes below put them in params
                        // instead.
                        String base64 = getBase64(filePath);
                        jsonObject.put("files", base64);
                    } else if (this.code == ResponseCodes.EDIT_CLIENT) {
                        String base64 = getBase64(filePath);
                        params.add(new BasicNameValuePair("files", base64));
                    } else if (this.code == ResponseCodes.EDIT_CLIENT_NEW) {
                        Log.d("EditClient", filePath + "");
                        String base64 = getBase64(filePath);
                        params.add(new BasicNameValuePair("files", base64));
                    } else if (this.code == ResponseCodes.PAYMENTUPLOAD) {

                        // A "0" or empty path sends "0" as the files value instead of encoded
                        // data.
                        if (filePath == null ||  filePath.equalsIgnoreCase("0") || filePath.equalsIgnoreCase("")){
                            params.add(new BasicNameValuePair("files", "0" ));
                        }  else {
                            Log.d("dataPayment", filePath );
                            String base64 = getBase64(filePath);
                            params.add(new BasicNameValuePair("files", base64));
                        }
                        // This post happens here and returns, so PAYMENTUPLOAD never reaches the
                        // "data" step below and sends no JSON array.
                        str = serviceHandler.Postdata(api, params, activity);
                        Log.d("dataPayment", params.toString());

                        if (str != null && !str.equalsIgnoreCase("")) {
                            // Local files are deleted only after a non-empty reply.
                            DeleteFiles(filePath);
                            return str;
                        } else
                            return "Error";

                    } else if (this.code == ResponseCodes.EDIT_EXPENSE) {
                        // EDIT_EXPENSE always sets "file" to "0" in the JSON. Encoded data, when
                        // there is any, goes in the separate "file_data" param, and a null or
                        // empty encoding sends "0" there too.
                        String base64 = getBase64(filePath);
                        if (base64 == null) {
                            jsonObject.put("file", "0");
                            params.add(new BasicNameValuePair("file_data", "0"));
                        } else if (base64.isEmpty()) {
                            jsonObject.put("file", "0");
                            params.add(new BasicNameValuePair("file_data", "0"));
                        } else {
                            jsonObject.put("file", "0");
                            params.add(new BasicNameValuePair("file_data", base64));
                        }
                    } else {

                        // Any other code places the encoded string in the JSON under the singular
                        // key "file".
                        String base64 = getBase64(filePath);
                        jsonObject.put("file", base64);
                    }
                } else {
                    // No file was given, so each code sends "0" where its data would have gone.
                    // ADD_EDIT_FIRM adds no files entry at all. EDIT_CLIENT_NEW writes here to the
                    // JSON, although its file branch above uses params.
                    if (this.code == ResponseCodes.ADD_EXPENSE) {
                        jsonObject.put("files", "0");
                    } else if (this.code == ResponseCodes.EDIT_CLIENT_NEW) {
                        jsonObject.put("files", "0");
                    } else if (this.code == ResponseCodes.EDIT_CLIENT) {
                        params.add(new BasicNameValuePair("files", "0"));
                    } else if (this.code == ResponseCodes.SUBMIT_STOCK_DATA) {
                        params.add(new BasicNameValuePair("files", "0"));
                    }  else if (this.code == ResponseCodes.ADD_EDIT_FIRM) {

                    }  else {
                        jsonObject.put("file", "0");
                    }

                }
            } catch (Exception ignored) {

            }


            // Reached even when encoding threw above, so the post goes out with whatever entries
            // were added before the exception.
            try {

                if (this.code == ResponseCodes.SUBMIT_STOCK_DATA || this.code == ResponseCodes.ADD_EDIT_FIRM) {
                    // these codes send no "data" array
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    params.add(new BasicNameValuePair("data", jsonArray.toString()));
                    Log.d("AddEditExp", "innn");
                }


                // The reply is returned unchanged unless it is null or empty, which becomes
                // "Error".
                str = serviceHandler.Postdata(api, params, activity);
                Log.d("AddEditExp", params.toString());
                Log.d("AddEditExp", str);
                if (str != null && !str.equalsIgnoreCase("")) {
                    return str;
                } else
                    return "Error";
            } catch (Exception ignored) {

            }

        } catch (Exception | OutOfMemoryError ignored) {

        }
        // Reached after any swallowed exception or OutOfMemoryError in either block.
        return "Error";
    }


    /**
     * Splits the path string on commas and deletes each file that exists. The result of each
     * delete is only logged.
     */
    private void DeleteFiles(String fileName) {
        String[] files = fileName.split(",");
        for (int i = 0; i < files.length; i++) {
            File fileDelete = new File(files[i]);
            if (fileDelete.exists()) {
                boolean flag = fileDelete.delete();
                Log.d("dataPayment","fileDelete "+flag);
            }

        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Unlike AsyncCalls, this does not check whether the activity is finishing before
        // dismissing.
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        apiCallInterface.OnTaskComplete(s, code);
    }

    /**
     * Encodes each comma-separated image file as JPEG bytes in Base64 and joins the results with
     * commas. Files over 1000 KB are decoded at half width and height (inSampleSize 2) and
     * compressed at quality 50. Smaller ones keep full size and quality 100. Example: a
     * 1,536,000-byte file is 1500 KB, so it gets sample size 2 and quality 50. Missing files are
     * skipped, and a decode or compress failure is caught so the loop moves on to the next file.
     */
    private String getBase64(String filePath) {
        String[] file = filePath.split(",");
        String encodedString = "";
        for (int i = 0; i < file.length; i++) {
            try {
                File filesss = new File(file[i]);
                Log.d("AddEditExp", "fileCheck " + file[i]);
                if (filesss.exists()) {
                    Log.d("AddEditExp", "fileCheck exists " + file[i]);
                    long fileSizeInKB = filesss.length() / 1024;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (fileSizeInKB > 1000)
                        options.inSampleSize = 2;
                    else
                        options.inSampleSize = 1;
                    Bitmap bm = BitmapFactory.decodeFile(file[i], options);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (fileSizeInKB > 1000)
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
                    else
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                    byte[] b = baos.toByteArray();

                    // Base64.DEFAULT wraps its output with line breaks, so only the commas
                    // separate one file from the next.
                    if (i == 0)
                        encodedString = Base64.encodeToString(b, Base64.DEFAULT);
                    else
                        encodedString = encodedString + "," + Base64.encodeToString(b, Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {

            }
        }
        return encodedString;
    }

    /**
     * Logs a long string in chunks of 3000 characters by recursing on the remainder. Example: 7000
     * characters are logged as 3000, 3000 and 1000.
     */
    public void logLargeString(String str) {
        if (str.length() > 3000) {
            Log.i("AddEditExp", str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.i("AddEditExp", str);
        }
    }

    /**
     * Each comma-separated entry is "path$uri": the path supplies the extension and file size, and
     * the bytes are read from the uri through the content resolver. Images (jpeg, png, jpg) are
     * re-encoded as JPEG, at quality 50 when over 1000 KB. Other types are copied byte for byte.
     * Each result is written as ext_#extention#_base64, and entries are joined with commas. An
     * entry that throws, for example one with no "$", is skipped.
     */
    private String getBase64_json_uri(String filePath) {
        String[] file = filePath.split(",");

        StringBuilder encodedString_stringBuilder = new StringBuilder("");
        for (int i = 0; i < file.length; i++) {
            Bitmap bm;
            try {
                Log.d("SubmitStockTallyLog", "" + file[i]);
                String path = file[i].split("\\$")[0];
                String source = file[i].split("\\$")[1];
                // The extension is the text after the last dot. With no dot, lastIndexOf gives -1
                // and the whole path is used.
                String ext = path.substring(path.lastIndexOf(".") + 1);

                InputStream stream = activity.getContentResolver().openInputStream(Uri.parse(source));

                Log.d("SubmitStockTallyLog", "ext " + ext + " filePAth " + path + " uri " + source + " InputStreamLength " + stream.available());
                if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")) {
                    bm =(BitmapFactory.decodeStream(stream));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The size that chooses the quality comes from the local path, not the stream.
                    // A path with no file gives length 0 and so quality 100.
                    long fileSizeInKB =  new File(path).length() / 1024;
                    if (fileSizeInKB > 1000)
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos); //bm is the bitmap object
                    else
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object


                    byte[] b = baos.toByteArray();
                    String datas =  Base64.encodeToString(b, Base64.DEFAULT);

                    if (encodedString_stringBuilder.length() > 0)
                        encodedString_stringBuilder.append(",");
                    Log.d("SubmitStockTallyLog", ext + " file");
                    // Example: a PNG entry becomes "png_#extention#_" followed by its Base64 data.
                    // It keeps its original extension even though the bytes are now JPEG.
                    encodedString_stringBuilder.append(ext+"_"+"#extention#"+"_"+datas);
                } else {
                    Log.d("SubmitStockTallyLog", " file length "+stream.available());
                    BufferedInputStream is=new BufferedInputStream(stream);
                    // Other files are read to the end of the stream and sent unchanged.
                    byte[] byteArray=IOUtils.toByteArray(is);
                    is.close();
                    String datas = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    if (encodedString_stringBuilder.length() > 0)
                        encodedString_stringBuilder.append(",");
                    Log.d("SubmitStockTallyLog", ext + " file " +  datas);
                    encodedString_stringBuilder.append(ext+"_"+"#extention#"+"_"+datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        return encodedString_stringBuilder.toString();
    }


}
