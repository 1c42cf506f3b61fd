/*
 * Shows an action menu for one video track passed in by the launching Intent and sends each menu
 * row to a follow-up screen or dialog. init reads the Intent extras into fields, tints the row
 * backgrounds, picks the favorite icon and attaches one click listener per row; every listener
 * works on the shared mTrack. Favorite removal and renaming hand the MySql call to a new thread
 * and close the menu without waiting, while media deletion calls MySql.removeMedia on the UI
 * thread and closes only when it returns true. The transfer row is the only one started for a
 * result: request code 20 with RESULT_OK broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes the
 * menu. showInfo builds an HTML summary of file metadata and permissions and shows it in a dialog.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.utils.MyImageUtil;
import ralsator.mx4kvideo.hdplayer.utils.MyUtils;

public class MenuActivity extends Activity {

    /**
     * Clickable row containers, one per action; each gets its listener in init.
     */
    LinearLayout linfav, lintransfer, lingall, lininfo, linshare, linrename, lindelete;
    /**
     * Icon whose drawable reflects the track's favorite state, chosen once in init.
     */
    ImageView imgfav;
    /**
     * Background images of the rows; init tints all seven with the same back_color resource.
     */
    ImageView imgMenu_Fav_Back;
    ImageView imgMenu_Transfer_Back;
    ImageView imgMenu_Gall_Back;
    ImageView imgMenu_Info_Back;
    ImageView imgMenu_Share_Back;
    ImageView imgMenu_Rename_Back;
    ImageView imgMenu_Delete_Back;

    /**
     * Prefix of the remove-from-favorites message, loaded once in init; removeFavorite appends the
     * track name and " ?".
     */
    private String deleteBody;
    /**
     * Track from EXTRA_TRACK; it must be present, because init dereferences it before any listener
     * can run and every row reads it.
     */
    private Track mTrack;
    /**
     * From EXTRA_IS_FAVORITE, default false; when true the favorite row offers removal even if
     * MyApp.isFavorite reports false.
     */
    private Boolean mIsFavorite;
    private Boolean mIsFromPlayer;
    private Boolean mIsFromLastView;
    /**
     * From EXTRA_PLAYLIST_NAME and null when the extra is absent; passed unchanged to
     * MySql.removeFavorite and MySql.renameFavorite.
     */
    private String mPlaylistName;

    private MyImageUtil mMyImageUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // init must run after setContentView, because findViewById only finds views once the
        // layout has been inflated.
        init();

    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    private void init() {
        // The extra keys below must match the ones the launching screen uses; missing boolean
        // extras fall back to false.
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
        linfav = findViewById(R.id.linfav);
        lintransfer = findViewById(R.id.lintransfer);
        lingall = findViewById(R.id.lingall);
        lininfo = findViewById(R.id.lininfo);
        linshare = findViewById(R.id.linshare);
        linrename = findViewById(R.id.linrename);
        lindelete = findViewById(R.id.lindelete);
        imgfav = findViewById(R.id.imgfav);
        imgMenu_Fav_Back = findViewById(R.id.imgMenu_Fav_Back);
        imgMenu_Transfer_Back = findViewById(R.id.imgMenu_Transfer_Back);
        imgMenu_Gall_Back = findViewById(R.id.imgMenu_Gall_Back);
        imgMenu_Rename_Back = findViewById(R.id.imgMenu_Rename_Back);
        imgMenu_Share_Back = findViewById(R.id.imgMenu_Share_Back);
        imgMenu_Info_Back = findViewById(R.id.imgMenu_Info_Back);
        imgMenu_Delete_Back = findViewById(R.id.imgMenu_Delete_Back);
        // Color.parseColor throws IllegalArgumentException if the back_color string is not a
        // parseable color, so a bad resource fails the whole screen here.
        imgMenu_Fav_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Transfer_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Gall_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Rename_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Share_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Info_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));
        imgMenu_Delete_Back.setColorFilter(Color.parseColor(getResources().getString(R.string.back_color)));

        mTrack.getPath();

        // A track counts as favorite if either the caller said so or the app reports it; the click
        // listener below repeats the same test at click time, so the chosen action can differ from
        // the icon if the state changes in between.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            imgfav.setImageResource(R.drawable.menu_favorite_hover);
        } else {
            imgfav.setImageResource(R.drawable.menu_favorite);
        }

        linfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // An existing favorite goes to a removal confirmation; otherwise the track is
                // handed to MoveToPlaylistActivity to be added.
                if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
                    removeFavorite(mTrack);
                } else {
                    Intent intentTrack = new Intent(MenuActivity.this, MoveToPlaylistActivity.class);
                    intentTrack.putExtra("EXTRA_TRACK", mTrack);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MoveToPlaylistActivity in the
                    // task and clears the activities above it, and the menu then finishes itself.
                    intentTrack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentTrack);
                    finish();
                }


            }
        });

        lintransfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MenuActivity.this, MoveToOtherPlaylistActivity.class);
                intent.putExtra("EXTRA_TRACK", mTrack);
                // Request code 20 is the one onActivityResult checks; the menu stays open until
                // that result comes back.
                startActivityForResult(intent, 20);

            }
        });

        lingall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, CategoryActivity.class);
                // Builds a stand-alone Track that carries only the channel: a track whose channel
                // title is "Camera" becomes a Track with id "Camera", title "Camera" and type
                // "media".
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");
                intent.putExtra("EXTRA_TRACK", track);
                startActivity(intent);
                finish();

            }
        });

        lininfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // showInfo does nothing when the path is null or empty, so this row then has no
                // visible effect.
                showInfo(mTrack.getName(), mTrack.getPath());

            }
        });


        linshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent t = new Intent(Intent.ACTION_SEND);
                t.setType("video/*");
                // The stream extra is a file URI built by prefixing the track's path.
                t.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                // The chooser opens only when MyUtils.isCanLaunchIntent returns true; otherwise a
                // toast is shown, and the menu finishes in both cases.
                if (MyUtils.isCanLaunchIntent(MenuActivity.this, t)) {
                    startActivity(Intent.createChooser(t, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(MenuActivity.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });


        linrename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                editFavorite(mTrack);
            }
        });

        lindelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The name is used only in the confirmation text; the id and path are what
                // MySql.removeMedia receives.
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled transfer, leave the menu open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }

    }
    /**
     * Asks for confirmation before removing the track from favorites; Cancel only closes the
     * dialog and keeps the menu.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(deleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The removal runs on a new thread so the UI thread is not blocked, and it uses
                // the application context because this activity finishes at the next step while
                // the thread may still be running.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MySql.removeFavorite(MenuActivity.this.getApplicationContext(), track, mPlaylistName);

                    }
                }).start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lets the user rename the favorite in a custom dialog with its own OK and Cancel buttons;
     * tapping outside the dialog also cancels it.
     */
    private void editFavorite(final Track track) {
        final Dialog dial = new Dialog(this);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.dialog_edit_video);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dial.setCanceledOnTouchOutside(true);

        final EditText inputTitle = dial.findViewById(R.id.titleEdit);
        // A null title makes fName.length() throw; the catch leaves the field empty instead of
        // failing the dialog.
        try {
            String fName = track.getTitle();
            inputTitle.setText(fName);
            inputTitle.setSelection(fName.length());
        } catch (Exception e) {
        }
        final Button button = dial.findViewById(R.id.btn_ok);
        Button cancel = dial.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dial.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed, so a title made only of spaces counts as empty: a toast
                // appears and the dialog stays open for another try.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The rename runs on its own thread with the application context, and the menu
                    // and dialog close without waiting for it to finish.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            MySql.renameFavorite(MenuActivity.this.getApplicationContext(), track,
                                    mPlaylistName, newTitle);
                        }
                    }).start();
                    finish();

                    dial.dismiss();
                }
            }
        });
        dial.show();
    }


    /**
     * Confirms and then deletes the media file through MySql.removeMedia.
     */
    protected void deleteMedia(String name, final String path, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title keeps a trailing space so that, reused as the message prefix, it is separated
        // from the name; the path goes on a second line.
        String title = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(title);

        builder.setMessage(title + name + " ?\n" + path);
        final Activity activity = this;
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Runs on the UI thread; true closes the menu, while false or any exception
                    // shows the same toast and keeps the menu open.
                    if (MySql.removeMedia(activity, id, path)) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds an HTML list of file details and shows it in a dialog; a null or empty path shows
     * nothing at all.
     */
    protected void showInfo(final String name, String path) {
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = new StringBuilder();

            File file = new File(path);
            String fullPath = file.getAbsolutePath();
            // Declared outside the try so the finally block can release it whether or not reading
            // succeeded.
            MediaMetadataRetriever mRetriever = null;
            try {
                mRetriever = new MediaMetadataRetriever();
                FileInputStream inputStream = new FileInputStream(file);
                // The retriever is given the stream's descriptor, and the stream is closed right
                // after setDataSource returns or throws.
                try {
                    mRetriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                // extractMetadata returns null when the key is missing, so the width and height
                // rows appear only for values that were found.
                String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (!TextUtils.isEmpty(width)) {
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.video_width)).append(": ").append(width)
                            .append("<br>");
                }
                String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(height)) {
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.video_height)).append(": ")
                            .append(height).append("<br>");
                }
                try {
                    // METADATA_KEY_DURATION is in milliseconds and is divided by 1000 before
                    // formatting, so "95500" becomes 95 seconds; a missing value makes
                    // Integer.valueOf throw NumberFormatException, and the catch just leaves out
                    // the duration row.
                    int duration = Integer.valueOf(
                            mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.duration)).append(": ")
                            .append(MyUtils.secondsToString(duration / 1000)).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Kept in its own try so a failure drops only the size row and the rest of the
                    // dialog is still built.
                    String size = MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Read, write and execute permissions are each shown as the localized yes or no
                // string.
                boolean canRead = file.canRead();
                String strCanRead = canRead ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_read)).append(": ").append(strCanRead)
                        .append("<br>");

                boolean canWrite = file.canWrite();
                String strCanWrite = canWrite ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_write)).append(": ").append(strCanWrite)
                        .append("<br>");

                boolean canExecute = file.canExecute();
                String strCanExec = canExecute ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_execute)).append(": ").append(strCanExec)
                        .append("<br>");

                // File.lastModified returns 0 for a file that does not exist, which formats as the
                // start of the epoch.
                Date lastModDate = new Date(file.lastModified());
                // Unpadded day, abbreviated month name in the default locale, year, then 24-hour
                // time in parentheses.
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String strLasModDate = formatter.format(lastModDate);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.modified)).append(": ").append(strLasModDate)
                        .append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.fullPath)).append(": ").append(fullPath)
                            .append("<br>");
                }
                // Concatenating with "" turns a null name into the text "null" instead of failing
                // setTitle.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("" + name);
                // Html.fromHtml turns the "<br>" separators and the bold labels into styled text
                // for the dialog.
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Close in this successful-read dialog also finishes the menu.
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e1) {
                // Metadata could not be read: show the plain file details only
                e1.printStackTrace();
                // Reached when the stream cannot be opened or setDataSource fails; the same file
                // rows are built without width, height and duration.
                try {
                    String size = "" + MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean canRead = file.canRead();
                String strCanRead = canRead ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_read)).append(": ").append(strCanRead)
                        .append("<br>");

                boolean canWrite = file.canWrite();
                String strCanWrite = canWrite ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_write)).append(": ").append(strCanWrite)
                        .append("<br>");

                boolean canExecute = file.canExecute();
                String strCanExec = canExecute ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.can_execute)).append(": ").append(strCanExec)
                        .append("<br>");

                Date lastModDate = new Date(file.lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String strLasModDate = formatter.format(lastModDate);
                sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.modified)).append(": ").append(strLasModDate)
                        .append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(MenuActivity.this, R.string.fullPath)).append(": ").append(fullPath)
                            .append("<br>");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("" + name);
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                    // Unlike the successful-read dialog, Close here only dismisses it and leaves
                    // the menu open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } finally {
                // Runs on both paths; mRetriever is null only when its constructor threw, and a
                // failing release is logged rather than rethrown.
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }

            }
        }

    }


}
