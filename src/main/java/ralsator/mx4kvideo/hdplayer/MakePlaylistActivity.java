/*
 * Dialog-style activity that asks for a playlist name. Create returns the typed text to the caller
 * as RESULT_OK with extra "EXTRA_ALBUM_TITLE". Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED. An empty field shows a toast and keeps the activity open. The
 * keyboard is requested for the name field shortly after creation.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity{
	
	public static final String TAG = "CreatePlaylistActivity";

    private TextView mPrompt;
    
    private EditText mPlaylist;
    
    private Button mSaveButton;

    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
         // While this activity is in front, the volume keys adjust the music stream.
         setVolumeControlStream(AudioManager.STREAM_MUSIC); 
         // Must come before setContentView; requesting a window feature after content is set
         // throws.
         requestWindowFeature(Window.FEATURE_NO_TITLE); 

         setContentView(R.layout.activity_make_playlist); 
         // Stretches the window to full width while its height follows the content.
         getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); 
         
         mPrompt = findViewById(R.id.prompt);
         mPlaylist = findViewById(R.id.playlist);
         mPlaylist.postDelayed(new Runnable() {
          public void run() {

        	   //キーボードの表示を遅らせて表示する
        	   ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mPlaylist, 0);
           }
          
         } ,200);
         
         mSaveButton = findViewById(R.id.create); 
         mSaveButton.setOnClickListener(mOpenClicked);
         
         Button cancelbutton = findViewById(R.id.cancel);
         cancelbutton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
            	  finish(); 
              }
         });
         // create_playlist is formatted with an empty string, so a %s in it is filled with
         // nothing. A template with no placeholder is shown unchanged.
         String fileName ="";
         String template = getString(R.string.create_playlist);
         String promptPlaylist =  String.format(template, fileName);
         mPrompt.setText(promptPlaylist);
    }
    
    private View.OnClickListener mOpenClicked =new View.OnClickListener() {
        public void onClick(View v) {
        	String playlist = mPlaylist.getText().toString();
     		// getText().toString() does not return null, so only the length check matters here.
     		// Whitespace counts as content, so "  " (length 2) is accepted as a name.
     		if (playlist == null || playlist.length() <= 0) {

                Toast.makeText(MakePlaylistActivity.this,
                        R.string.empty_field,
                        Toast.LENGTH_LONG).show();
            } else {
    			MakePlaylistActivity.this.setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", playlist));
    			finish();
    		}
        }
    };

}
