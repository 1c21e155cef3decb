/*
 * Shows the device's videos grouped by folder and, when one is tapped, passes it to
 * SplitVideoActivity if its metadata marks it as a usable video. Each onResume starts a
 * LoadVideosTask. On a background thread the task builds an ordered map from folder name to video
 * URIs, then wraps it in a FolderAdapter for folderGrid. On Android 10 and later the map comes
 * from scanning folder paths gathered from MediaStore plus DCIM and Pictures; on earlier versions
 * it comes from querying the video table directly. The folder list and the video grid are switched
 * in pairs, and back returns from the grid to the folders before it closes the screen.
 */
package com.torrolin.videosplitter.custom_gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.utility.PremiumChecker;
import com.torrolin.videosplitter.video.SplitVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerActivity extends Activity {

    /**
     * Holds the videos of the folder last tapped; its adapter is replaced on every folder tap.
     */
    private RecyclerView galleryGrid;
    private ListView     folderGrid;
    private Typeface typeface;
    private GalleryAdapter galleryAdapter;
    /**
     * Assigned by LoadVideosTask on its background thread and read by showFolderVideos to get a
     * folder's video list by position.
     */
    private FolderAdapter  folderAdapter;
    AdView adView;
    private FrameLayout frameContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_picker);

        // Used only to style the text and buttons of the invalid-video dialog.
        typeface = Typeface.createFromAsset(getResources().getAssets(),"font1.ttf");

        galleryGrid = findViewById(R.id.gallery_grid);
        folderGrid = findViewById(R.id.folder_grid);
        frameContainer = findViewById(R.id.frame_container);

        // Three video thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(VideoPickerActivity.this, 3);
        galleryGrid.setHasFixedSize(true);
        galleryGrid.setLayoutManager(layoutManager);

        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);

        // Non-premium users get an ad request. The view is hidden when there is no network at the
        // moment of the request, but the request is still sent. Premium users never see the ad
        // view.
        if (!PremiumChecker.isPremium(this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
          if (!isNetworkConnected()) {
                  adView.setVisibility(View.GONE);
          }
        }else {
            adView.setVisibility(View.GONE);
        }

        findViewById(R.id.icon_toolbar).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                VideoPickerActivity.this.onBackPressed();
            }
        });

        // showFolderVideos must run first because it creates the new GalleryAdapter. The listener
        // is then attached to that new instance, and the null check skips this when no adapter has
        // been made yet.
        folderGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolderVideos(position);
                if (galleryAdapter != null) {
                    galleryAdapter.setItemListener(new GalleryAdapter.GalleryItemListener() {
                        @Override
                        public void onItemSelected(int position, Uri uri) {
                            if (uri != null) {
                                    // Pre-Q URIs are bare file paths and Q URIs use the file
                                    // scheme, so getPath yields a filesystem path in both cases,
                                    // which MediaMetadataRetriever can open.
                                    if (isValidVideo(uri.getPath())) {
                                        Intent intent = new Intent(VideoPickerActivity.this, SplitVideoActivity.class);
                                        intent.setData(uri);
                                        intent.setAction(Intent.ACTION_MAIN);
                                        startActivity(intent);
                                    } else {
                                        showInvalidVideoDialog();
                                    }
                            }
                            // Runs after every selection, valid or not, so the grid redraws
                            // whatever selection state the adapter keeps.
                            galleryAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onItemDeselected(int position, Uri uri) {

                        }
                    });

                }
            }
        });

    }

    /**
     * On Android 10 and later only a positive duration counts; the has-video flag is read but
     * ignored there. A missing duration makes parseLong throw, which is caught and gives false.
     * Earlier versions need the has-video key to equal "yes". Any exception or Error, such as an
     * unreadable file, gives false, and the retriever is released either way.
     */
    private boolean isValidVideo(String filePath) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(filePath);
            String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            boolean isVideo = "yes".equals(hasVideo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String durat = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = Long.parseLong(durat);
                return duration > 0;

            } else {
                return isVideo;
            }
        } catch (Exception | Error e) {
            return false;
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the folder adapter and drops the view references. Glide's disk cache is cleared on
     * a new thread because that call must not run on the main thread, while the memory cache is
     * cleared here on the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (folderGrid != null) {
                folderGrid.setAdapter(null);
                folderAdapter.notifyDataSetChanged();

                galleryGrid = null;
               folderGrid = null;
                folderAdapter = null;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(VideoPickerActivity.this).clearDiskCache();

                }
            }).start();
            //Clear Glide memory cache
            Glide.get(this).clearMemory();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the data path of the 50 newest rows of the Files table of any type, using a LIMIT
     * placed in the sort order. It adds each row's parent folder to the set. The set keeps
     * insertion order and skips repeats, so the newest folders come first. For example,
     * /storage/emulated/0/DCIM/Camera/a.mp4 adds /storage/emulated/0/DCIM/Camera.
     */
    private LinkedHashSet<String> queryRecentPaths(Context context, LinkedHashSet<String> videoFolders) {
        Uri collection = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = null;
        String logData = "";
        try {
            String sortOrder = "_id DESC LIMIT 50";
            cursor = context.getContentResolver().query(collection, projection, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                            if (dataColumn > -1) {
                                String videoPath = this.getFolderPath(cursor.getString(dataColumn));
                                if (!videoFolders.contains(videoPath)) {
                                    videoFolders.add(videoPath);
                                    logData = logData + "/n" + videoPath;
                                }
                            } else {
                                logData = "Column Data not found";
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return videoFolders;
    }

    /**
     * Order matters. Recent folders go in first, then DCIM, DCIM/Camera and Pictures, which are
     * dropped if already present. queryVideoFolders then appends further folders, and the set's
     * order becomes the scan order and so the order of the folder list.
     */
    private LinkedHashMap<String, List<Uri>> collectVideosAndroidQ(LinkedHashSet<String> paths) {
        queryRecentPaths(getApplicationContext(),paths);

        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        String dcimCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera";
        String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        paths.add(dcimPath);
        paths.add(dcimCameraPath);
        paths.add(picturesPath);

        return queryVideoFolders(getApplicationContext(),paths);
    }

    /**
     * Adds the folder of every mp4, m4v or mov file in MediaStore to the given set, then scans
     * each folder in the set on disk. All results merge into one map keyed by folder name.
     */
    private LinkedHashMap<String, List<Uri>> queryVideoFolders(Context context, LinkedHashSet<String> videoFolders) {
        LinkedHashMap<String, List<Uri>> videoList = new LinkedHashMap<String, List<Uri>>();
        String log = "";
        Uri collection = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        // The parentheses are left unbalanced on purpose. Once the query wraps the selection in
        // its own outer pair, the text ends in GROUP BY (bucket_id), which returns one row per
        // folder instead of one per file.
        String selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?)"
                + " AND  " + MediaStore.Files.FileColumns.BUCKET_ID + " IS NOT NULL)"
                + " GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID;
        // SQLite LIKE matches these suffixes without regard to ASCII case, for example clip.MP4.
        String[] selectionArgs = new String[]{"%.mp4", "%.m4v", "%.mov"};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    collection,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                            if (dataColumn > -1) {
                                String videoPath = this.getFolderPath(cursor.getString(dataColumn));
                                if (!videoFolders.contains(videoPath)) {
                                    videoFolders.add(videoPath);
                                    log = log + "/n" + videoPath;
                                }
                            } else {
                                log = "Column Data not found Second Step";
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (videoFolders.size() > 0) {
            for (Iterator<String> it = videoFolders.iterator(); it.hasNext(); ) {
                videoList = scanFolder(new File(it.next()), videoList);
            }
        }
        return videoList;
    }

    /**
     * Splits on "/" and reports true if any segment starts with a dot. For example,
     * /storage/emulated/0/.thumbs/x gives true. The empty first segment of an absolute path does
     * not match.
     */
    private boolean isHiddenPath(String direcotoryPath) {
        String[] paths = direcotoryPath.split("/");
        for (String path : paths) {
            if (path.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the direct children of the directory and does not recurse. Results are added
     * to the passed map and returned. A hidden path returns the map unchanged, and so does a
     * directory that listFiles cannot read, since that call returns null.
     */
    public LinkedHashMap<String, List<Uri>> scanFolder(File directory, LinkedHashMap<String, List<Uri>> videoList) {
        String fileScheme = "file://";
        if (isHiddenPath(directory.getPath())) {
            return videoList;
        }
        File[] filePaths = directory.listFiles();
        if (filePaths != null && filePaths.length > 0) {
            // Newest first: the comparison puts file2 before file1, so larger lastModified values
            // sort earlier.
            Arrays.sort(filePaths, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });
            for (File file : filePaths) {
                String fileName = file.getName();
                // The match is on the raw name ending and is case-sensitive, with no dot required.
                // So clip.mp4 matches but clip.MP4 does not.
                if (fileName.endsWith("mp4") || fileName.endsWith("m4v") || fileName.endsWith("mov")) {
                    // The key is only the folder's own name, so two different Camera folders under
                    // different parents share one list.
                    String folderName = file.getParentFile().getName();
                    if (videoList.containsKey(folderName)) {
                        (videoList.get(folderName)).add(Uri.parse(fileScheme + file.getPath())) ;
                    }
                    else {
                        ArrayList<Uri> list = new ArrayList<>();
                        list.add(Uri.parse(fileScheme + file.getPath()));
                        videoList.put(folderName, list);
                    }
                }
            }
        }

        return videoList;
    }

    /**
     * Returns the text after the last slash, or the whole string when there is no slash, since
     * lastIndexOf gives -1.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Strips the file name and its separating slash. For example, /a/b/c.mp4 becomes /a/b.
     */
    public String getFolderPath(String path) {
        String fileName = this.getFileName(path);
        return this.removeSuffix(path, fileName);
    }

    /**
     * While the video grid is showing, back returns to the folder list; otherwise the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (isFolderListHidden()) {
            showFolderList();
        } else {
            finish();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Reloads everything on each resume, so returning from SplitVideoActivity rebuilds the folder
     * list from current storage.
     */
    @Override protected void onResume() {
        super.onResume();
        new LoadVideosTask().execute();
    }

    /**
     * Used before Android 10. It queries the video table newest-modified first and groups paths by
     * bucket display name. The URIs are parsed from bare paths with no scheme. A failing row, for
     * example one with a null path or a non-numeric duration, is skipped by the inner catch.
     */
    public LinkedHashMap<String, List<Uri>> queryVideosByFolder(Context context) {
        LinkedHashMap<String, List<Uri>> videoList = new LinkedHashMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        String[] projection = new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.DURATION};
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension("mp4");
        String mimeType1 = mime.getMimeTypeFromExtension("m4v");

        try {
            cursor = contentResolver.query(uri, projection, null, null, Media.DATE_MODIFIED + " DESC");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The getCount check comes first, then moveToNext steps from the position before
                // the first row, so every row is visited once.
                while (cursor.moveToNext()) {
                    try {
                        String filePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        int folderColumn = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);

                        String length = cursor.getString(cursor.getColumnIndex(Media.DURATION));

                        String bucketName = cursor.getString(folderColumn);
                        if (length != null) {
                            // Whole seconds are compared, so a clip of 999 ms becomes 0 and is
                            // dropped, while 1500 ms becomes 1 and is kept.
                            long time = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(length));
                            if (time > 0) {
                                if (filePath.endsWith("mp4") || filePath.endsWith("m4v") || filePath.endsWith("mov")) {
                                    if (videoList.containsKey(bucketName)) {
                                        videoList.get(bucketName).add(Uri.parse(filePath));
                                    } else {
                                        ArrayList<Uri> list = new ArrayList<>();
                                        list.add(Uri.parse(filePath));
                                        videoList.put(bucketName, list);
                                    }
                                }
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoList;
    }

    /**
     * Only GONE counts as hidden; INVISIBLE would still be treated as showing the folder list.
     */
    public boolean isFolderListHidden() {
        return View.GONE == folderGrid.getVisibility();
    }

    public void showFolderList() {
        galleryGrid.setVisibility(View.GONE);
        folderGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The cast expects the folder adapter's item at this position to be that folder's list of
     * video URIs. A new GalleryAdapter is made on every tap, and the caller attaches the selection
     * listener afterwards.
     */
    private void showFolderVideos(int position) {
        try {
            List<Uri> selectedVideos = (List<Uri>) folderAdapter.getItem(position);
            galleryAdapter = new GalleryAdapter(VideoPickerActivity.this, selectedVideos);
            galleryGrid.setAdapter(galleryAdapter);
            galleryGrid.setVisibility(View.VISIBLE);
            folderGrid.setVisibility(View.GONE);

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the OK button is shown because the continue button is set to GONE. The dialog can also
     * be dismissed with back or by touching outside it.
     */
    private void showInvalidVideoDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);
        TextView txt_title = dialog.findViewById(R.id.txtapp);
        txt_title.setTypeface(typeface);
        TextView txt_desc = dialog.findViewById(R.id.txt);
        txt_desc.setTypeface(typeface);
        txt_desc.setText(getResources().getString(R.string.invalid_video_file));
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(typeface);
        btn_ok.setText(getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_continue = dialog.findViewById(R.id.btn_conti);
        btn_continue.setTypeface(typeface);
        btn_continue.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * When the string ends with the suffix, it removes the suffix plus the one character before
     * it, which is meant to be the path slash. For example, "/a/b/c.mp4" with "c.mp4" gives
     * substring(0, 10 − 6) = "/a/b". A null argument returns the string unchanged.
     */
    public String removeSuffix(String string, String suffix) {
        if (string == null || suffix == null) {
            return string;
        } else {
            return string.endsWith(suffix) ? string.substring(0, string.length() - (suffix.length() + 1)) : string;
        }
    }

    // AsyncTask
    private class LoadVideosTask extends AsyncTask<String, String, FolderAdapter> {


        private LinkedHashMap<String, List<Uri>> folderList;
        /**
         * A fresh set is made on each run and filled in order by the Android 10 and later path.
         */
        LinkedHashSet<String> paths;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal spinner that cannot be cancelled, so the user waits until the load finishes.
            progressDialog = new ProgressDialog(VideoPickerActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }


        @Override
        protected FolderAdapter doInBackground(String... arg0) {
            try {
                // If Device's API is 29 or higher then,
                paths = new LinkedHashSet<>();
                folderList = new LinkedHashMap<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    folderList = collectVideosAndroidQ(paths);
                } else {
                    folderList = queryVideosByFolder(getApplicationContext());
                }

                // Assigns the activity's field from this background thread. The method returns the
                // field, so if an exception occurs before this line it returns the adapter from an
                // earlier load, or null if there was none.
                folderAdapter = new FolderAdapter(VideoPickerActivity.this, folderList);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return folderAdapter;
        }

        @Override
        protected void onPostExecute(FolderAdapter result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                if (result != null) {
                    // A successful load with no folders takes the same path as a failed one: the
                    // empty text is shown and the list frame is hidden until a load finds folders.
                    if (result.getCount() > 0) {
                        frameContainer.setVisibility(View.VISIBLE);
                        findViewById(R.id.txt_no_video).setVisibility(View.GONE);

                        // The field is used here rather than result, and both hold the same
                        // adapter when the load succeeds.
                        folderGrid.setAdapter(folderAdapter);
                    } else {
                        findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                        frameContainer.setVisibility(View.GONE);

                    }
                } else {
                    findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                    frameContainer.setVisibility(View.GONE);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
