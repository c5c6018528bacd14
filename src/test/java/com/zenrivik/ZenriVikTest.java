/*
 * Robolectric tests that drive the ZenriVik activity through its views and callbacks and check
 * view state, media player state, started intents, dialogs and provider rows. setUp registers
 * DeviceProvider for the media and contacts authorities and gives every media source a 1.5 s
 * length before building the activity, so copies, inserts and playback land in in-memory stores.
 * Delayed work such as ad retries, flips and the end of playback runs only when a test moves the
 * main looper's clock forward with idle. Helpers open the save dialog, choose an item in it and
 * pick a contact through ContactsListActivity.
 */
package com.zenrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zenrivik.stubs.DeviceProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZenriVikTest {
	/**
	 * Where the activity is expected to keep its copy of the bundled tone on external storage;
	 * several tests compare its length with the asset's.
	 */
	private File toneFolder;
	private File toneFile;

	/**
	 * Kept so a test can take the activity through pause, stop and destroy.
	 */
	private ActivityController<ZenriVik> screen;
	private ZenriVik activity;

	@Before
	public void setUp() {
		toneFolder = new File(Environment.getExternalStorageDirectory(), "ZENRIVIK");
		toneFile = new File(toneFolder, "mashllah.mp3");
		// MediaInfo(1500, 0) gives every source a 1500 ms duration and no preparation delay, so
		// playback ends once the looper clock passes 1500 ms, as idle(1600) does below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// Must come before the activity is built; one registration serves both authorities, so
		// tone rows and contact rows share one database.
		Robolectric.setupContentProvider(DeviceProvider.class, "media;com.android.contacts");
		screen = Robolectric.buildActivity(ZenriVik.class).setup();
		activity = screen.get();
	}

	@After
	public void tearDown() {
		activity.isPlaying = false;
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Advances the main looper's clock by millis, running every posted or delayed task that falls
	 * due on the way.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Relies on the banner being the second child of adLayout, which the launch test checks.
	 */
	private AdView adView() {
		return (AdView) ((ViewGroup) view(R.id.adLayout)).getChildAt(1);
	}

	private MediaPlayer player() {
		// The player is private, so it is read by reflection from the field named mp.
		return ReflectionHelpers.getField(activity, "mp");
	}

	@Test
	public void launchShowsTheMainScreen() {
		View play = view(R.id.ipl_cheer_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertTrue(activity.pause_scale.hasStarted());
		assertEquals(View.GONE, view(R.id.ipl_cheer_play_dup).getVisibility());
		assertFalse(view(R.id.relative_layout).isEnabled());
		assertEquals(View.GONE, view(R.id.container).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.container2).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.flip_one_rotate1).getVisibility());
		assertEquals(View.GONE, view(R.id.flip_one_rotate2).getVisibility());
		assertTrue(((ViewGroup) view(R.id.adLayout)).getChildAt(1) instanceof AdView);
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		// The tracker is a static singleton, and startNewSession clears its pages, so the list
		// holds only what was tracked since the latest session.
		assertEquals("UA-00000000-0", tracker.account);
		assertEquals(Arrays.asList("/Billa2_Ajith"), tracker.pages);
		assertTrue(toneFile.exists());
	}

	@Test
	public void firstLaunchMakesAnEmptyFileAndALaterOneCopiesTheTone() throws Exception {
		// The file goes first because File.delete removes a folder only when it is empty.
		toneFile.delete();
		toneFolder.delete();
		Robolectric.buildActivity(ZenriVik.class).setup();
		assertTrue(toneFile.exists());
		// The first launch is expected to leave only an empty file; the second must fill it to the
		// asset's full length.
		assertEquals(0, toneFile.length());
		Robolectric.buildActivity(ZenriVik.class).setup();
		assertEquals(activity.getAssets().openFd("mashllah.mp3").getLength(), toneFile.length());
	}

	@Test
	public void adFailureShowsTheLogoAndRetriesAfterAMinute() {
		View logo = view(R.id.bliss_logo);
		assertEquals(View.GONE, adView().getVisibility());
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(logo.hasOnClickListeners());
		logo.setVisibility(View.GONE);
		// Hiding the logo and then advancing a minute shows that the retry brings it back.
		idle(60000);
		assertEquals(View.VISIBLE, logo.getVisibility());
	}

	@Test
	public void networkErrorLeavesTheLogoUnclickableAndOtherErrorsKeepItClickable() {
		AdView ad = adView();
		// After NETWORK_ERROR the logo must lose its click listener; a later NO_FILL must give it
		// one again.
		activity.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NETWORK_ERROR);
		assertFalse(view(R.id.bliss_logo).hasOnClickListeners());
		activity.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NO_FILL);
		assertTrue(view(R.id.bliss_logo).hasOnClickListeners());
	}

	@Test
	public void aReceivedAdHidesTheLogoAndStopsTheRetries() {
		AdView ad = adView();
		activity.onReceiveAd(ad);
		// Had the minute retry still been pending, the stub's NO_FILL answer would have shown the
		// logo again, so a hidden logo after 60 s shows it was cancelled.
		idle(60000);
		assertEquals(View.GONE, view(R.id.bliss_logo).getVisibility());
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void logoTapOpensTheMakersSite() {
		view(R.id.bliss_logo).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://www.appmaker.example"), started.getData());
	}

	@Test
	public void playAdvancesThePauseFramesAndPauseResumesTheSamePlayer() throws Exception {
		view(R.id.ipl_cheer_play).performClick();
		MediaPlayer mp = player();
		assertEquals(State.STARTED, shadowOf(mp).getState());
		assertEquals(View.VISIBLE, view(R.id.ipl_cheer_play_dup).getVisibility());
		assertTrue(view(R.id.relative_layout).isEnabled());
		assertEquals(View.VISIBLE, view(R.id.container).getVisibility());
		// Thread.sleep does not move the looper's clock, so the 1500 ms playback cannot reach its
		// end before the pause click; idle then runs what was queued on the main looper.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView pause = view(R.id.ipl_cheer_play_dup);
		// The pause button's picture must have moved on from its first frame.
		assertNotEquals(R.drawable.dra_1, shadowOf(pause.getDrawable()).getCreatedFromResId());

		view(R.id.ipl_cheer_play_dup).performClick();
		assertEquals(State.PAUSED, shadowOf(mp).getState());
		view(R.id.ipl_cheer_play).performClick();
		// Resuming after a pause must reuse the same MediaPlayer rather than build a new one.
		assertSame(mp, player());
		assertEquals(State.STARTED, shadowOf(mp).getState());
	}

	/**
	 * The idle screen expected after stop, end of playback, back, home and menu: play shown, pause
	 * and stop off, save container hidden.
	 */
	private void assertReset() {
		assertEquals(View.VISIBLE, view(R.id.ipl_cheer_play).getVisibility());
		assertEquals(View.GONE, view(R.id.ipl_cheer_play_dup).getVisibility());
		assertFalse(view(R.id.relative_layout).isEnabled());
		assertEquals(View.GONE, view(R.id.container).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.container2).getVisibility());
	}

	@Test
	public void stopReleasesThePlayer() {
		view(R.id.ipl_cheer_play).performClick();
		MediaPlayer mp = player();
		view(R.id.relative_layout).performClick();
		// ShadowMediaPlayer reports END once a player has been released.
		assertEquals(State.END, shadowOf(mp).getState());
		assertFalse(activity.isPlaying);
		assertReset();
	}

	@Test
	public void stopWhilePausedUnderOneSecondDoesNothing() {
		// Play, pause and stop happen at one instant of looper time, well under one second, and
		// the stop click must leave the paused player and the isPlaying flag untouched.
		view(R.id.ipl_cheer_play).performClick();
		view(R.id.ipl_cheer_play_dup).performClick();
		view(R.id.relative_layout).performClick();
		assertEquals(State.PAUSED, shadowOf(player()).getState());
		assertTrue(activity.isPlaying);
	}

	@Test
	public void playbackEndResetsTheScreenAndTheNextPlayBuildsANewPlayer() {
		view(R.id.ipl_cheer_play).performClick();
		MediaPlayer mp = player();
		long animated = activity.pause_scale.getStartTime();
		// 1600 ms passes the 1500 ms length set in setUp, so the completion fires.
		idle(1600);
		assertEquals(State.END, shadowOf(mp).getState());
		assertReset();
		// A later start time shows the pause_scale animation was started again on reset.
		assertTrue(activity.pause_scale.getStartTime() > animated);
		view(R.id.ipl_cheer_play).performClick();
		// The released player cannot be reused, so the next play must build another.
		assertNotSame(mp, player());
		assertEquals(State.STARTED, shadowOf(player()).getState());
	}

	@Test
	public void backHomeKeyReleaseAndClosingStopThePlayerButVolumeKeysDoNot() {
		view(R.id.ipl_cheer_play).performClick();
		MediaPlayer mp = player();
		activity.onBackPressed();
		assertEquals(State.END, shadowOf(mp).getState());
		assertReset();

		view(R.id.ipl_cheer_play).performClick();
		mp = player();
		// The home key must be consumed (true) as well as stop playback.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertEquals(State.END, shadowOf(mp).getState());
		assertReset();

		view(R.id.ipl_cheer_play).performClick();
		mp = player();
		// A volume key release leaves playback running; a menu key release stops it.
		activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(State.STARTED, shadowOf(mp).getState());
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(State.END, shadowOf(mp).getState());
		assertReset();

		view(R.id.ipl_cheer_play).performClick();
		mp = player();
		// Closing the activity must release the player and clear isPlaying.
		screen.pause().stop().destroy();
		assertEquals(State.END, shadowOf(mp).getState());
		assertFalse(activity.isPlaying);
	}

	@Test
	public void flipSwapsThePicturesAndBack() {
		view(R.id.flip_one_rotate1).performClick();
		// 1500 ms is enough for both halves, the second of which lasts 500 ms.
		idle(1500);
		assertEquals(View.GONE, view(R.id.flip_one_rotate1).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.flip_one_rotate2).getVisibility());
		// performClick fires the listener even on a view that is GONE, so the flip back is started
		// from the same view.
		view(R.id.flip_one_rotate1).performClick();
		idle(1500);
		assertEquals(View.VISIBLE, view(R.id.flip_one_rotate1).getVisibility());
		assertEquals(View.GONE, view(R.id.flip_one_rotate2).getVisibility());
	}

	private AlertDialog openSaveDialog() {
		// Play comes first because the save container is shown only while playing.
		view(R.id.ipl_cheer_play).performClick();
		view(R.id.container).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void choose(AlertDialog dialog, int choice) {
		// Zero means tapping no radio item before the neutral button.
		if (choice != 0) {
			dialog.findViewById(choice).performClick();
		}
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs what the button click posted, such as a new dialog or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void saveCopiesTheToneFlipsToShareAndOffersTheChoices() throws Exception {
		AlertDialog dialog = openSaveDialog();
		assertEquals("Select One: ", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		// Five radio items are expected in the choiceitem group.
		assertEquals(5, ((RadioGroup) dialog.findViewById(R.id.choiceitem)).getChildCount());
		assertEquals(activity.getAssets().openFd("mashllah.mp3").getLength(), toneFile.length());
		// Opening the dialog also starts a flip from ImageView01 to ImageView02.
		idle(1500);
		assertEquals(View.GONE, view(R.id.ImageView01).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ImageView02).getVisibility());
	}

	@Test
	public void okWithNoChoiceDoesNothingAndContinueCloses() {
		AlertDialog dialog = openSaveDialog();
		choose(dialog, 0);
		// With nothing chosen, the same dialog stays the latest one, no media row is written and
		// nothing is started.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(0, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog = openSaveDialog();
		choose(dialog, R.id.continueitem);
		assertFalse(dialog.isShowing());
	}

	private int count(Uri uri) {
		// The cursor is closed here so repeated counts leave none open.
		Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Shared body of the three default-sound tests: choice is the radio item, setting the
	 * Settings.System key, flag the audio column that must be 1, message the expected
	 * confirmation.
	 */
	private void setsDefault(int choice, String setting, String flag, String message) {
		choose(openSaveDialog(), choice);
		// saving it again keeps the one row the media store has for the file
		activity.Download(null);
		choose((AlertDialog) ShadowDialog.getLatestDialog(), choice);
		assertEquals(1, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		// The title is the file name without its .mp3 ending.
		assertEquals("mashllah", row.getString(row.getColumnIndex("title")));
		assertEquals(toneFile.getAbsolutePath(), row.getString(row.getColumnIndex("_data")));
		assertEquals(toneFile.length(), row.getLong(row.getColumnIndex("_size")));
		assertEquals("audio/mp3", row.getString(row.getColumnIndex("mime_type")));
		assertEquals(1, row.getInt(row.getColumnIndex(flag)));
		String uri = Settings.System.getString(activity.getContentResolver(), setting);
		// The setting must point at this row, so its URI ends with the row's _id.
		assertTrue(uri, uri.endsWith("/audio/media/" + row.getLong(row.getColumnIndex("_id"))));
		row.close();
		// The expected text must match exactly, including a double space in the notification case.
		assertEquals(message, message());
	}

	@Test
	public void setAsDefaultRingtone() {
		setsDefault(R.id.setAsDefaultRingToneitem, Settings.System.RINGTONE, "is_ringtone",
				"Successfully set as your default ringtone");
	}

	@Test
	public void setAsDefaultNotification() {
		setsDefault(R.id.setAsDefaultNotificationitem, Settings.System.NOTIFICATION_SOUND, "is_notification",
				"Successfully set  as your default notification");
	}

	@Test
	public void setAsAlarm() {
		setsDefault(R.id.setAsAlarmitem, Settings.System.ALARM_ALERT, "is_alarm",
				"Successfully set as your default alarm");
	}

	private Uri insert(Uri table, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return activity.getContentResolver().insert(table, values);
	}

	private ContactsListActivity pickContact(Intent started, Uri contact, int result) {
		// Builds the contacts screen from the intent the activity started; it is expected to start
		// ACTION_PICK at once, whose result then carries the contact URI as data.
		ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class, started).setup().get();
		Intent pick = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(contacts).receiveResult(pick, result, new Intent().setData(contact));
		return contacts;
	}

	private String ringtoneOf(Uri contact) {
		Cursor c = activity.getContentResolver().query(contact, null, null, null, null);
		c.moveToFirst();
		// Null when the contact has no custom ringtone yet.
		String ringtone = c.getString(c.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
		c.close();
		return ringtone;
	}

	@Test
	public void assignToContactGivesThePickedContactTheTone() {
		// the tone's media row, as the device's media scanner makes it from the copied file
		Uri tone = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "mashllah");
		Uri ann = insert(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, "Ann");
		choose(openSaveDialog(), R.id.assignToContactitem);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsListActivity.class.getName(), started.getComponent().getClassName());
		// The extra carries the full file name, extension included.
		assertEquals("mashllah.mp3", started.getStringExtra("ringtonename"));

		ContactsListActivity contacts = pickContact(started, ann, Activity.RESULT_OK);
		// The contact's custom ringtone must be the media row's URI.
		assertEquals(tone.toString(), ringtoneOf(ann));
		assertEquals("Successfully assigned mashllah.mp3 to Ann", message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the message must finish the contacts screen.
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void aQuotedTitleFindsItsRowAndAMissingToneOrACancelledPickChangesNothing() {
		Uri ann = insert(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, "Ann");
		// The apostrophe in the name must not stop the lookup of the audio row by its title.
		Intent started = new Intent(activity, ContactsListActivity.class).putExtra("ringtonename", "it's.mp3");
		pickContact(started, ann, Activity.RESULT_OK);
		// With no audio row yet, the contact keeps no ringtone and a failure message is shown.
		assertNull(ringtoneOf(ann));
		assertEquals("Could not assign it's.mp3 to Ann", message());
		Uri tone = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "it's");
		// A cancelled pick must leave the contact unchanged even though the row now exists.
		pickContact(started, ann, Activity.RESULT_CANCELED);
		assertNull(ringtoneOf(ann));
		pickContact(started, ann, Activity.RESULT_OK);
		assertEquals(tone.toString(), ringtoneOf(ann));
	}

	@Test
	public void shareSendsAScreenshot() {
		openSaveDialog();
		// A second tap on the container, with the dialog open, shares instead.
		view(R.id.container).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Examplesoft Apps", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Cursor row = activity.getContentResolver().query(image, null, null, null, null);
		assertTrue(row.moveToFirst());
		// DeviceProvider gives an images row without _data a file of its own, so a non-empty file
		// shows the screenshot bytes were written.
		assertTrue(new File(row.getString(row.getColumnIndex("_data"))).length() > 0);
		row.close();
		idle(1500);
		assertEquals(View.VISIBLE, view(R.id.ImageView01).getVisibility());
		assertEquals(View.GONE, view(R.id.ImageView02).getVisibility());
	}

	/** Storage that takes no file, so the screenshot cannot be stored. */
	public static class FullStorage extends DeviceProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Test
	public void aScreenshotThatCannotBeStoredIsNotShared() {
		openSaveDialog();
		// Swapped in only once the dialog is open, so only the share step meets the failing
		// storage.
		Robolectric.setupContentProvider(FullStorage.class, "media");
		view(R.id.container).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The container stays shown and no chooser is started when the screenshot cannot be
		// stored.
		assertEquals(View.VISIBLE, view(R.id.container).getVisibility());
	}
}
