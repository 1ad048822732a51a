/*
 * Collects the signed-in user's photos from the Graph API that were taken on today's calendar day
 * in each of the ten previous years. The class also saves the user's id and name. yearsAgo()
 * starts two request chains per year, one for /me/photos and one for /me/photos/uploaded, and
 * counts each chain in processingCount. Each chain follows its after cursors through the page
 * handler, which adds photos to the shared list and increments processedCount when the chain ends.
 * A background task waits until the counts meet or a minute passes, then hands the listener a copy
 * of the list.
 */
package com.talvetor.onthisday.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.talvetor.onthisday.Utils;
import com.talvetor.onthisday.model.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnThisDayManager {
    private static final String TAG = "OnThisDayManager";
    /**
     * Holds the application context from the constructor, unless setContext replaced it.
     */
    private Context context;
    /**
     * Points to the "onthisday" preferences file, where me() stores the user's fbid and name.
     */
    private SharedPreferences sharePrefs;
    /**
     * Created by the first getInstance call.
     */
    private static OnThisDayManager instance;

    /**
     * Parses created_time strings. The pattern treats the '+' as a literal and reads the four
     * digits after it as milliseconds, so a +0000 suffix adds nothing. The other fields are read
     * in the device's default time zone.
     */
    private SimpleDateFormat fbFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS", Locale.US);

    // Filled by the page callbacks on the main thread, copied by the waiting task.
    private List<Data> photos = Collections.synchronizedList(new LinkedList<Data>());
    /**
     * Receives a progress report as each chain ends normally, and the photo list when the wait
     * ends. It may be null, and then both reports are skipped.
     */
    private DataCollectionListener dataCollectionListener;

    /**
     * Set once a /me response with a JSON body arrives. After that, me() sends no further request.
     */
    private boolean checkMeReady = false;

    /**
     * Counts the request chains started by the current run, two per year, so it reaches 20 once
     * the loop in yearsAgo() completes.
     */
    private volatile int processingCount;

    /**
     * Counts the chains that have ended, whether on an empty page, a last page, a null body or a
     * JSON error.
     */
    private volatile int processedCount;

    /**
     * True from the start of yearsAgo() until the waiting task stops waiting. While it is set,
     * yearsAgo() returns without doing anything.
     */
    private volatile boolean processing = false;


    /**
     * Only the first call's context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static OnThisDayManager getInstance(Context context){
        if(instance==null){
            instance = new OnThisDayManager(context);
        }
        return instance;
    }

    private OnThisDayManager(Context context){
        // Storing the application context means the long-lived instance keeps no reference to the
        // caller's activity or service.
        this.context = context.getApplicationContext();
        sharePrefs = context.getSharedPreferences("onthisday", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Stores the given context as is, without converting it to the application context.
        this.context = context;
    }


    /**
     * Fetches the current user's id and name with a /me request and stores them in preferences.
     * Calls stop sending requests once one response with a body has arrived.
     */
    public void me() {

        if (!checkMeReady) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            JSONObject json =  response.getJSONObject();
                            // A null body leaves checkMeReady false, so the next call to me()
                            // tries again.
                            if(json!=null) {
                                try {
                                    // getString throws if id or name is missing. The catch then
                                    // skips the save, but the flag below is still set.
                                    String fbid = json.getString("id");
                                    String name = json.getString("name");
                                    SharedPreferences.Editor editor = sharePrefs.edit();
                                    editor.putString("fbid", fbid);
                                    editor.putString("name", name);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background.
                                    editor.apply();

                                    Log.d(TAG,"name="+name+",fbid="+fbid);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                checkMeReady = true;
                            }
                        }
                    });
            final Bundle parameters = new Bundle();


            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Returns true only when external storage reports MEDIA_MOUNTED, so a read-only mount gives
     * false.
     */
    public static boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    public DataCollectionListener getDataCollectionListener() {
        return dataCollectionListener;
    }

    public void setDataCollectionListener(DataCollectionListener dataCollectionListener) {
        this.dataCollectionListener = dataCollectionListener;
    }


    /**
     * Starts a new collection run unless one is active. Results arrive only through the listener,
     * and updated is called on the waiting task's background thread, not on the main thread.
     */
    public void yearsAgo() {


        if(!processing) {
            processing =true;
            // Starting from an empty list and zero counts makes the wait below measure only this
            // run's chains.
            photos.clear();
            processingCount = 0;
            processedCount = 0;
            // Runs once per year back, from one to ten years.
            for (int i = -1; i >= -10; --i) {

                // The window is today's calendar day i years back, in local time: since is that
                // day at 00:00:00 and until is 00:00:00 of the next day. For i = -2 it covers the
                // 24 hours of this date two years ago. Milliseconds are not reset, but the
                // division by 1000 below drops them.
                Calendar sinceCal = Calendar.getInstance();
                sinceCal.add(Calendar.YEAR, i);
                sinceCal.set(Calendar.HOUR_OF_DAY, 0);
                sinceCal.set(Calendar.MINUTE, 0);
                sinceCal.set(Calendar.SECOND, 0);

                Calendar untilCal = Calendar.getInstance();
                untilCal.add(Calendar.YEAR, i);
                untilCal.set(Calendar.HOUR_OF_DAY, 0);
                untilCal.set(Calendar.MINUTE, 0);
                untilCal.set(Calendar.SECOND, 0);
                untilCal.add(Calendar.DAY_OF_MONTH, 1);


                final Bundle parameters = new Bundle();
                // Both endpoints request the same fields, and since and until are sent as Unix
                // seconds.
                parameters.putString("fields", "id,from,name,link,created_time,source");
                parameters.putString("since", sinceCal.getTimeInMillis() / 1000 + "");
                parameters.putString("until", untilCal.getTimeInMillis() / 1000 + "");

                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/photos", parameters, HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                Log.d(TAG,"/me/photos res=" + response.getRawResponse());
                                JSONObject json = response.getJSONObject();
                                // Hands the first page to the page handler, which keeps paging the
                                // same path until the chain ends.
                                yearsAgo("/me/photos",parameters,json);

                            }

                        }
                ).executeAsync();
                // Counts one unit per chain, not per page, so a chain of many pages still counts
                // once.
                processingCount++;

                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/photos/uploaded", parameters, HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                Log.d(TAG,"/me/photos/uploaded res=" + response.getRawResponse());
                                JSONObject json = response.getJSONObject();
                                yearsAgo("/me/photos/uploaded",parameters,json);
                            }
                        }
                ).executeAsync();
                processingCount++;

            }

            // wait (at most a minute) until every request has finished, then report the photos
            final long start = System.currentTimeMillis();
            // Polls once a second on a worker thread.
            AsyncTask<String, Void, String> at = new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {

                        // If the loop times out, the listener gets only the photos that arrived so
                        // far, and processedCount may still be below processingCount.
                        while(processingCount > processedCount) {
                            try {
                                // An interrupted sleep is logged and the loop carries on.
                                Thread.sleep(1000);
                            } catch (Exception ie) {
                                ie.printStackTrace();
                            }
                            if (System.currentTimeMillis() - start > 60 * 1000) {
                                break;
                            }
                        }

                        // Cleared before the callback, so the listener can start a new run. The
                        // listener gets a copy, which pages arriving later don't change.
                        processing = false;
                        if (dataCollectionListener != null) {
                            dataCollectionListener.updated(new LinkedList<Data>(photos));
                        }
                    } catch (Throwable t) {
                        // Any error, including one thrown by the listener, is only logged.
                        // processing is already cleared by then unless the wait itself threw.
                        t.printStackTrace();
                    }

                    return null;
                }
            };
            // execute runs doInBackground off the calling thread, so yearsAgo() returns right
            // away.
            at.execute();
        }
    }


    /**
     * Handles one page of a request chain. A null body or a JSONException ends the unit and counts
     * it as processed, so the waiting task does not hold for its 60 s limit.
     */
    public void yearsAgo(final String path,final Bundle parameters,final JSONObject json){
        try {
            if (json != null) {
                // A body without a data array throws JSONException, which ends the chain in the
                // catch below.
                JSONArray arr = json.getJSONArray("data");
                // An empty page ends the chain, counts it and reports progress.
                if(arr.length()==0){
                    processedCount++;
                    if (dataCollectionListener != null) {
                        dataCollectionListener.progressUpdate(processingCount,processedCount);
                    }
                    Log.d(TAG,"processingCount ="+processingCount+",processedCount:"+processedCount);
                }else {

                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject entry = (JSONObject) arr.get(i);
                        // "id", "source" and "created_time" are required. A photo missing one is
                        // skipped.
                        if (entry.isNull("id") || entry.isNull("source") || entry.isNull("created_time")) {
                            continue;
                        }
                        String fbid = entry.getString("id");
                        String src = entry.getString("source");
                        // caption stays null when name is absent, because getString throws and the
                        // catch ignores it.
                        String caption = null;
                        try {
                            caption = entry.getString("name");
                        } catch (Exception e) {
                        }

                        String createdTime = entry.getString("created_time");
                        // If parsing fails, the photo keeps the current time as its date.
                        Date createdDate = new Date();
                        try {
                            createdDate = fbFmt.parse(createdTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        Calendar cal = Calendar.getInstance();
                        // The year of the local time, as Utils.fromUTC shows it.
                        cal.setTime(Utils.fromUTC(createdDate));
                        // The section holds the year as a decimal string, which the photo styles
                        // parse as an integer to compute how many years ago.
                        photos.add(new Data(fbid, caption, src, Long.toString(cal.get(Calendar.YEAR)),
                                createdDate));
                    }

                    String after = null;
                    // A paging object without cursors throws JSONException, which counts the chain
                    // as done.
                    if (!json.isNull("paging")) {

                        JSONObject paging = json.getJSONObject("paging");
                        JSONObject cursors = paging.getJSONObject("cursors");
                        if (!cursors.isNull("after")) {
                            after = cursors.getString("after");
                        }

                    }
                    // When a cursor is present, after is written into the parameters and the same
                    // path is requested again, with this method handling the next page. The chain
                    // is counted only on its last page.
                    if (after != null) {
                        parameters.putString("after", after);

                        new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                path, parameters, HttpMethod.GET,
                                new GraphRequest.Callback() {
                                    public void onCompleted(GraphResponse response) {
                                        Log.d(TAG, path + " res=" + response.getRawResponse());
                                        JSONObject json = response.getJSONObject();
                                        yearsAgo(path, parameters, json);

                                    }

                                }
                        ).executeAsync();
                    }else{
                        // A page with no after cursor ends the chain, counts it and reports
                        // progress.
                        processedCount++;
                        if (dataCollectionListener != null) {
                            dataCollectionListener.progressUpdate(processingCount,processedCount);
                        }
                        Log.d(TAG,"processingCount ="+processingCount+",processedCount:"+processedCount);
                    }
                }
            } else {
                // A null body counts the chain without a progress report.
                processedCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Photos added from this page before the error stay in the list.
            processedCount++;
        }
    }




}
