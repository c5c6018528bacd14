/*
 * Plays a bundled MP3 asset on one screen, cycles the pause button through a frame sequence while
 * it plays, copies the asset to a folder on external storage, and can register that copy as the
 * ringtone, notification or alarm, or share a screenshot. Playback state lives in mp, reload_sound
 * and isPlaying: reload_sound true means there is no live player and the next play click must
 * build one. The stop, completion, Back, Home and key-up paths each stop and release mp, reset
 * both flags and swap the buttons and frame layouts back together. While isPlaying holds, a
 * background thread posts a message every 500 ms to speaker_effect_handler on the main thread. The
 * save path runs Download, then dialog 0, whose OK button goes through storeTone and
 * RingtoneManager to a success dialog. A banner ad replaces the logo once one arrives, and failed
 * loads retry every 60 seconds until then.
 */
package com.zenrivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own click listener for the play, pause, stop, logo and share frame views, and as the
 * listener for the banner's ad events.
 */
public class ZenriVik extends Activity implements AdListener,View.OnClickListener {
	private AdView adView;
	/**
	 * Set true only when a play click builds a new player, and cleared by the stop paths and by
	 * completion. Pause leaves it true, so the frame thread keeps running while paused.
	 */
	boolean isPlaying;
	/**
	 * Delay before a failed ad load is retried; onFailedToReceiveAd multiplies it by 1000L, giving
	 * 60000 ms.
	 */
	private static final int REFRESH_RATE_IN_SECONDS = 60;
	/**
	 * The handler belongs to the main thread, so refreshRunnable and its ad request always run
	 * there.
	 */
	private final Handler refreshHandler = new Handler();
	private final Runnable refreshRunnable = new RefreshRunnable();
	/**
	 * Once true, onStart no longer requests ads and later failures neither show the logo nor
	 * schedule a retry.
	 */
	private boolean firstAdReceived = false;
	private ImageView btnplay;
	private ImageView btnpause;
	private ImageView bliss_logo;

	/**
	 * The whole relative layout serves as the stop control. It is enabled only while a player
	 * exists.
	 */
	private RelativeLayout btnstop;
	private ImageView ipl_download;
	private ImageView ipl_share;
	private MediaPlayer mp;
	/**
	 * Holds the id of the radio button last chosen in dialog 0. The dialog's OK handler switches
	 * on it.
	 */
	int radioitemclicked = 0;
	/**
	 * toFile is the download folder and fromFile the copied tone inside it. fromFile is assigned
	 * only on the branch where the folder already exists, and the tone actions in dialog 0 read
	 * it.
	 */
	File toFile, fromFile;
	GoogleAnalyticsTracker tracker;
	/**
	 * Tone title without its ".mp3" ending. It is static, so it survives a new instance of the
	 * activity.
	 */
	static String SongName;
	/**
	 * A boxed Boolean that is first set in onCreate, before any handler reads it.
	 */
	private Boolean reload_sound;
	/**
	 * Selects which face of the share frame, ipl_download or ipl_share, rotates next. Each click
	 * on the frame inverts it.
	 */
	private boolean isFirstImage= true;
	private boolean isFirstImage_flip= true;
	View _rootView;
	private int rotate_count=0;
	private int rotate_count_thread=0;
	/**
	 * Asset file name. pre_Download_Path and Download overwrite it before they copy.
	 */
	String Songs = "ipl_trumpet_hooter.mp3";
	Thread frame_thread;
	Animation pause_scale;
	private int loopSetMediaPlayer=1;	
	private ImageView flip_one;
	private ImageView flip_two;
		/**
		 * The container is shown while sound plays and container2 otherwise. Every change in this
		 * class sets one to VISIBLE and the other to GONE.
		 */
		FrameLayout flip_download_share; 
	FrameLayout flip_download_share_junk;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Opens an analytics session and records a single page view for this screen.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/Billa2_Ajith");
		// The banner is only added to the layout here. No ad is requested until onStart posts
		// refreshRunnable.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adView.setAdListener(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);

		bliss_logo = (ImageView)findViewById(R.id.bliss_logo);
		bliss_logo.setOnClickListener(this);

		reload_sound = true;
	
		btnplay = (ImageView)findViewById(R.id.ipl_cheer_play);
		btnplay.setOnClickListener(this); 
		 // This constructor takes absolute pixel pivots, so the button grows from 10% to full size
		 // about the point (50, 50). The same animation is replayed when a track completes.
		 pause_scale = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, 50f,50f);
		pause_scale.setDuration(600);
		btnplay.startAnimation(pause_scale);
		
	
		btnpause=(ImageView)findViewById(R.id.ipl_cheer_play_dup);
		btnpause.setOnClickListener(this); 
		// Hidden until a play click swaps it in for btnplay.
		btnpause.setVisibility(View.GONE);

		btnstop = (RelativeLayout)findViewById(R.id.relative_layout);
		btnstop.setOnClickListener(this); 
		// Stays disabled until a player exists, so a stop click cannot reach mp before one is
		// built.
		btnstop.setEnabled(false);
		
		// Root of the whole window. The share branch of onClick draws it onto a bitmap for the
		// screenshot.
		_rootView= findViewById(R.id.relative_layout).getRootView();


		_rootView.setDrawingCacheEnabled(true);
		_rootView.layout(0, 0, _rootView.getWidth(), _rootView.getHeight());
		_rootView.buildDrawingCache();
		_rootView.setDrawingCacheEnabled(false);

		// ipl_download is the face shown first. ipl_share starts GONE further down.
		ipl_download=(ImageView)findViewById(R.id.ImageView01);
		ipl_download.setVisibility(View.VISIBLE);

		
		flip_one=(ImageView)findViewById(R.id.flip_one_rotate1);
     
        flip_two=(ImageView)findViewById(R.id.flip_one_rotate2);
        flip_two.setVisibility(View.GONE);
        
        // Alternates between a +90 and a -90 degree turn. The flag is inverted only after
        // applyRotation_flip has read it, so the animation uses the face that is showing now.
        flip_one.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isFirstImage_flip) {
					applyRotation_flip(0, 90);
					isFirstImage_flip =!isFirstImage_flip;


				} else {
					applyRotation_flip(0, -90);
					isFirstImage_flip =!isFirstImage_flip;

				}

			}

		});
        
        
        
		
		// Clicks on this frame go to onClick, where they alternate between saving the tone and
		// sharing a screenshot.
		flip_download_share=(FrameLayout)findViewById(R.id.container);
		flip_download_share.setOnClickListener(this); 
		flip_download_share.setVisibility(View.GONE);
		flip_download_share_junk=(FrameLayout)findViewById(R.id.container2);
		flip_download_share_junk.setVisibility(View.VISIBLE);
		
		ipl_share=(ImageView)findViewById(R.id.ImageView02);
		ipl_share.setVisibility(View.GONE);

	
		// Copies the tone at every start, so it is written before the user opens dialog 0.
		pre_Download_Path();

	}
	/**
	 * Turns the current face of the share frame about its own centre. For a view 200 px wide and
	 * 100 px high, the pivot is (100, 50). DisplayNextView gets the flag before the caller inverts
	 * it, together with both faces.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container

		final float centerX = ipl_download.getWidth() / 2.0f;
		final float centerY = ipl_download.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation

		final Flip3dAnimation rotation =
				new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(500);
		// Fill-after keeps the view at its end angle once the 500 ms run is over.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImage, ipl_download, ipl_share));

		if (isFirstImage) {

			ipl_download.startAnimation(rotation);



		} else {

			ipl_share.startAnimation(rotation);


		}

	}
	
	/**
	 * Same scheme as applyRotation, for the flip_one/flip_two pair, with a 600 ms run and its own
	 * flag.
	 */
	private void applyRotation_flip(float start, float end) {
		// Find the center of the container

		final float centerX = flip_one.getWidth() / 2.0f;
		final float centerY = flip_one.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation

		final Flip3dAnimation rotation =
				new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(600);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImage_flip, flip_one, flip_two));

		if (isFirstImage_flip) {

			flip_one.startAnimation(rotation);



		} else {

			flip_two.startAnimation(rotation);


		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A player that was built and not yet released would go on playing after the screen is
		// gone; isPlaying false also ends the frame thread.
		if (!reload_sound) {
			mp.release();
			reload_sound = true;
		}
		isPlaying = false;
	}

	@Override
	public void onBackPressed() {
	 	// super runs first. The player is then stopped only if this screen was playing, using the
	 	// same reset as the stop button.
	 	super.onBackPressed();
		
		// When isPlaying is false, mp may be null or already released, so it is left alone.
		if(isPlaying)
		{
			btnplay.setVisibility(View.VISIBLE);
			btnpause.setVisibility(View.GONE);
			btnstop.setEnabled(false);
			mp.stop();
			mp.release();
			reload_sound=true;
			isPlaying=false;

	flip_download_share.setVisibility(View.GONE);
						flip_download_share_junk.setVisibility(View.VISIBLE);
		}
	
	}



	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean handled = false;
		// Home is consumed here: true is returned and super never sees the key. Every other key
		// goes to super.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			if(isPlaying)
			{
				btnplay.setVisibility(View.VISIBLE);
				btnpause.setVisibility(View.GONE);
				btnstop.setEnabled(false);
				mp.stop();
				mp.release();
				reload_sound=true;
				isPlaying=false;
				
				flip_download_share.setVisibility(View.GONE);
				flip_download_share_junk.setVisibility(View.VISIBLE);
			}
			// Home counts as handled even when nothing was playing.
			handled = true;
		}
		else
		{   
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Any key released while playing, except the volume keys, stops and releases the player.
		// isPlaying is cleared before super.onKeyUp, which for Back goes on to onBackPressed.
		// That method's own isPlaying check then skips a second release.
		if(isPlaying && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			btnplay.setVisibility(View.VISIBLE);
			btnpause.setVisibility(View.GONE);
			btnstop.setEnabled(false);
			mp.stop();
			mp.release();
			reload_sound=true;
			isPlaying=false;	
	flip_download_share.setVisibility(View.GONE);
						flip_download_share_junk.setVisibility(View.VISIBLE);	
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onClick(View v) {


		// Play either builds a new player, when reload_sound is true, or resumes the paused one.
		if(v==btnplay)
		{ 


	        // reload_sound is cleared first, so a second play click resumes mp rather than
	        // building another player.
	        if(reload_sound) 
	        {
	        	
	        	flip_download_share.setVisibility(View.VISIBLE);
						flip_download_share_junk.setVisibility(View.GONE);
	
	             
	             System.out.println("Play outside Button Clicked");
				reload_sound=false;

				isPlaying=true;

				mp=null;
				mp=new MediaPlayer();
				
		if(rotate_count==1)
				{
				try {

					
					// The asset lives inside the package, so the player needs the descriptor
					// together with its start offset and length. An exception anywhere in this
					// block is caught and ignored, and mp stays unprepared.
					AssetFileDescriptor afd = getAssets().openFd("mashllah.mp3");

					mp.setDataSource(
					afd.getFileDescriptor(),
					afd.getStartOffset(),
					afd.getLength()
					);
					// setDataSource keeps its own reference to the descriptor, so closing afd here
					// does not stop playback.
					afd.close();

					mp.prepare();
					mp.start();
					
					// Started only after start() succeeds. The thread loops until isPlaying turns
					// false.
					frame_thread = new Thread(speaker_effect);
					frame_thread.start();
					rotate_count_thread=1;
					
					
				} catch (Exception e) {
					
				}
					
				
				
				}else
				{
					try {
						
						
						AssetFileDescriptor afd = getAssets().openFd("mashllah.mp3");

						mp.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength()
						);
						afd.close();

				
						mp.prepare();
						mp.start();
					
						frame_thread = new Thread(speaker_effect);
						frame_thread.start();
						rotate_count_thread=0;
						
						
					} catch (Exception e) {

					}
				}

				// The listener is set after start(). At the end of the track it releases the
				// player and restores the idle views, as a stop does. Its parameter shadows the
				// field mp.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						System.out.println("-------------------- ON COMPLet LISTIONER");
						mp.stop();
						mp.release();
						reload_sound=true;
						isPlaying=false;
						
						flip_download_share.setVisibility(View.GONE);
						flip_download_share_junk.setVisibility(View.VISIBLE);						
						btnplay.setVisibility(View.VISIBLE);
						btnpause.setVisibility(View.GONE);
						btnstop.setEnabled(false);	
		
						// Replays the grow-in animation on the play button once the track has
						// finished.
						btnplay.startAnimation(pause_scale);
						
						
					}
				});

			} 


			else
			{
				// Resume path: mp is the paused player, kept because reload_sound is still false.
				mp.start();
				
				
				flip_download_share.setVisibility(View.VISIBLE);
						flip_download_share_junk.setVisibility(View.GONE);
			}
			// Both paths end in the playing layout, with pause visible and stop enabled.
			btnplay.setVisibility(View.GONE);
			btnpause.setVisibility(View.VISIBLE);
			btnstop.setEnabled(true);

		} 

		else if( v== btnpause)
		{
			// Pause keeps mp, reload_sound and isPlaying, and leaves stop enabled, so stop still
			// works on a paused player.
			System.out.println("Pause Button Clicked");
			btnplay.setVisibility(View.VISIBLE);
			btnpause.setVisibility(View.GONE);

			btnstop.setEnabled(true);

			// The frame layouts swap only if sound was actually running.
			if (mp.isPlaying())
			{

				flip_download_share.setVisibility(View.GONE);
						flip_download_share_junk.setVisibility(View.VISIBLE);				
					mp.pause();

				
			}


		}  else if( v== btnstop)
		{
			System.out.println("STOP Button Clicked");

			// Position is in milliseconds and the division is integer. Paused at 800 ms gives 0,
			// so nothing happens; paused at 1500 ms gives 1, so the player is released.
			if (mp.isPlaying()||mp.getCurrentPosition()/1000>0)
			{
				System.out.println(" MP STOP "+mp.getDuration()/1000);


				btnplay.setVisibility(View.VISIBLE);
				btnpause.setVisibility(View.GONE);

				btnstop.setEnabled(false);


				mp.stop();
				mp.release();

				reload_sound=true;
				isPlaying=false;

				
				flip_download_share.setVisibility(View.GONE);
						flip_download_share_junk.setVisibility(View.VISIBLE);					
			
			}


		} 
	
		else if(v==flip_download_share) {
			
		
			// The first click saves the tone and opens dialog 0. The next click turns back and
			// shares a screenshot.
			if (isFirstImage) {

				// Download runs right after the flip animation starts, so the copy and the dialog
				// follow at once.
				applyRotation(0, 90);
				isFirstImage = !isFirstImage;
				Download(v);
				
			} else {

				applyRotation(0, -90);
				isFirstImage =!isFirstImage;
				
				// The container is hidden while the window is drawn, so the bitmap shows
				// container2 instead. It is restored after the image is stored.
				flip_download_share.setVisibility(View.GONE);
				flip_download_share_junk.setVisibility(View.VISIBLE);
			    
				// RGB_565 uses 2 bytes per pixel and no alpha channel. A 480x800 window therefore
				// takes 768000 bytes.
				Bitmap screenshot = Bitmap.createBitmap(_rootView.getWidth(), _rootView.getHeight(), Bitmap.Config.RGB_565);
		          
				Canvas canvas = new Canvas(screenshot);
		          
		          _rootView.draw(canvas);

		          // insertImage returns null when the image cannot be stored; then there is nothing
		          // to share.
		          String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),  screenshot, "title", null);

                // Restored before the null check, so the frame reappears even when nothing is
                // shared.
                flip_download_share.setVisibility(View.VISIBLE);
						flip_download_share_junk.setVisibility(View.GONE);

		          if (pathofBmp == null)
		        	  return;
		          Uri screenshotUri = Uri.parse(pathofBmp);
		          
		          // Sends the stored image's content Uri as a JPEG stream, with a subject and
		          // text, through a chooser of sending apps.
		          Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		          emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		          emailIntent.setType("image/jpeg");
		          emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Examplesoft Apps");
		          emailIntent.putExtra(Intent.EXTRA_TEXT,"Enter Your Message"+ "Link : https://play.google.com/store/apps/developer?id=Examplesoft");
		          startActivity(Intent.createChooser(emailIntent, "Send email using"));
				
			}



		}
	
		else if(v==bliss_logo) {
			// Opens the address in whatever app handles ACTION_VIEW for web links.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example"));
			startActivity(i);
		}
	}
    /**
     * Runs on its own thread and only posts message 0. The views change on the main thread inside
     * speaker_effect_handler.
     */
    Runnable speaker_effect = new Runnable() {
		public void run() {
			try {
				while(isPlaying) {

					// One frame every 500 ms. When isPlaying turns false, the loop ends within one
					// sleep.
					speaker_effect_handler.sendEmptyMessage(0);
					Thread.sleep(500);
			
				}
				System.out.println("Runnable :"+isPlaying);
			}  catch (Exception e) {
				
			}
			
		}
	};
	int thread_count;
 		
    /**
     * Created during field setup on the main thread, so handleMessage runs there and may change
     * views.
     */
    Handler speaker_effect_handler = new Handler(){
		public void handleMessage(Message msg) {
			// The counter rises before it is compared, so count 1 shows dra_2 and count 28 shows
			// dra_29. A full cycle of 28 messages lasts 14 seconds.
			thread_count++;
			
			if (msg.what == 0) {
				if(thread_count==0) {

					
					btnpause.setImageResource(R.drawable.dra_1);
					
				} else if(thread_count==1) {
					
					btnpause.setImageResource(R.drawable.dra_2);
					
				} else if(thread_count==2) {
					
					btnpause.setImageResource(R.drawable.dra_3);
					
				} else if(thread_count==3) {
	
					btnpause.setImageResource(R.drawable.dra_4);
					
				} else if(thread_count==4) {
					
					btnpause.setImageResource(R.drawable.dra_5);
					
				} else if(thread_count==5) {
					
					btnpause.setImageResource(R.drawable.dra_6);
					
				} else if(thread_count==6) {
					
					btnpause.setImageResource(R.drawable.dra_7);
										
				} else if(thread_count==7) {

					btnpause.setImageResource(R.drawable.dra_8);
					
				} else if(thread_count==8) {
					
					
					btnpause.setImageResource(R.drawable.dra_9);

				} else if(thread_count==9) {
					
					
					btnpause.setImageResource(R.drawable.dra_10);

				} else if(thread_count==10) {

					

					btnpause.setImageResource(R.drawable.dra_11);

				} else if(thread_count==11) {

					
					btnpause.setImageResource(R.drawable.dra_12);

								
				} else if(thread_count==12) {
				
					btnpause.setImageResource(R.drawable.dra_13);

				} else if(thread_count==13) {
					

					btnpause.setImageResource(R.drawable.dra_14);

				} else if(thread_count==14) {
					
					btnpause.setImageResource(R.drawable.dra_15);

				
				} else if(thread_count==15) {

					btnpause.setImageResource(R.drawable.dra_16);

				} else if(thread_count==16) {
					
					btnpause.setImageResource(R.drawable.dra_17);
					
				} else if(thread_count==17) {

					btnpause.setImageResource(R.drawable.dra_18);

				} else if(thread_count==18) {

					btnpause.setImageResource(R.drawable.dra_19);

					
				} else if(thread_count==19) {

					btnpause.setImageResource(R.drawable.dra_20);

				} else if(thread_count==20) {

					btnpause.setImageResource(R.drawable.dra_21);

				}else if(thread_count==21) {

					btnpause.setImageResource(R.drawable.dra_22);

				}else if(thread_count==22) {

					btnpause.setImageResource(R.drawable.dra_23);

				}else if(thread_count==23) {

					btnpause.setImageResource(R.drawable.dra_24);

				}else if(thread_count==24) {

					btnpause.setImageResource(R.drawable.dra_25);

				}else if(thread_count==25) {

					btnpause.setImageResource(R.drawable.dra_26);

				}else if(thread_count==26) {
					
					btnpause.setImageResource(R.drawable.dra_27);

				}else if(thread_count==27) {
					
					btnpause.setImageResource(R.drawable.dra_28);

				}else if(thread_count==28) {
					
					btnpause.setImageResource(R.drawable.dra_29);
					// Returns to 0 after the last frame, so the next message shows count 1 again.
					thread_count=0;

				} else {
					// Any other value also resets the count, which keeps it inside 0 to 28.
					thread_count=0;
				}
				
			}			
		}
    	
    };
	public Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// Marks the chosen activity to be cleared from the task when the task is reset.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("image/*");

		Uri uri = Uri
				.fromFile(getFileStreamPath("file:///android_asset/Ipl_Cheer_Trumpet_icon.png"));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}
	public void onStop() {
		super.onStop();
		// Drops a pending retry, so no ad request starts while the screen is stopped.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	public void onStart() {
		super.onStart();
		// An ad is requested at once on each start until the first one arrives. Later refreshes
		// are left to the ad view.
		if (!firstAdReceived) {
			refreshHandler.post(refreshRunnable);
		}
	}

	/** AdListener methods */
	public void onReceiveAd(Ad ad) {
		// From here on, onFailedToReceiveAd does nothing, and the banner keeps the logo's space.
		firstAdReceived = true;
		bliss_logo.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Before the first ad, a failure brings the logo back and schedules one more try.
		if (!firstAdReceived) {
			adView.setVisibility(View.GONE);
			bliss_logo.setVisibility(View.VISIBLE);
			if (errorCode == AdRequest.ErrorCode.NETWORK_ERROR) {
				// On a network error the logo stays visible but no longer reacts to clicks.
				bliss_logo.setOnClickListener(null);
			} else {
				bliss_logo.setOnClickListener(this);
			}
			// Removing the callbacks first keeps at most one retry pending, even after several
			// failures in a row.
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler.postDelayed(refreshRunnable,
					REFRESH_RATE_IN_SECONDS * 1000L);
		}
	}

	public void onPresentScreen(Ad ad) {
		// nothing to do
	}

	public void onDismissScreen(Ad ad) {
		// nothing to do
	}

	public void onLeaveApplication(Ad ad) {
		// nothing to do
	}

	private class RefreshRunnable implements Runnable {

		public void run() {
			// Each run sends a fresh request. The listener methods above handle the result.
			adView.loadAd(new AdRequest());
		}
	}

	/**
	 * If the folder is missing, it creates the folder and an empty tone file but copies nothing
	 * this time. Once the folder exists, each call rewrites the file from the asset.
	 */
	public void pre_Download_Path(){
		/** Medio tone download **/

		Songs = "mashllah.mp3";
		
		String DownloadPath = Environment.getExternalStorageDirectory() + "/ZENRIVIK";
		toFile = new File(DownloadPath);


		// mkdir creates only the last folder. Its result is not checked.
		if (toFile.exists() == false) {
			toFile.mkdir();
			File f = new File(toFile, Songs);

			try {

				f.createNewFile();

			} catch (IOException t) {
				t.printStackTrace();
			}
		} else {
			// An existing file is truncated by FileOutputStream and then rewritten in full.
			fromFile = new File(toFile, Songs);

			try {

				if (fromFile.exists() == false) {
					fromFile.createNewFile();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				System.out.println("Download button click");
				BufferedOutputStream bufEcrivain = new BufferedOutputStream(
						new FileOutputStream(fromFile));

				BufferedInputStream SongsReader = new BufferedInputStream(
						getAssets().open(Songs));

				// Copies the asset in 32 KB chunks. read returns -1 at the end, which ends the
				// loop.
				byte[] buff = new byte[32768];
				int len;
				while ((len = SongsReader.read(buff)) > 0) {
					bufEcrivain.write(buff, 0, len);
				}
				bufEcrivain.flush();
				bufEcrivain.close();
				SongsReader.close();

			} catch (Exception e) {
				e.printStackTrace();
			}



		}


	}
		
		
	/**
	 * Repeats the copy of pre_Download_Path for the current tone, then opens the action dialog.
	 */
	public void Download(View view) {


		if(rotate_count==1) {
			
			Songs = "mashllah.mp3";
			
		}else {
			
			Songs = "mashllah.mp3";
		}
		// The media title of the copied tone, and the name ContactsListActivity looks it up by.
		SongName = Songs.replace(".mp3", "");
		
		
		
		String DownloadPath = Environment.getExternalStorageDirectory() + "/ZENRIVIK";
		toFile = new File(DownloadPath);


		// As in pre_Download_Path, a missing folder gets an empty file and fromFile stays
		// unassigned.
		if (toFile.exists() == false) {
			toFile.mkdir();
			File f = new File(toFile, Songs);

			try {

				f.createNewFile();

			} catch (IOException t) {
				t.printStackTrace();
			}
		} else {
			fromFile = new File(toFile, Songs);

			try {


				if (fromFile.exists() == false) {
					fromFile.createNewFile();
				}


			} catch (Exception e) {
				e.printStackTrace();
			}




			try {

				System.out.println("Download button click");
				// The stream buffers writes, so flush and close must both run before the file has
				// its full size.
				BufferedOutputStream bufEcrivain = new BufferedOutputStream(new FileOutputStream(fromFile));

				BufferedInputStream SongsReader = new BufferedInputStream(getAssets().open(Songs));

				byte[] buff = new byte[32768];
				int len;
				while ( (len = SongsReader.read(buff)) > 0) {
					bufEcrivain.write(buff, 0, len);
				}
				bufEcrivain.flush();
				bufEcrivain.close();
				SongsReader.close();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}



		}


		// Managed dialog: onCreateDialog(0) runs only the first time, and later calls show that
		// same instance again.
		showDialog(0);



	}

	// The media store keeps one row per file, so a tone saved before is updated in place and
	// keeps its address; a file it does not list yet gets a new row.
	private Uri storeTone(Uri table, ContentValues values) {
		// Looks up the row whose DATA column equals the file path.
		Cursor c = getContentResolver().query(table, new String[] {MediaStore.MediaColumns._ID},
				MediaStore.MediaColumns.DATA + "=?", new String[] {values.getAsString(MediaStore.MediaColumns.DATA)}, null);
		try {
			// An empty cursor makes moveToFirst false, and the method falls through to insert.
			if (c.moveToFirst()) {
				Uri row = ContentUris.withAppendedId(table, c.getLong(0));
				getContentResolver().update(row, values, null, null);
				return row;
			}
		} finally {
			// The cursor is closed on both the update return and the insert path.
			c.close();
		}
		return getContentResolver().insert(table, values);
	}

	/**
	 * Id 0 is the action chooser and ids 1 to 3 confirm ringtone, notification and alarm. Any
	 * other id goes to super.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog ;
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		LayoutInflater li;
		View v;
		switch (id){
		case 0:

			li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.mediotonedownload, null);
			RadioGroup radio_group = (RadioGroup)v.findViewById(R.id.choiceitem);

			// The group's checked id seeds the choice, or -1 when no button is checked. Any id
			// missing from the OK switch makes OK a no-op.
			radioitemclicked= radio_group.getCheckedRadioButtonId();
			// Each case copies checkedId unchanged. An unlisted id leaves the earlier choice in
			// place.
			radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch(checkedId){

					case R.id.continueitem :
						radioitemclicked=R.id.continueitem;
						break;

					case R.id.setAsDefaultRingToneitem:
						radioitemclicked=R.id.setAsDefaultRingToneitem;
						break;

					case R.id.assignToContactitem:
						radioitemclicked=R.id.assignToContactitem;
						break;

					case R.id.setAsDefaultNotificationitem:
						radioitemclicked=R.id.setAsDefaultNotificationitem;
						break;

					case R.id.setAsAlarmitem:
						radioitemclicked=R.id.setAsAlarmitem;
						break;

					}
				}

			});

			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			dialog = alertDialog;
			alertDialog.setTitle("Select One: ");
			alertDialog.setView(v);
			// A neutral button dismisses the dialog after this handler, whatever it does.
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					switch (radioitemclicked) {

					// Continue just closes the dialog and keeps the copied file.
					case R.id.continueitem: 
						dialog.cancel();
						break;

					case R.id.setAsDefaultRingToneitem :
						
						
						// Ringtone variant: only IS_RINGTONE is true. The title is SongName and
						// the size is the copied file's current length.
						ContentValues rvalues = new ContentValues();
						System.out.println("absolute path :"+ fromFile.getAbsolutePath());
						rvalues.put(MediaStore.MediaColumns.DATA, fromFile.getAbsolutePath());
						rvalues.put(MediaStore.MediaColumns.TITLE,SongName );
						rvalues.put(MediaStore.MediaColumns.SIZE, fromFile.length());
						rvalues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						rvalues.put(MediaStore.Audio.Media.ARTIST, "my_artist");
						rvalues.put(MediaStore.Audio.Media.IS_RINGTONE, true);		
						rvalues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						rvalues.put(MediaStore.Audio.Media.IS_ALARM, false);
						rvalues.put(MediaStore.Audio.Media.IS_MUSIC, false);

						//Insert it into the database
						Uri ruri =MediaStore.Audio.Media.getContentUriForPath(fromFile.getAbsolutePath());
						// getContentUriForPath chooses the internal or external audio table from
						// the file path. storeTone reuses the row the table has for the file;
						// insert returns null if a new row cannot be added, and that result is
						// passed on as the new default.
						Uri r_ringtoneUri = storeTone(ruri, rvalues);
						// Writes the new default into the system ringtone setting.
						RingtoneManager.setActualDefaultRingtoneUri(
								ZenriVik.this, RingtoneManager.TYPE_RINGTONE,
								r_ringtoneUri);
						// Shows the success message whatever value storeTone returned.
						showDialog(1);

						break;

					case R.id.assignToContactitem:

						// Passes the file name with its ".mp3" ending back under the extra
						// "ringtonename".
						Intent intent = new Intent(ZenriVik.this, ContactsListActivity.class);
						intent.putExtra("ringtonename", SongName + ".mp3");
						startActivity(intent);
						dialog.cancel();

						break;

					case R.id.setAsDefaultNotificationitem:

						// Notification variant, with the same columns and only IS_NOTIFICATION
						// true. It writes the default notification sound and then shows dialog 2.
						ContentValues values = new ContentValues();
						System.out.println("absolute path :"+ toFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.DATA, fromFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE,SongName );
						values.put(MediaStore.MediaColumns.SIZE, fromFile.length());
						values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						values.put(MediaStore.Audio.Media.ARTIST, "my_artist");
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);		
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);

						//Insert it into the database
						Uri uri =MediaStore.Audio.Media.getContentUriForPath(fromFile.getAbsolutePath());
						Uri ringtoneUri = storeTone(uri, values);
						RingtoneManager.setActualDefaultRingtoneUri(
								ZenriVik.this, RingtoneManager.TYPE_NOTIFICATION,
								ringtoneUri);

						showDialog(2);

						break;

					case R.id.setAsAlarmitem:
						
						// Alarm variant: only IS_ALARM is true. It writes the default alarm sound
						// and then shows dialog 3.
						ContentValues avalues = new ContentValues();
						System.out.println("absolute path :"+ fromFile.getAbsolutePath());
						avalues.put(MediaStore.MediaColumns.DATA, fromFile.getAbsolutePath());
						avalues.put(MediaStore.MediaColumns.TITLE,SongName );
						avalues.put(MediaStore.MediaColumns.SIZE, fromFile.length());
						avalues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						avalues.put(MediaStore.Audio.Media.ARTIST, "my_artist");
						avalues.put(MediaStore.Audio.Media.IS_RINGTONE, false);		
						avalues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						avalues.put(MediaStore.Audio.Media.IS_ALARM, true);
						avalues.put(MediaStore.Audio.Media.IS_MUSIC, false);

						//Insert it into the database
						Uri auri =MediaStore.Audio.Media.getContentUriForPath(fromFile.getAbsolutePath());
						Uri alarmUri = storeTone(auri, avalues);
						RingtoneManager.setActualDefaultRingtoneUri(
								ZenriVik.this, RingtoneManager.TYPE_ALARM,
								alarmUri);

						showDialog(3);

						break;

					}

				}

			});

			
			break;

		case 1:
			// The success dialogs hold fixed text, so the cached instances that showDialog reuses
			// stay correct.
			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			dialog = alertDialog;
			alertDialog.setTitle("Success");
			alertDialog.setMessage("Successfully set as your default ringtone");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});



			break;
		case 2:

			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			dialog = alertDialog;
			alertDialog.setTitle("Success");
			alertDialog.setMessage("Successfully set  as your default notification");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			break;

		case 3: 

			builder = new AlertDialog.Builder(this);
			alertDialog = builder.create();
			dialog = alertDialog;
			alertDialog.setTitle("Success");
			alertDialog.setMessage("Successfully set as your default alarm");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			break;



		default:
			// Ids outside 0 to 3 go to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}	
		// Every case above assigns dialog before this return.
		return dialog;
	}

}
