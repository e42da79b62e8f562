/*
 * Ties a host screen to the capture flow. show() calls back into SystemPhotoGet, and the host
 * starts the camera with getmFileUri() as its output or opens the album. On the result, the host
 * calls one of the add methods, and every add method ends in openCard. mFile is the only state
 * carried between these calls: its path is saved in the host's instance state and read back by the
 * constructor, so a camera result that arrives after the activity is recreated still finds the
 * file.
 */
package com.day.likecrm.memo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.day.likecrm.contacts.AddContactActivity;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.util.SaveImage;

import java.io.File;

/**
 * Business-card photo: show() lets the user take a photo or pick one (the screen starts the camera
 * or album through SystemPhotoGet); the image that comes back opens the new-contact screen with it
 * as the card ("cardPerson"). Reading the text off the card is a service that is not rebuilt here,
 * so the form starts with the image only.
 */
public class PhotoUtil {

	/** The screen that starts the camera (getPHO) or the album (getPIC). */
	public interface SystemPhotoGet {
		void getPHO();

		void getPIC();
	}

	private static final String KEY_FILE = "photo_util_file";
	private Context context;
	private SystemPhotoGet photoGet;
	private File mFile;

	public PhotoUtil(Context context, Bundle savedInstanceState, SystemPhotoGet photoGet) {
		this.context = context;
		this.photoGet = photoGet;
		if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE) != null) {
			mFile = new File(savedInstanceState.getString(KEY_FILE));
		}
		// Only an Activity context gets the save callback; with any other context, mFile is lost
		// when the screen is recreated.
		if (context instanceof Activity) {
			final Activity host = (Activity) context;
			host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle state) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					// The callbacks are application-wide and fire for every activity, so only the
					// host's state is written.
					if (activity == host && mFile != null) {
						outState.putString(KEY_FILE, mFile.getPath());
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (activity == host) {
						// Unregistering with the host means the application no longer holds this
						// object or the destroyed activity.
						host.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}
			});
		}
	}

	public void show() {
		new AlertDialog.Builder(context).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first item, the camera; the album is index 1.
				if (which == 0) {
					photoGet.getPHO();
				} else {
					photoGet.getPIC();
				}
			}
		}).show();
	}

	/** Where the camera writes the photo: a new file in the app's card folder. */
	public Uri getmFileUri() {
		File dir = context.getExternalFilesDir("card");
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// internal files directory is used instead.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "card");
		}
		dir.mkdirs();
		// Every call makes a new timestamped file and replaces mFile, so call it once per capture,
		// just before starting the camera; addPHOUser opens whichever file it last set.
		mFile = new File(dir, "card_" + System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(mFile);
	}

	/** The camera's photo, written to getmFileUri(). */
	public void addPHOUser() {
		if (mFile != null) {
			openCard(mFile.getPath());
		}
	}

	/** The album's picture. */
	public void addPICUser(Intent data) {
		if (data != null) {
			openCard(SaveImage.getRealPathFromURI(data.getData(), context));
		}
	}

	/** A photo handed back in the result intent, else the file the camera wrote. */
	public void addPHOUserFromNewCamera(Intent data) {
		// Some cameras return the image as a Uri in the result; when none comes back, the file
		// from getmFileUri() is used.
		if (data != null && data.getData() != null) {
			addPICUser(data);
		} else {
			addPHOUser();
		}
	}

	private void openCard(String path) {
		// A null path opens nothing.
		if (path == null) {
			return;
		}
		Person person = new Person();
		person.setOriginalPath(path);
		Intent intent = new Intent(context, AddContactActivity.class);
		intent.putExtra("cardPerson", person);
		context.startActivity(intent);
	}
}
