/*
 * Lets the user pick a contact and sets that contact's custom ringtone to the audio file named by
 * the "ringtonename" extra. onCreate looks up the ContactsContract column names by reflection, or
 * falls back to the older Contacts.People API when those classes are absent, records which path
 * applies in version, and opens the contact picker. onActivityResult reads the picked contact's id
 * and name and asks getTheID for the audio row whose title matches the ringtone name. It then
 * writes that media URI into the contact's ringtone column and shows a dialog whose OK button
 * finishes the activity.
 */
package com.zenrivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.MediaStore;

public class ContactsListActivity extends Activity {

	Cursor contactsCursor;
	Uri contactUri;
	/**
	 * Column names read by reflection in onCreate; they are set only on the path where version
	 * becomes true.
	 */
	String ids, disp_name, fdata;
	/**
	 * Chooses which column names and ringtone key onActivityResult uses.
	 */
	boolean version;
	String ringtoneName = "";
	String contactName = "";
	String ret_name;
	/**
	 * Matches the picker launch in onCreate to its result in onActivityResult.
	 */
	final int PICK_CODE = 15;
	String[] columnsToMap;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));


		// The starting intent must carry extras with a "ringtonename" string.
		ringtoneName = getIntent().getExtras().getString("ringtonename");
		System.out.println("RingtoneName :"+ringtoneName);
		try
		{
			// Class.forName throws when these nested classes do not exist, which sends control to
			// the fallback below.
			final Class<?> contactsContract = Class.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
			final Class<?> android2 = Class.forName("android.provider.ContactsContract$Contacts");

			//Uri
			contactUri = (Uri) android2.getField("CONTENT_URI").get(android2);
			//id
			ids = (String) android2.getField("_ID").get(android2);
			//fdata
			fdata = (String)android2.getField("CUSTOM_RINGTONE").get(android2);        		
			//display name
			disp_name = (String)contactsContract.getField("DISPLAY_NAME").get(contactsContract);
			version = true;
		}
		catch(Exception ex)
		{
			System.out.println("from exception class*********");
			// The fallback sets only the URI; onActivityResult then reads columns through
			// Contacts.People constants instead of ids and disp_name.
			contactUri = Contacts.People.CONTENT_URI;
			version =false;
		}

		final Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
		startActivityForResult(intent, PICK_CODE);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_CODE:

			if (resultCode == Activity.RESULT_OK) {
				Uri result=data.getData();
				Cursor c = managedQuery(result, null, null, null, null);
				String ret_id=null;

				// Only the first row of the picked contact is read.
				if (c.moveToFirst()) {

					if(version)
					{
						ret_id = c.getString(c.getColumnIndexOrThrow(ids));      				
						ret_name = c.getString(c.getColumnIndexOrThrow(disp_name));
					}
					else
					{
						ret_id = c.getString(c.getColumnIndexOrThrow(Contacts.People._ID));      				
						ret_name = c.getString(c.getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME));
						System.out.println(ret_id);
					}

				}

				// Appends the picked id to the contacts URI, e.g. id 42 gives the contact's own
				// row, which is the target of the update.
				Uri getcontactUri = ContentUris.withAppendedId(contactUri, Long.parseLong(ret_id));
				ContentValues values = new ContentValues();

				// Splits on a literal dot, so "song.mp3" gives "song"; a name with no dot is kept
				// whole.
				String[] strings=this.ringtoneName .split("\\."); 

				// getTheID returns 0 when no title matches; the contact is then left as it was.
				long toneId = getTheID(strings[0]);
				// For toneId 7 this gives the external audio media URI followed by "/7".
				String pri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()+"/"+toneId;
				if(version)
					values.put(fdata, pri);
				else
					values.put(Contacts.People.CUSTOM_RINGTONE, pri);

				String str = "Successfully assigned " + ringtoneName + " to " + ret_name;
				if (toneId != 0)
					getContentResolver().update(getcontactUri, values, null, null); 
				else
					str = "Could not assign " + ringtoneName + " to " + ret_name;

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Action for 'OK' Button
						finish();
					}
				});
				alt_bld.setMessage(str);

				alt_bld.show();

			}
			else
				finish();

			break;


		}
	}


	/**
	 * Returns the _ID of the first external audio row whose title equals title exactly.
	 */
	public long getTheID(String title)
	{
		// Stays 0 when the query fails or finds no row.
		long id = 0;

		try{ 
			System.out.println("###############Title from contactlist"+title);
			// double every single quote so the title can be used in the SQL literal
			for(int k=0; k<title.length(); k++)
			{
				if(title.charAt(k) == '\'')
				{
					String fi = title.substring(0, k);
					String se = title.substring(k, title.length());
					fi = fi + "'";
					title = fi+se;
					// Skips past the inserted quote so it is not doubled again; "it's" becomes
					// "it''s".
					k++;
					System.out.println(title);
				}
			}
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "title='"+title+"'", null, null);
			if (cursor.moveToFirst())
				id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}


	/**
	 * Builds the success dialog for id 2; any other id is left to the framework.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case 2:
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			dialog = alertDialog;
			alertDialog.setTitle("Success");
			String[] strings=this.ringtoneName .split("\\.");
			// Shows the ringtone name before its first dot, while the dialog in onActivityResult
			// shows the full name.
			alertDialog.setMessage("Successfully assigned " + strings[0] + " to " + ret_name);

			// Set Ok Button and implement action on it
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					finish(); 

				}
			});
			break;				

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
