/*
 * Ranks a user's photos and friends for a chosen month or year using the Graph API, and caches the
 * results and images as files. Each ranking run turns a BestOf into a since/until window and pages
 * through photos with cursor requests, whose callbacks re-enter a page handler. The run then sorts
 * by score, writes the list as JSON text and hands it to the DataCollectionListener. The friend
 * run also starts like and comment page chains that share counters and maps, and a background task
 * polls those counters before rank weighs the tallies and asks for profile pictures. The file
 * helpers use one app folder on external storage when it is mounted, and one under the data
 * directory otherwise.
 */
package com.talvetor.bestof.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.talvetor.bestof.model.BestOf;
import com.talvetor.bestof.model.Data;
import com.talvetor.bestof.model.Entry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the state that the asynchronous request callbacks read and write: the
 * accumulating photo lists, the tally maps, the counters and the listener. Callers get it through
 * getInstance, so two runs of the same flow started close together share the same lists and maps.
 */
public class BestOfManager {

    private static final String TAG = "BestOfManager";

    /**
     * Used for assets, the package name in every storage path, and the preferences opened in the
     * constructor.
     */
    private Context context;
    /**
     * Preferences file opened by the constructor; me() stores "fbid" and "name" here, and rank
     * reads "fbid" to leave the user out of the friend list.
     */
    private SharedPreferences sharePrefs;
    // Raised on the main thread, polled by checkPost's waiting task.
    private volatile int postCount;
    /**
     * Number of photos whose likes are fully tallied. Each photo adds exactly one, either directly
     * in checkPost (no further pages, or a parse failure) or once at the end of its checkLikes
     * chain. The wait loop compares it with postCount.
     */
    private volatile int processedPostLikeCount;
    /**
     * Comment counterpart of processedPostLikeCount: one per photo, from checkPost or from the end
     * of a checkComments chain.
     */
    private volatile int processedPostCommentCount;
    /**
     * Collects scored photos across all pages of one topPhotoOfMe run; it is replaced at the start
     * of each run and handed to the listener when paging ends.
     */
    private List<Data> photosOfMe;
    /**
     * Same role as photosOfMe for the topMyPhoto flow.
     */
    private List<Data> myPhotos;
    /**
     * Weighted score per user id, built by rank from likesMap and commentsMap.
     */
    private Map<String, Integer> rankMap;
    /**
     * Number of likes per liker id, summed over all photos and pages. It is a concurrent map
     * because rank reads it on a background thread, while like pages can still arrive if the wait
     * loop gave up after its time limit.
     */
    private Map<String, Integer> likesMap;
    /**
     * Number of comments per commenter id, filled the same way as likesMap.
     */
    private Map<String, Integer> commentsMap;
    /**
     * Holds at most ten top-ranked ids and their Data. collectUserPhoto adds picture URLs to these
     * entries and then reads them back out.
     */
    private Map<String, Data> friendsMap;
    /**
     * Cache of asset entries keyed by Entry id; listEntries reads the assets again only while this
     * map is empty.
     */
    private Map<String, Entry> entries;
    /**
     * Receives every finished result list, and an empty list when a first or page request returns
     * no JSON body. Each flow checks it for null before calling it.
     */
    private DataCollectionListener dataCollectionListener;

    /**
     * Becomes true once a me() response with a body has been handled, so later calls send no
     * request.
     */
    private boolean checkMeReady;


    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BestOfManager instance = null;

    /**
     * Starts every collection empty so the page handlers can add to it at once. The constructor
     * also turns on SDK request logging, which is process-wide once set.
     */
    private BestOfManager(Context context) {
        this.photosOfMe = new LinkedList<Data>();
        this.myPhotos = new LinkedList<Data>();
        this.rankMap = new HashMap<String, Integer>();
        this.likesMap = new ConcurrentHashMap<String, Integer>();
        this.commentsMap = new ConcurrentHashMap<String, Integer>();
        this.friendsMap = new HashMap<String, Data>();
        this.entries = new HashMap<>();
        this.checkMeReady = false;
        this.context = context;
        this.sharePrefs = this.context.getSharedPreferences("bestOf", Context.MODE_PRIVATE);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        FacebookSdk.setIsDebugEnabled(true);

    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the Context is replaced. sharePrefs keeps the preferences opened from the first
     * Context, while later storage paths and asset reads use the new one.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public DataCollectionListener getDataCollectionListener() {
        return dataCollectionListener;
    }

    public void setDataCollectionListener(DataCollectionListener dataCollectionListener) {
        this.dataCollectionListener = dataCollectionListener;
    }

    /**
     * Only the first call's context is used. Later arguments are ignored, so a caller that needs a
     * different Context must use setContext.
     */
    public static BestOfManager getInstance(Context context) {
        if (instance == null) {
            instance = new BestOfManager(context);
        }
        return instance;
    }

    public Map<String, Entry> getEntries() {
        return entries;
    }

    /**
     * Replaces the cache wholesale. Passing a non-empty map stops listEntries from reading the
     * assets, and passing an empty map makes it read them on its next call.
     */
    public void setEntries(Map<String, Entry> entries) {
        this.entries = entries;
    }

    /**
     * Reads assets/entries/<fileName> line by line and parses the joined text with Entry.fromJson.
     * An IOException is only printed, so whatever was read before it (possibly nothing) is still
     * parsed.
     */
    public Entry loadEntries(String fileName) {
        BufferedReader input = null;
        StringBuilder buffer = new StringBuilder();

        try {
            input = new BufferedReader(new InputStreamReader(context.getAssets().open("entries/" + fileName)));
            String line;
            while ((line = input.readLine()) != null) {
                // Lines are joined with no separator, so the line breaks of the asset file are
                // dropped before parsing.
                buffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Entry.fromJson(buffer.toString());
    }

    /**
     * On the first call (or whenever the cache is empty) this lists the entries asset folder,
     * loads each name ending in ".json" in listing order, and caches it. Later calls return the
     * cached values in HashMap order. If listing or loading throws, the exception is printed and
     * the method falls through to return the cached values.
     */
    public List<Entry> listEntries()
    {
        List<Entry> ret = new ArrayList<>();
        if(entries.isEmpty()) {
            String[] list = null;
            try {
                list = context.getAssets().list("entries");
                if (null != list) {
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].endsWith(".json")) {
                            Entry e = loadEntries(list[i]);
                            // Two files with the same id both go into the returned list, but only
                            // the one loaded later stays in the cache.
                            entries.put(e.getId(), e);
                            ret.add(e);
                        }
                    }
                }
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ret.addAll(entries.values());
        return ret;
    }

    /**
     * Fetches the user's id, name and link once per process, asynchronously. Until the response
     * arrives nothing is stored, and rank then excludes no id.
     */
    public void me() {
        if (!checkMeReady) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // The body comes from the response object. A failed request gives null, which
                    // leaves checkMeReady false so the next call asks again.
                    JSONObject userObject = response.getJSONObject();

                    if (userObject != null) {
                        try {
                            String fbid = userObject.getString("id");
                            String name = userObject.getString("name");

                            SharedPreferences.Editor edit = sharePrefs.edit();
                            edit.putString("fbid", fbid);
                            edit.putString("name", name);
                            // apply() writes the preferences in the background; a read from the
                            // same SharedPreferences right after still sees the new values.
                            edit.apply();
                            Log.d(TAG, "name=" + name + ",fbid=" + fbid);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                        // Set whenever the body was present, even if reading "id" or "name" threw,
                        // so a body without those fields is not asked for again.
                        checkMeReady = true;
                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,link");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED. A read-only mount reports a
     * different state and sends every file helper to the data-directory root.
     */
    public static boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks for <root>/Android/data/<package>[/year[/month]]/filename and answers true only if the
     * file exists and was modified within the last hour. A null year puts the file at the root and
     * ignores month. For example, a file written 30 minutes ago is newer than the cutoff and gives
     * true, while one written two hours ago gives false.
     */
    public boolean hasPreviousBitmap(String year, String month, String filename) {
        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File f = new File(path, filename);
            Calendar cal = Calendar.getInstance();
            // The cutoff is the current time minus one hour; a file's lastModified must be
            // strictly later.
            cal.add(Calendar.HOUR, -1);
            Log.d(TAG, "Found file with " + f.lastModified() + "," + cal.getTimeInMillis());
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            if (file.exists() && file.lastModified() > cal.getTimeInMillis()) {
                return true;
            } else {
                return false;
            }
        } else {
            // Same lookup with the root taken from Environment.getDataDirectory() instead of
            // external storage.
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File f = new File(path, filename);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, -1);
            Log.d(TAG, "Found file with " + f.lastModified() + "," + cal.getTimeInMillis());
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            if (file.exists() && file.lastModified() > cal.getTimeInMillis()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Same path rules as hasPreviousBitmap but with no age limit. Returns the decoded bitmap, or
     * null when the file is absent; decodeFile itself returns null for data it cannot decode.
     */
    public Bitmap getPreviousBitmap(String year, String month, String filename) {
        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                return null;
            }
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                return null;
            }
        }
    }

    /**
     * Collects the files directly inside the year folder and the files one level down in its
     * subfolders, orders them by modification time, and decodes the first one. A missing or empty
     * year folder gives null.
     */
    public Bitmap getYearBitmap(String year) {
        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File yearDir = new File(path, year);
            List<File> allFiles = new LinkedList<File>();
            File[] files = yearDir.listFiles();
            // listFiles returns null when the folder does not exist, so this test covers a missing
            // year as well as an empty one.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        File[] mFiles = file.listFiles();
                        if (mFiles != null) {
                            for (File mFile : mFiles) {
                                if (mFile.isFile()) {
                                    allFiles.add(mFile);
                                }
                            }
                        }
                    } else {
                        allFiles.add(file);
                    }
                }
                Collections.sort(allFiles, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Orders by lastModified from earlier to later, so the first element has
                        // the smallest timestamp. Equal times keep their listing order because the
                        // sort is stable.
                        return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs.lastModified() < rhs.lastModified()) ? -1 : 0;
                    }
                });
                // When the year folder holds only subfolders and none of them holds a file,
                // allFiles is empty and the first raw entry, a folder, is passed to the decoder
                // instead.
                return allFiles.isEmpty() ? BitmapFactory.decodeFile(files[0].getAbsolutePath()) : BitmapFactory.decodeFile(allFiles.get(0).getAbsolutePath());
            } else {
                return null;
            }
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File yearDir = new File(path, year);
            List<File> allFiles = new LinkedList<File>();
            File[] files = yearDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        File[] mFiles = file.listFiles();
                        if (mFiles != null) {
                            for (File mFile : mFiles) {
                                if (mFile.isFile()) {
                                    allFiles.add(mFile);
                                }
                            }
                        }
                    } else {
                        allFiles.add(file);
                    }
                }
                Collections.sort(allFiles, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return lhs.lastModified() > rhs.lastModified() ? 1 : (lhs.lastModified() < rhs.lastModified()) ? -1 : 0;
                    }
                });
                return allFiles.isEmpty() ? BitmapFactory.decodeFile(files[0].getAbsolutePath()) : BitmapFactory.decodeFile(allFiles.get(0).getAbsolutePath());
            } else {
                return null;
            }
        }
    }

    /**
     * Decodes the most recently modified entry of the year/month folder, or returns null when that
     * folder is missing or empty. Everything listed there is a candidate, subfolders included.
     */
    public Bitmap getMonthBitmap(String year, String month) {
        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File yearDir = new File(path, year);
            File monthDir = new File(yearDir, month);
            File[] files = monthDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {

                        // Reverse order by lastModified, so files[0] is the newest. For example,
                        // times 5, 9 and 7 sort to 9, 7, 5.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }

                });
                return BitmapFactory.decodeFile(files[0].getAbsolutePath());
            } else {
                return null;
            }
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            File yearDir = new File(path, year);
            File monthDir = new File(yearDir, month);
            File[] files = monthDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }

                });
                return BitmapFactory.decodeFile(files[0].getAbsolutePath());
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the same year/month path as the lookups, creating any missing folders on the way, and
     * then delegates the write. The results of mkdirs are not checked; if a folder can't be made,
     * opening the stream fails and the delegate returns null.
     */
    public String bitmapToFile(String year, String month, String filename, Bitmap origin) {
        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (!yearDir.exists()) {
                    yearDir.mkdirs();
                }
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    if (!monthDir.exists()) {
                        monthDir.mkdirs();
                    }
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            return bitmapToFile(file, origin);
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = null;
            if (year != null) {
                File yearDir = new File(path, year);
                if (!yearDir.exists()) {
                    yearDir.mkdirs();
                }
                if (month != null) {
                    File monthDir = new File(yearDir, month);
                    if (!monthDir.exists()) {
                        monthDir.mkdirs();
                    }
                    file = new File(monthDir, filename);
                } else {
                    file = new File(yearDir, filename);
                }
            } else {
                file = new File(path, filename);
            }
            return bitmapToFile(file, origin);
        }
    }

    /**
     * Encodes the bitmap into the given file and returns its absolute path, or null if opening or
     * writing throws. The format follows the name: only a name ending in lower-case ".png" is
     * written as PNG, so "a.PNG" and "a.jpg" both get JPEG bytes. Quality 100 affects JPEG only,
     * since PNG is lossless.
     */
    public String bitmapToFile(File file, Bitmap origin) {
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            if (file.getName().endsWith(".png")) {
                origin.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                origin.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }

            fOut.flush();
            // The finally block also closes the stream when compress or flush throws. After the
            // close here, the second close has no effect, as Closeable allows.
            fOut.close();

            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the content to <root>/filename, replacing any earlier file, and returns that absolute
     * path. Exceptions are only printed, so the path is returned whether or not the text reached
     * the file.
     */
    public String writeTxtFile(String filename, String content) {

        if (isSDCARDMounted()) {

            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());

            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, filename);
            PrintWriter pr = null;

            try {
                // PrintWriter(File) truncates an existing file. Later write errors don't throw;
                // they only set the writer's error flag, which is not checked here.
                pr = new PrintWriter(file);
                pr.print(content);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (pr != null) {
                    pr.close();
                }
            }

            return file.getAbsolutePath();
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());

            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, filename);
            PrintWriter pr = null;

            try {
                pr = new PrintWriter(file);
                pr.print(content);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (pr != null) {
                    pr.close();
                }
            }

            return file.getAbsolutePath();
        }
    }

    /**
     * Returns the whole file with a line separator after every line, or null when the file is
     * older than a day or can't be opened (a missing file throws FileNotFoundException, an
     * IOException). A null result therefore means the data must be fetched again.
     */
    public String readTxtFile(String filename) {

        if (isSDCARDMounted()) {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());

            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, filename);

            // The limit is 1000 × 60 × 60 × 24 = 86,400,000 ms. A file modified 25 hours ago is
            // 90,000,000 ms old and gives null; one modified 23 hours ago is read. The literals
            // are long, so the product can't overflow int.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() > (1000l * 60l * 60l * 24l)) {
                //more than a day old then renew.
                return null;
            }

            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    // Every line gets a separator appended, the last included, so "a\nb" with no
                    // trailing newline comes back as "a", separator, "b", separator.
                    sb.append(System.getProperty("line.separator"));
                    line = br.readLine();
                }
                return sb.toString();
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        } else {
            File path = new File(Environment.getDataDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName());

            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, filename);

            // The age check runs before any read, so a stale file is never returned even if it is
            // otherwise intact.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() > (1000l * 60l * 60l * 24l)) {
                //more than a day old then renew.
                return null;
            }

            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    sb.append(System.getProperty("line.separator"));
                    line = br.readLine();
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Starts a topPhotoOfMe run. It empties the result list, turns the BestOf into a window, and
     * asks /me/photos for up to 100 photos per page with their like and comment totals. The
     * callback passes each page to the three-argument topPhotoOfMe.
     */
    public void topPhotoOfMe(BestOf bestOf) {
        photosOfMe.clear();
        // The old list is emptied before it is replaced, so a listener that kept the previous
        // result sees it become empty.
        photosOfMe = new LinkedList<Data>();
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Log.d(TAG, "bestOf=" + bestOf);
        // A month of zero or more selects that month (Calendar months are zero-based); -1 or less
        // selects the whole year. With month 11 the end month becomes 12, which the lenient
        // default Calendar rolls over to January 1 of the next year, so the window ends exactly at
        // the turn of the year.
        if (bestOf.getMonth() > -1) {
            // Milliseconds are left at their current value, but the division by 1000 below drops
            // them.
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, bestOf.getMonth());
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            // Day, hour, minute and second are all set, so begin is exactly midnight on day 1 of
            // the month apart from the dropped milliseconds; end is built the same way.
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, bestOf.getMonth() + 1);
            end.set(Calendar.YEAR, bestOf.getYear());
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        } else {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, 0);
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, 0);
            end.set(Calendar.YEAR, bestOf.getYear() + 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        }


        final String path = "/me/photos";
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,source,likes.summary(true),comments.summary(true)");
        parameters.putString("limit", "100");
        // The since and until values are Unix seconds. For example, a getTimeInMillis of 1,000,123
        // gives "1000", because the integer division truncates.
        parameters.putString("since", "" + begin.getTimeInMillis() / 1000l);
        parameters.putString("until", "" + end.getTimeInMillis() / 1000l);

        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                topPhotoOfMe(path, parameters, object);
            }
        });
        task.executeAsync();
    }

    /**
     * Handles one page of a topPhotoOfMe run. Photos with a positive score are added to
     * photosOfMe, and the after cursor, when present, requests the next page with the same Bundle.
     * The run finishes on an empty page or when no cursor is left: the list is sorted by score,
     * written to the "topPhotoOfMe" file and passed to the listener. A null body sends the
     * listener an empty list instead of the photos gathered so far.
     */
    public void topPhotoOfMe(final String path, final Bundle parameters, final JSONObject json) {
        Log.d(TAG, "topPhotoOfMe=" + path + ":" + json);
        Log.d(TAG, "parameters=" + parameters);
        if (json != null) {
            try {
                JSONArray photos = json.getJSONArray("data");
                // An empty page is treated as the end even if paging data came with it, and it
                // finishes the run exactly as the no-cursor branch below does.
                if (photos.length() == 0) {
                    Collections.sort(photosOfMe, new Comparator<Data>() {
                        @Override
                        public int compare(Data lhs, Data rhs) {
                            // Highest score first; for scores 3, 8 and 5 the order is 8, 5, 3.
                            return rhs.getScore() - lhs.getScore();
                        }
                    });
                    JSONArray result = new JSONArray();
                    for (Data d : photosOfMe) {
                        result.put(d.toJson());
                    }
                    writeTxtFile("topPhotoOfMe", result.toString());

                    if (dataCollectionListener != null) {
                        dataCollectionListener.updated(photosOfMe);
                    }
                } else {
                    for (int idx = 0; idx < photos.length(); idx++) {
                        JSONObject photo = (JSONObject) photos.get(idx);
                        String photoUrl = photo.getString("source");

                        // The score is the like total plus the comment total. A photo with 4 likes
                        // and no comments summary scores 4, because the failing block is skipped
                        // silently and leaves its part at 0.
                        int score = 0;
                        try {
                            JSONObject likes = photo.getJSONObject("likes");
                            JSONObject summary = likes.getJSONObject("summary");
                            score = summary.getInt("total_count");
                        } catch (Exception e) {
                        }

                        try {
                            JSONObject comments = photo.getJSONObject("comments");
                            JSONObject summary = comments.getJSONObject("summary");
                            score += summary.getInt("total_count");
                        } catch (Exception e) {
                        }

                        // Photos with no likes and no comments never enter the list, so the result
                        // can be empty even when photos exist.
                        if (score > 0) {
                            photosOfMe.add(new Data(photo.getString("id"), "", photoUrl, score));
                        }
                    }

                    String after = null;
                    if (!json.isNull("paging")) {
                        JSONObject paging = json.getJSONObject("paging");
                        Log.d(TAG, "paging=" + paging);
                        JSONObject cursor = paging.getJSONObject("cursors");
                        if (!cursor.isNull("after")) {
                            after = cursor.getString("after");
                        }
                    }


                    if (after != null) {
                        // The same Bundle carries on, so fields, limit, since and until stay the
                        // same and only "after" changes from page to page.
                        parameters.putString("after", after);
                        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                JSONObject object = response.getJSONObject();
                                topPhotoOfMe(path, parameters, object);
                            }
                        });
                        task.executeAsync();
                    } else {
                        Collections.sort(photosOfMe, new Comparator<Data>() {
                            @Override
                            public int compare(Data lhs, Data rhs) {
                                return rhs.getScore() - lhs.getScore();
                            }
                        });
                        JSONArray result = new JSONArray();
                        for (Data d : photosOfMe) {
                            result.put(d.toJson());
                        }
                        writeTxtFile("topPhotoOfMe", result.toString());

                        if (dataCollectionListener != null) {
                            dataCollectionListener.updated(photosOfMe);
                        }
                    }

                }
            } catch (JSONException je) {
                // A page without "data", a photo without "source" or "id", or a malformed paging
                // object ends here. The listener is not called for that run.
                je.printStackTrace();
            }
        } else {
            if (dataCollectionListener != null) {
                dataCollectionListener.updated(new LinkedList<Data>());
            }
        }
    }


    /**
     * Starts a topMyPhoto run. It works like the BestOf overload of topPhotoOfMe, but reads
     * /me/photos/uploaded and feeds myPhotos and the "topMyPhoto" file.
     */
    public void topMyPhoto(BestOf bestOf) {
        myPhotos.clear();
        myPhotos = new LinkedList<Data>();
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Log.d(TAG, "bestOf=" + bestOf);
        if (bestOf.getMonth() > -1) {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, bestOf.getMonth());
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, bestOf.getMonth() + 1);
            end.set(Calendar.YEAR, bestOf.getYear());
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        } else {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, 0);
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, 0);
            end.set(Calendar.YEAR, bestOf.getYear() + 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        }


        final String path = "/me/photos/uploaded";
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,source,likes.summary(true),comments.summary(true)");
        parameters.putString("limit", "100");
        parameters.putString("since", "" + begin.getTimeInMillis() / 1000l);
        parameters.putString("until", "" + end.getTimeInMillis() / 1000l);

        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                topMyPhoto(path, parameters, object);
            }
        });
        task.executeAsync();
    }

    /**
     * Page handler for topMyPhoto, following the same rules as the page handler of topPhotoOfMe.
     * The differences are that a photo missing its likes or comments summary prints a stack trace
     * here, and that the listener is logged before a null body is answered with an empty list.
     */
    public void topMyPhoto(final String path, final Bundle parameters, final JSONObject json) {
        Log.d(TAG, "topMyPhoto=" + path + ":" + json);
        Log.d(TAG, "parameters=" + parameters);
        if (json != null) {
            try {
                JSONArray photos = json.getJSONArray("data");
                if (photos.length() == 0) {
                    Collections.sort(myPhotos, new Comparator<Data>() {
                        @Override
                        public int compare(Data lhs, Data rhs) {
                            return rhs.getScore() - lhs.getScore();
                        }
                    });
                    JSONArray result = new JSONArray();
                    for (Data d : myPhotos) {
                        result.put(d.toJson());
                    }
                    writeTxtFile("topMyPhoto", result.toString());
                    if (dataCollectionListener != null) {
                        dataCollectionListener.updated(myPhotos);
                    }
                } else {
                    for (int idx = 0; idx < photos.length(); idx++) {
                        JSONObject photo = (JSONObject) photos.get(idx);
                        String photoUrl = photo.getString("source");

                        int score = 0;
                        try {
                            JSONObject likes = photo.getJSONObject("likes");
                            JSONObject summary = likes.getJSONObject("summary");
                            score = summary.getInt("total_count");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject comments = photo.getJSONObject("comments");
                            JSONObject summary = comments.getJSONObject("summary");
                            score += summary.getInt("total_count");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (score > 0) {
                            myPhotos.add(new Data(photo.getString("id"), "", photoUrl, score));
                        }
                    }

                    String after = null;
                    if (!json.isNull("paging")) {
                        JSONObject paging = json.getJSONObject("paging");
                        JSONObject cursor = paging.getJSONObject("cursors");
                        if (!cursor.isNull("after")) {
                            after = cursor.getString("after");
                        }
                    }


                    // Another page is requested only while a cursor is present. Otherwise the
                    // collected photos are final for this run.
                    if (after != null) {
                        parameters.putString("after", after);
                        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                JSONObject object = response.getJSONObject();
                                topMyPhoto(path, parameters, object);
                            }
                        });
                        task.executeAsync();
                    } else {
                        Collections.sort(myPhotos, new Comparator<Data>() {
                            @Override
                            public int compare(Data lhs, Data rhs) {
                                return rhs.getScore() - lhs.getScore();
                            }
                        });
                        JSONArray result = new JSONArray();
                        for (Data d : myPhotos) {
                            result.put(d.toJson());
                        }
                        writeTxtFile("topMyPhoto", result.toString());
                        if (dataCollectionListener != null) {
                            dataCollectionListener.updated(myPhotos);
                        }
                    }

                }
            } catch (JSONException je) {
                // As in topPhotoOfMe, a parse failure ends the run without calling the listener.
                je.printStackTrace();
            }
        } else {
            Log.d(TAG, "dataCollectionListener=" + dataCollectionListener);
            if (dataCollectionListener != null) {
                dataCollectionListener.updated(new LinkedList<Data>());
            }
        }
    }

    /**
     * Starts a best-friend run. It resets the counters and replaces the tally maps, then asks for
     * uploaded photos in the BestOf window with their first page of likes and comments, which
     * checkPost tallies. The maps are cleared before they are replaced, so anyone holding the old
     * instances sees them empty.
     */
    public void bestFriend(BestOf bestOf) {
        // The counters must start at zero. The wait loop in checkPost ends only when both
        // processed counts reach postCount, and leftovers from an earlier run would end it too
        // soon or never.
        postCount = 0;
        processedPostLikeCount = 0;
        processedPostCommentCount = 0;
        rankMap.clear();
        likesMap.clear();
        commentsMap.clear();
        friendsMap.clear();

        rankMap = new HashMap<String, Integer>();
        likesMap = new ConcurrentHashMap<String, Integer>();
        commentsMap = new ConcurrentHashMap<String, Integer>();
        friendsMap = new HashMap<String, Data>();

        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Log.d(TAG, "bestOf=" + bestOf);
        if (bestOf.getMonth() > -1) {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, bestOf.getMonth());
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, bestOf.getMonth() + 1);
            end.set(Calendar.YEAR, bestOf.getYear());
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        } else {
            begin.set(Calendar.DAY_OF_MONTH, 1);
            begin.set(Calendar.MONTH, 0);
            begin.set(Calendar.YEAR, bestOf.getYear());
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);

            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.MONTH, 0);
            end.set(Calendar.YEAR, bestOf.getYear() + 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
        }

        final String path = "/me/photos/uploaded";
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,source,likes.summary(true),comments.summary(true)");
        parameters.putString("limit", "100");
        parameters.putString("since", "" + begin.getTimeInMillis() / 1000l);
        parameters.putString("until", "" + end.getTimeInMillis() / 1000l);

        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Log.d(TAG, "/me/photos res=" + response.getRawResponse());
                JSONObject object = response.getJSONObject();
                checkPost(path, parameters, object);
            }
        });
        task.executeAsync();
    }

    /**
     * Handles one page of photos for the friend ranking. It adds the page size to postCount and
     * tallies the first page of likes and comments from each photo. When a like or comment list
     * has another page, the tallying continues in checkLikes or checkComments for that photo.
     * After the last photo page it starts the task that waits for all the chains and then calls
     * rank. A null body does nothing, so no rank runs for that request.
     */
    public void checkPost(final String path, final Bundle parameters, JSONObject json) {
        if (json != null) {
            try {

                JSONArray posts = json.getJSONArray("data");

                // This keeps the rule that every photo counted here eventually adds exactly one to
                // each processed counter. For example, two pages of 100 and 40 photos make
                // postCount 140, and the wait needs both processed counters to reach 140.
                postCount += posts.length();

                for (int idx = 0; idx < posts.length(); idx++) {
                    JSONObject post = (JSONObject) posts.get(idx);
                    final String postId = post.getString("id");

                    try {
                        JSONObject likes = post.getJSONObject("likes");
                        JSONObject summary = likes.getJSONObject("summary");
                        // A photo without a likes summary throws here, and the catch below counts
                        // its likes as processed.
                        int totalLikes = summary.getInt("total_count");

                        JSONArray dataArray = likes.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject like = (JSONObject) dataArray.get(i);
                            String fid = like.getString("id");
                            Integer count = likesMap.get(fid);
                            if (count != null) {
                                // The count comes back as a new Integer and is stored under the
                                // same id; two likes by one user on one photo page would add 2.
                                likesMap.put(fid, ++count);
                            } else {
                                likesMap.put(fid, 1);
                            }
                        }

                        String after = null;
                        if (!likes.isNull("paging")) {
                            JSONObject paging = likes.getJSONObject("paging");
                            JSONObject cursor = paging.getJSONObject("cursors");
                            // The last page has an "after" cursor too; only "next" tells that
                            // more remain, as in checkLikes.
                            if (!cursor.isNull("after") && !paging.isNull("next")) {
                                after = cursor.getString("after");
                            }
                        }

                        if (after != null) {
                            // The follow-up pages get a Bundle of their own, as in
                            // checkLikes(postid): the photo query's fields and time range don't
                            // apply to likes.
                            final Bundle likesParameters = new Bundle();
                            likesParameters.putString("after", after);
                            GraphRequest taskLikes = new GraphRequest(AccessToken.getCurrentAccessToken(), postId + "/likes", likesParameters, HttpMethod.GET, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    Log.d(TAG, path + " res=" + response.getRawResponse());
                                    JSONObject object = response.getJSONObject();
                                    checkLikes(postId + "/likes", likesParameters, object);
                                }
                            });
                            taskLikes.executeAsync();
                        } else {
                            // The whole like list fit in the first page, so this photo's likes are
                            // finished here and no chain adds to the counter.
                            processedPostLikeCount++;
                        }

                    } catch (Exception e) {
                        // Any parse failure still marks the photo's likes as processed, so one bad
                        // photo can't hold the wait loop until its time limit.
                        processedPostLikeCount++;
                    }

                    try {
                        JSONObject comments = post.getJSONObject("comments");
                        JSONObject summary = comments.getJSONObject("summary");
                        int totalComments = summary.getInt("total_count");

                        JSONArray dataArray = comments.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject comment = (JSONObject) dataArray.get(i);
                            // Keyed by the commenter under "from", as in checkComments.
                            String fid = comment.getJSONObject("from").getString("id");
                            Integer count = commentsMap.get(fid);
                            if (count != null) {
                                commentsMap.put(fid, ++count);
                            } else {
                                commentsMap.put(fid, 1);
                            }
                        }

                        // The same paging rule as for likes: a chain starts only when both an
                        // "after" cursor and a "next" link are present.
                        String after = null;
                        if (!comments.isNull("paging")) {
                            JSONObject paging = comments.getJSONObject("paging");
                            JSONObject cursor = paging.getJSONObject("cursors");
                            if (!cursor.isNull("after") && !paging.isNull("next")) {
                                after = cursor.getString("after");
                            }
                        }

                        if (after != null) {
                            final Bundle commentsParameters = new Bundle();
                            commentsParameters.putString("after", after);
                            GraphRequest taskComments = new GraphRequest(AccessToken.getCurrentAccessToken(), postId + "/comments", commentsParameters, HttpMethod.GET, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    Log.d(TAG, path + " res=" + response.getRawResponse());
                                    JSONObject object = response.getJSONObject();
                                    checkComments(postId + "/comments", commentsParameters, object);
                                }
                            });
                            taskComments.executeAsync();
                        } else {
                            // All comments arrived in the first page, so this photo's comment
                            // tally is complete.
                            processedPostCommentCount++;
                        }
                    } catch (Exception e) {
                        // A missing comments object or summary counts as finished, keeping the
                        // per-photo count of one.
                        processedPostCommentCount++;
                    }
                }

                // The photo paging follows the "after" cursor alone; the wait only starts once a
                // page comes back with no "after".
                String after = null;
                if (!json.isNull("paging")) {
                    JSONObject paging = json.getJSONObject("paging");
                    JSONObject cursor = paging.getJSONObject("cursors");
                    if (!cursor.isNull("after")) {
                        after = cursor.getString("after");
                    }
                }


                if (after != null) {
                    // The shared Bundle keeps the window and the fields for the next photo page,
                    // and only the cursor is replaced.
                    parameters.putString("after", after);
                    GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d(TAG, path + " res=" + response.getRawResponse());
                            JSONObject object = response.getJSONObject();
                            checkPost(path, parameters, object);
                        }
                    });
                    task.executeAsync();
                } else {
                    Log.d(TAG, "PostCount 1 =" + postCount + ",likeCount:" + processedPostLikeCount + ",CommentCount=" + processedPostCommentCount);
                    // Start time of the wait, used for the one-minute limit in the loop below.
                    final long start = System.currentTimeMillis();
                    // The wait sleeps, so it runs in an AsyncTask's background thread and keeps
                    // the main thread free for the callbacks that raise the counters.
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Both counters have to catch up with postCount. For example, with
                                // 3 photos of which two have a second page of likes,
                                // processedPostLikeCount is 1 when this starts and reaches 3 only
                                // when both checkLikes chains end.
                                while (processedPostLikeCount < postCount || processedPostCommentCount < postCount) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // After 60,000 ms the loop stops, and rank works with whatever
                                    // has been tallied so far.
                                    if (System.currentTimeMillis() - start > (60 * 1000)) {
                                        //skip we wait too long.
                                        break;
                                    }
                                }
                                // rank runs here on the background thread, so its picture request
                                // is also sent from that thread.
                                rank();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            return null;
                        }
                    }.execute();
                }

            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * Starts a like chain for one photo from its first page, sending no parameters. Later pages
     * get the cursor in the empty Bundle made here, and the chain ends with one rise of
     * processedPostLikeCount.
     */
    public void checkLikes(final String postid) {
        final Bundle parameters = new Bundle();
        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), postid + "/likes", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                checkLikes(postid + "/likes", parameters, object);
            }
        });
        task.executeAsync();
    }


    /**
     * Adds one page of likes to likesMap by liker id, then either requests the next page with the
     * cursor or ends the chain. Every path that ends the chain (no paging, a parse failure, or a
     * null body) adds exactly one to processedPostLikeCount.
     */
    public void checkLikes(final String path, final Bundle parameters, final JSONObject json) {
        if (json != null) {
            try {

                JSONArray likes = json.getJSONArray("data");

                for (int idx = 0; idx < likes.length(); idx++) {
                    JSONObject like = (JSONObject) likes.get(idx);
                    String fid = like.getString("id");
                    Integer count = likesMap.get(fid);
                    if (count != null) {
                        likesMap.put(fid, ++count);
                    } else {
                        likesMap.put(fid, 1);
                    }
                }

                String next = null;
                String after = null;
                if (!json.isNull("paging")) {
                    JSONObject paging = json.getJSONObject("paging");
                    // On the last page "next" is absent, so getString throws and the catch below
                    // ends the chain. The likes of that page have already been tallied by then.
                    next = paging.getString("next");
                    JSONObject cursor = paging.getJSONObject("cursors");
                    if (!cursor.isNull("after")) {
                        after = cursor.getString("after");
                    }
                }


                if (next != null) {
                    // The cursor goes into the same Bundle each time, so a chain keeps exactly one
                    // "after" value, the one for the newest page.
                    parameters.putString("after", after);
                    GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d(TAG, path + " res=" + response.getRawResponse());
                            JSONObject object = response.getJSONObject();
                            checkLikes(path, parameters, object);
                        }
                    });
                    task.executeAsync();
                } else {
                    processedPostLikeCount++;
                }

            } catch (JSONException e) {
                // Counted as finished even when the page was only partly read; the tally keeps
                // what came before the failure.
                processedPostLikeCount++;
            }
        } else {
            // A failed request has no JSON body. The chain ends here so the wait loop isn't held
            // until its time limit.
            processedPostLikeCount++;
        }
    }

    /**
     * Comment counterpart of checkLikes(postid): it starts a chain from the first page of a
     * photo's comments with no parameters.
     */
    public void checkComments(final String postid) {
        final Bundle parameters = new Bundle();
        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), postid + "/comments", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                checkComments(postid + "/comments", parameters, object);
            }
        });
        task.executeAsync();
    }

    /**
     * Adds one page of comments to commentsMap by the id under "from". The next-page and
     * end-of-chain rules are those of checkLikes, and each chain raises processedPostCommentCount
     * exactly once.
     */
    public void checkComments(final String path, final Bundle parameters, final JSONObject json) {
        if (json != null) {
            try {

                JSONArray comments = json.getJSONArray("data");

                for (int idx = 0; idx < comments.length(); idx++) {
                    JSONObject comment = (JSONObject) comments.get(idx);
                    String fid = comment.getJSONObject("from").getString("id");
                    Integer count = commentsMap.get(fid);
                    if (count != null) {
                        commentsMap.put(fid, ++count);
                    } else {
                        commentsMap.put(fid, 1);
                    }
                }

                String next = null;
                String after = null;
                if (!json.isNull("paging")) {
                    JSONObject paging = json.getJSONObject("paging");
                    // As in checkLikes, a last page without "next" throws here, so the catch ends
                    // the chain.
                    next = paging.getString("next");
                    JSONObject cursor = paging.getJSONObject("cursors");
                    if (!cursor.isNull("after")) {
                        after = cursor.getString("after");
                    }
                }


                if (next != null) {
                    parameters.putString("after", after);
                    GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d(TAG, path + " res=" + response.getRawResponse());
                            JSONObject object = response.getJSONObject();
                            checkComments(path, parameters, object);
                        }
                    });
                    task.executeAsync();
                } else {
                    processedPostCommentCount++;
                }

            } catch (JSONException e) {
                processedPostCommentCount++;
            }
        } else {
            processedPostCommentCount++;
        }
    }


    /**
     * Weighs each id by likes × 3 plus comments × 5. It drops the user's own id, sorts by score,
     * keeps the top ten in friendsMap, and asks the picture endpoint for all their pictures in one
     * request. For example, 4 likes and 2 comments give 12 + 10 = 22, which ranks above 7 likes
     * alone at 21.
     */
    public void rank() {
        int commentWeight = 5;
        int likeWeight = 3;
        for (String key : likesMap.keySet()) {
            Integer count = rankMap.get(key);
            if (count != null) {
                rankMap.put(key, count.intValue() + (likesMap.get(key).intValue() * likeWeight));
            } else {
                rankMap.put(key, (likesMap.get(key).intValue() * likeWeight));
            }
        }

        // Ids that appear in both maps add their comment weight to the like score already stored;
        // ids with only comments start from their comment weight alone.
        for (String key : commentsMap.keySet()) {
            Integer count = rankMap.get(key);
            if (count != null) {
                rankMap.put(key, count.intValue() + (commentsMap.get(key).intValue() * commentWeight));
            } else {
                rankMap.put(key, (commentsMap.get(key).intValue() * commentWeight));
            }
        }

        List<Data> friends = new LinkedList<Data>();
        for (String id : rankMap.keySet()) {
            // The stored fbid from me() is left out. If it was never stored, getString gives null,
            // equals is never true, and no one is excluded.
            if (id.equals(sharePrefs.getString("fbid", null))) {
                continue;
            }
            Data data = new Data(id, "", "", rankMap.get(id).intValue());
            friends.add(data);
        }

        Collections.sort(friends, new Comparator<Data>() {
            @Override
            public int compare(Data lhs, Data rhs) {
                // Highest weighted score first, so the loop below takes the ten best.
                return rhs.getScore() - lhs.getScore();
            }
        });

        StringBuffer sb = new StringBuffer();
        // Takes at most ten ids, fewer when fewer users liked or commented, and joins them with
        // commas.
        for (int i = 0; i < friends.size() && i < 10; i++) {
            friendsMap.put(friends.get(i).getId(), friends.get(i));
            sb.append(friends.get(i).getId() + ",");
        }

        // Drops the trailing comma, turning "a,b," into "a,b".
        if (sb.length() > 0 && sb.toString().endsWith(",")) {
            sb.deleteCharAt(sb.length() - 1);
        }

        final Bundle parameters = new Bundle();
        // With redirect set to false the picture endpoint returns JSON holding data.url instead of
        // the image. The ids parameter makes it answer with one object per requested id, which
        // collectUserPhoto walks.
        parameters.putString("redirect", "false");
        parameters.putString("height", "400");
        parameters.putString("width", "400");
        parameters.putString("type", "normal");
        parameters.putString("ids", sb.toString());

        final String path = "/picture";

        GraphRequest task = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                collectUserPhoto(path, parameters, object);
            }
        });
        task.executeAsync();
    }

    /**
     * Copies each returned picture URL into the matching friendsMap entry, then sorts the friends
     * by score. The sorted list is written to the "bestFriend" file and passed to the listener
     * only when it is not empty, so an empty ranking sends nothing. A null body sends the listener
     * an empty list.
     */
    public void collectUserPhoto(final String path, Bundle parameters, final JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    JSONObject jObj = json.getJSONObject(key);
                    JSONObject dataObj = jObj.getJSONObject("data");
                    String picUrl = dataObj.getString("url");
                    // Keys that match no ranked friend are ignored; their picture URL is read but
                    // never stored.
                    Data friend = friendsMap.get(key);
                    if (friend != null) {
                        friend.setPhotoUrl(picUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            List<Data> topFriends = new LinkedList<Data>();
            for (Data data : friendsMap.values()) {
                topFriends.add(data);
            }

            // The list must be sorted again because friendsMap is a HashMap and its values come
            // out in no particular order.
            Collections.sort(topFriends, new Comparator<Data>() {
                @Override
                public int compare(Data lhs, Data rhs) {
                    return rhs.getScore() - lhs.getScore();
                }
            });

            if (!topFriends.isEmpty()) {
                JSONArray result = new JSONArray();
                for (Data d : topFriends) {
                    result.put(d.toJson());
                }
                writeTxtFile("bestFriend", result.toString());
                if (dataCollectionListener != null) {
                    dataCollectionListener.updated(topFriends);
                }
            }
        } else {
            if (dataCollectionListener != null) {
                dataCollectionListener.updated(new LinkedList<Data>());
            }
        }
    }

    /**
     * Listener with a single call that carries no data.
     */
    public interface OnFriendListener {
        void friendUpdated();
    }

    /**
     * Listener whose single call receives a list of Data.
     */
    public interface OnCheckTopTenListener {
        void updateTopTen(List<Data> topTen);
    }

}
