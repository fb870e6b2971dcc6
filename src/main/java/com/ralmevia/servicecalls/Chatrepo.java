/*
 * Wraps the wall and group endpoints behind LiveData for the UI. Each public fetch method enqueues
 * an asynchronous call through MainAppClass.apiManager, returns a new MutableLiveData at once, and
 * sets its value in onResponse after a private org.json parser turns the raw string into a list.
 * Observers see nothing until a response arrives. On a failed call, and on a null body everywhere
 * except getGroups, the LiveData is never set. Parsers catch every exception and return the rows
 * built before the failure, so a malformed entry truncates the list rather than emptying it.
 */
package com.ralmevia.servicecalls;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.belnonia.MainAppClass;
import com.ralmevia.pojo.CreatPostMutipart;
import com.ralmevia.pojo.FetchGroupsPojo;
import com.ralmevia.pojo.FetchPostPojo;
import com.ralmevia.pojo.GroupPoJo;
import com.ralmevia.pojo.ItemImage;
import com.ralmevia.pojo.JoingroupPojo;
import com.ralmevia.walladapters.ParicipanListPoJo;
import com.ralmevia.walladapters.chatAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chatrepo {

    public static Chatrepo chatrepo;
    private ApiInterface apiInterface;

    public Chatrepo() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static Chatrepo getChatRepoInstance() {
        if (chatrepo != null) return chatrepo;
        chatrepo = new Chatrepo();
        return chatrepo;
    }

    /**
     * Emits the server's raw reply string for the join request; no parsing is done here.
     */
    public MutableLiveData<String> joinGroup(JoingroupPojo userGroup) {
        MutableLiveData<String> stringLiveData = new MutableLiveData<>();
        MainAppClass.apiManager.getApiInterface().joinGroup(userGroup).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // For an unsuccessful HTTP status body() is null, and unlike the list methods this
                // one still sets that null into the LiveData.
                if (response != null){
                    Log.d("responseNotNull","join Request"+response.body());
                    // setValue is allowed here because Retrofit on Android runs enqueue callbacks
                    // on the main thread.
                    stringLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        return stringLiveData;
    }

    /**
     * Group member rows come from parseData, which reads the name from "empname" rather than
     * "username".
     */
    public MutableLiveData<List<ParicipanListPoJo>> getGMembersList(JoingroupPojo userGroup) {

        MutableLiveData<List<ParicipanListPoJo>> listMutableLiveData = new MutableLiveData<>();
        MainAppClass.apiManager.getApiInterface().getGroupMembersList(userGroup).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    // Returning without setting a value means observers get no callback at all for
                    // an empty body.
                    if(response.body()==null){
                        return;
                    }
                    Log.d("GroupList", response.body());
                    List<ParicipanListPoJo> pojoList = parseData(response.body());
                    listMutableLiveData.setValue(pojoList);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        return listMutableLiveData;
    }
    /**
     * Same flow as getGMembersList, but parsed by parseViewedData.
     */
    public MutableLiveData<List<ParicipanListPoJo>> getViewedList(JoingroupPojo userGroup) {

        MutableLiveData<List<ParicipanListPoJo>> listMutableLiveData = new MutableLiveData<>();
        MainAppClass.apiManager.getApiInterface().getViewedList(userGroup).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    if(response.body()==null){
                        return;
                    }
                    Log.d("ViewedList", response.body());
                    List<ParicipanListPoJo> pojoList = parseViewedData(response.body());
                    listMutableLiveData.setValue(pojoList);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        return listMutableLiveData;
    }

    /**
     * Reads the "results" array and builds one row per entry from "username", "id" and
     * "profile_photo". A missing key throws, ends the loop and returns the earlier rows; for
     * example, if the third of five entries lacks "profile_photo", two rows come back. A missing
     * "results" array gives an empty list.
     */
    private List<ParicipanListPoJo> parseViewedData(String body) {
        List<ParicipanListPoJo> listPoJos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray resultArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject object = resultArray.getJSONObject(i);
                listPoJos.add(new ParicipanListPoJo(object.getString("username"), object.getInt("id"), object.getString("profile_photo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPoJos;
    }
    public MutableLiveData<List<ParicipanListPoJo>> getLikeList(JoingroupPojo userGroup) {

        MutableLiveData<List<ParicipanListPoJo>> listMutableLiveData = new MutableLiveData<>();
        MainAppClass.apiManager.getApiInterface().getLikeList(userGroup).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    if(response.body()==null){
                        return;
                    }
                    Log.d("LikeList", response.body());
                    List<ParicipanListPoJo> pojoList = parseLikeData(response.body());
                    listMutableLiveData.setValue(pojoList);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        return listMutableLiveData;
    }

    /**
     * Same shape and failure behaviour as parseViewedData, applied to the like list.
     */
    private List<ParicipanListPoJo> parseLikeData(String body) {
        List<ParicipanListPoJo> listPoJos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray resultArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject object = resultArray.getJSONObject(i);
                listPoJos.add(new ParicipanListPoJo(object.getString("username"), object.getInt("id"), object.getString("profile_photo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPoJos;
    }

    /**
     * Identical to the other participant parsers except that the display name is taken from
     * "empname".
     */
    private List<ParicipanListPoJo> parseData(String body) {
        List<ParicipanListPoJo> listPoJos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray resultArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject object = resultArray.getJSONObject(i);
                listPoJos.add(new ParicipanListPoJo(object.getString("empname"), object.getInt("id"), object.getString("profile_photo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPoJos;
    }

    public MutableLiveData<List<chatAdapter>> getPosts(FetchPostPojo userGroup) {
        MutableLiveData<List<chatAdapter>> listMutableLiveData = new MutableLiveData<>();

        // Posts are emitted as the list built by parseChatData; a null body returns early and
        // leaves the LiveData unset.
        MainAppClass.apiManager.getApiInterface().getPostOfGroup(userGroup).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    Log.d("datareCheck", "body " + response.body());
                    if(response.body()==null){
                        return;
                    }
                    listMutableLiveData.setValue(parseChatData(response.body()));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("responseNotNull", t.toString() + "");
                t.printStackTrace();
            }
        });
        return listMutableLiveData;
    }

    /**
     * Unlike the other fetch methods, a null body emits an empty list, so observers always receive
     * a value once a response arrives.
     */
    public MutableLiveData<List<GroupPoJo>> getGroups(FetchGroupsPojo FetchGroupsPojo) {
        MutableLiveData<List<GroupPoJo>> listMutableLiveData = new MutableLiveData<>();
        MainAppClass.apiManager.getApiInterface().getGroups(FetchGroupsPojo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    Log.d("responseNotNull", "body group" + response.body());
                    if(response.body()==null){
                        List<GroupPoJo> list=new ArrayList<>();
                        listMutableLiveData.setValue(list);
                        return;
                    }
                    List<GroupPoJo> groupPoJos = parseGroupData(response.body());
                    listMutableLiveData.setValue(groupPoJos);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("responseNotNull", t.toString() + "");
                t.printStackTrace();

            }
        });
        return listMutableLiveData;
    }

    /**
     * Flattens both group sets into one list in a fixed order: the "My Groups" header, then my
     * groups or a placeholder, then the "Other Groups" header, then other groups or a placeholder.
     * The sixth constructor argument tells rows apart: 0 for headers, 1 for groups, 2 for
     * placeholders, with headers and placeholders using id -1. For example, my_group_count 2 and
     * other_group_count 0 give five rows: header, two groups, header, "No other groups available".
     */
    private List<GroupPoJo> parseGroupData(String body) {
        List<GroupPoJo> listPoJos = new ArrayList<>();
        try {
            JSONObject json=new JSONObject(body);
            int myCount = json.getInt("my_group_count");
            int otherCount = json.getInt("other_group_count");
            JSONArray reultArray;
            listPoJos.add(new GroupPoJo("My Groups", -1,false,"",false,0,"",0,-1));
            // The count fields, not the arrays, decide whether an array is read; a positive count
            // with a missing array throws and leaves only the rows added so far.
            if (myCount > 0) {

                reultArray= json.getJSONArray("my_groups");
                for (int i = 0; i < reultArray.length(); i++) {
                    JSONObject object = reultArray.getJSONObject(i);
                    int muted = 0;
                    // A literal "null" string keeps muted at 0; otherwise any nonzero integer
                    // marks the group muted.
                    if (object.getString("is_muted") == null || object.getString("is_muted").equalsIgnoreCase("null")) {
                    } else {
                        muted = object.getInt("is_muted");
                    }
                    int count=object.getInt("unread_count");
                    String status=object.getString("user_status");
                    String pravicy=object.getString("privacy");
                    int membersCount=object.getInt("members_count");
                    listPoJos.add(new GroupPoJo(object.getString("group_name"), object.getInt("id"), muted != 0,status,false,1,pravicy,count,membersCount));
                }

            } else {
                listPoJos.add(new GroupPoJo("No groups assigned to you", -1,false,"",false,2,"",0,-1));
            }
            listPoJos.add(new GroupPoJo("Other Groups", -1,false,"",false,0,"",0,-1));
            if (otherCount > 0) {
                reultArray= json.getJSONArray("other_groups");
                for (int i = 0; i < reultArray.length(); i++) {
                    JSONObject object = reultArray.getJSONObject(i);
                    int muted = 0;
                    muted = object.getInt("is_muted");
                    object.getInt("members_count");
                    String status=object.getString("user_status");
                    String pravicy=object.getString("privacy");
                    // Other groups carry no unread count or member count: they are passed as 0 and
                    // -1.
                    listPoJos.add(new GroupPoJo(object.getString("group_name"), object.getInt("id"), muted != 0,status,false,1,pravicy,0,-1));
                }

            } else {
                listPoJos.add(new GroupPoJo("No other groups available", -1,false,"",false,2,"",0,-1));
            }
            Log.d("responseNotNull", "listSize " + listPoJos.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPoJos;

    }

    /**
     * Turns each entry of "results" into one chatAdapter row. Image attachments arrive as a JSON
     * array encoded inside the "file_array" string and are parsed only when file_type is IMAGE.
     * Any other type keeps empty image lists, while the raw file_array string is still passed
     * through. A missing field in any post throws and drops that post and every later one.
     */
    private List<chatAdapter> parseChatData(String jsonString) {
        List<chatAdapter> chatAdapterList = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(jsonString);
            JSONArray resultArray = mainObject.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject postObject = resultArray.getJSONObject(i);
                Log.d("postObject", "" + postObject.toString());
                String message = postObject.getString("text");
                String file_array = postObject.getString("file_array");
                String date_created = postObject.getString("date_created");
                String posted_by = postObject.getString("posted_by");
                String posted_to = postObject.getString("posted_to");
                String username = postObject.getString("username");
                int postId = postObject.getInt("post_id");
                String profile_photo = postObject.getString("profile_photo");
                String fileType = postObject.getString("file_type");
                int isLiked = postObject.getInt("is_liked");
                int commentsCount = postObject.getInt("comments_count");
                String likeARray = postObject.getString("like_array");
                int isFlag = postObject.getInt("is_flag");
                int viewsCount = postObject.getInt("post_views_count");
                String flagReason = postObject.getString("flag_reason");
                int images_count = 0;
                int items_count = 0;
                ArrayList<ItemImage> myList = new ArrayList<>();
                ArrayList<ItemImage> previewList = new ArrayList<>();
                // "0", an empty string or "NA" mean the post has no attachment, so both image
                // lists stay empty and both counts stay 0.
                if (fileType.equals("0") || (fileType.equalsIgnoreCase("") || (fileType.equalsIgnoreCase("NA")))) {
                } else {
                    if (fileType.equalsIgnoreCase("IMAGE")) {
                        JSONArray fileObjec = new JSONArray(file_array);
                        for (int j = 0; j < fileObjec.length(); j++) {
                            JSONObject imageObjct = fileObjec.getJSONObject(j);
                            // file_path is used for both path fields of the image item.
                            ItemImage itemImage = new ItemImage(imageObjct.getInt("id"), "" + imageObjct.getString("file_path"), "" + imageObjct.getString("file_path"));
                            int span;
                            // A lone image gets span 4 in both directions; any larger set gets
                            // span 2.
                            if (fileObjec.length() == 1) {
                                span = 4;
                            } else if (fileObjec.length() == 2 || fileObjec.length() == 4 || fileObjec.length() == 5) {
                                span = 2;
                            } else {
                                span = 2;
                            }
                            Log.d("colSpnaVal", span + "," + span + " position " + i + " image count " + fileObjec.length());
                            itemImage.setColumnSpan(span);
                            itemImage.setRowSpan(span);
                            // Position is the image's index within this post's own array, not
                            // within the whole feed.
                            itemImage.setPosition(j + 0);
                            myList.add(itemImage);
                        }

                        // at most four images are shown in the post preview
                        if (myList.size() > 4) {
                            items_count = 4;
                        } else {
                            items_count = myList.size();
                        }
                        for (int j = 0; j < items_count; j++) {
                            previewList.add(myList.get(j));
                        }
                        // images_count keeps the full total for the overflow count. Example: with
                        // 6 images, previewList holds 4, items_count is 4 and images_count is 6.
                        images_count = myList.size();

                    }
                }
                // like_array is itself a JSON object string, parsed for every post whatever its
                // attachment type, to read the total like_count.
                JSONObject likeObjects=new JSONObject(likeARray);
                int total_likes = likeObjects.getInt("like_count");
                chatAdapterList.add(new chatAdapter(message, date_created, posted_by, posted_to, username, file_array, profile_photo, postId, fileType, previewList, items_count, images_count, isLiked, likeARray, total_likes, commentsCount, isFlag, flagReason, viewsCount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatAdapterList;
    }

    /**
     * Sends the file at path to the video upload endpoint as a multipart part named "file" with a
     * wildcard media type, plus a text/plain part holding the file name. The call is asynchronous,
     * so the result is only logged, and the method returns an empty string right away, before any
     * response.
     */
    public String uploadFile(String path, CreatPostMutipart creatPostMutipart) {
        File file = new File(path);
        // creating request body for file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("*/*"), file);
        // The form-data filename is the file's own name, so the server sees the local name without
        // its directory.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        RequestBody file_name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        MainAppClass.apiManager.getApiInterface().uploadFile(body, file_name).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("chatUpl", "test " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("chatUpl", "" + t.getLocalizedMessage());
            }
        });
        return "";
    }
}
