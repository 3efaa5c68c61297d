/*
 * Lists the device's MP3 songs and, when one is tapped, saves its file path to shared preferences
 * and opens the threedee screen. onCreate queries external audio rows marked as music, sorted by
 * title. It keeps only existing .mp3 files outside the /3DAudio.in/ folder and turns each into a
 * map with id, title, artist and duration. The same list backs the SongListAdapter and the
 * ItemClickListener, which looks rows up by position. Ads appear only when isthisplayer reports a
 * Play Store installer; otherwise a tap opens threedee at once, and with ads threedee is started
 * from an interstitial callback.
 */
package in.ralmedex.td;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class listFiles extends Activity {

		/**
		 * Map keys written in onCreate are the literals "id", "title", "artist" and "duration",
		 * which match the first one and the last three of these constants.
		 */
		static final String KEY_ID = "id";
		static final String KEY_TITLE = "title";

		static final String KEY_ARTIST = "artist";
		static final String KEY_SONG = "song";
		static final String KEY_DURATION = "duration";
		static final String KEY_THUMB_URL = "thumb_url";
		ListView list;
		SongListAdapter adapter;

		public void onCreate(Bundle savedInstanceState) {
			ADRTLogCatReader.onContext(this, "com.aide.ui");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.list_files);
			RelativeLayout adContainer = findViewById(R.id.banner_container);
			// The banner is added only for Play Store installs; for any other installer the
			// container stays empty.
			if(isthisplayer(listFiles.this)) {
				AdView adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
				adContainer.addView(adView);
				adView.loadAd();
			}
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

			ContentResolver contentResolver = getContentResolver();
			// Selects rows whose IS_MUSIC flag is non-zero, and sorts them by title ascending, so
			// the list keeps title order after filtering.
			String selection = new StringBuffer().append(
					android.provider.MediaStore.Audio.AudioColumns.IS_MUSIC)
					.append("!= 0").toString();
			String sortOrder = new StringBuffer().append(
					android.provider.MediaStore.Audio.Media.TITLE).append(" ASC")
					.toString();
			Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			Cursor cursor = contentResolver.query(uri, null, selection, null,
					sortOrder);
			int count = 0;

			// The query may return null; then nothing is added and the adapter gets an empty list.
			if (cursor != null) {
				count = cursor.getCount();
				if (count > 0)
					while (cursor.moveToNext()) {

						String songPath = cursor.getString(cursor
								.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA));
						String album = cursor.getString(cursor
								.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM));
						String artist = cursor.getString(cursor
								.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));
						String duration = cursor.getString(cursor
								.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION));
						String title = cursor.getString(cursor
								.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));
						File f = new File(songPath);
						// Only existing mp3 files outside the app's own output folder
						if (!songPath.endsWith(".mp3") || !f.exists() || songPath.contains("/3DAudio.in/")) {
							continue;
						}

						HashMap<String, String> map = new HashMap<String, String>();
						// id holds the full file path, which the click listeners read back as the
						// song to play. Appending through StringBuffer turns a null title or
						// artist into the text "null".
						map.put("id", (new StringBuffer().append(
								(new StringBuffer().append("").append(songPath))
										.append("")).toString()));
						map.put("title", (new StringBuffer().append(
								(new StringBuffer().append("").append(title))
										.append("")).toString()));
						map.put("artist", (new StringBuffer().append(
								(new StringBuffer().append("").append(artist))
										.append("")).toString()));
						// A missing or non-numeric duration makes parseInt throw, so dur stays 0
						// and the row shows "0:00".
						int dur = 0;
						try {
							dur = Integer.parseInt(duration);
						} catch (NumberFormatException e) {
						}
						map.put("duration", new StringBuffer()
								.append((new StringBuffer()
										.append(formatMilliseconds(dur)))
										.append("")).toString());
						mylist.add(map);
					}
			}
			if (cursor != null)
				cursor.close();

			// The listener gets the same list object as the adapter, so a clicked position indexes
			// the right map.
			list = findViewById(R.id.list);
			adapter = new SongListAdapter(
					listFiles.this, mylist);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new ItemClickListener(mylist));
			String path = new StringBuffer().append(
					Environment.getExternalStorageDirectory()).append(
					"/3DAudio.in").toString();
			// Creates the /3DAudio.in output folder on external storage when it does not exist
			// yet; mkdir only makes the last path level.
			File dir = new File(path);
			if (!dir.exists())
				dir.mkdir();

		}

		/**
		 * Formats a duration as [h:]m:ss, adding hours only when there is at least one. Minutes
		 * are not zero-padded: 65,000 ms gives h=0, m=1, s=5, so "1:05". 3,725,000 ms gives h=1,
		 * then 125,000 ms left, so m=2, s=5, giving "1:2:05".
		 */
		public static String formatMilliseconds(long ms) {
			String sec = "";
			int h = (int) (ms / (60 * 60 * 1000));
			int m = (int) ((ms % (60 * 60 * 1000)) / (60 * 1000));
			int s = (int) (((ms % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
			String hr = "";
			if (h > 0) {
				hr = new StringBuffer().append(h)
						.append(":").toString();
			}
			if (s < 10)
				sec = new StringBuffer().append("0").append(s).toString();
			else
				sec = new StringBuffer().append("").append(s).toString();
			return new StringBuffer()
					.append(new StringBuffer().append(
							new StringBuffer().append(hr).append(m)).append(
							":")).append(sec).toString();
		}

		// True when the app was installed through Google Play
				boolean isthisplayer(Context mActivity) {
	      // A null installer name gives false, as does any installer other than these two
	      // packages.
	      List<String> list = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
	      String installer = mActivity.getPackageManager().getInstallerPackageName(mActivity.getPackageName());
	      return installer != null && list.contains(installer);       
		}

		/**
		 * Handles a tap on a song row: it stores the path, then either opens threedee or first
		 * loads an interstitial ad.
		 */
		class ItemClickListener implements AdapterView.OnItemClickListener {

			private final ArrayList items;
			private final listFiles activity = listFiles.this;

			ItemClickListener(ArrayList list) {
				items = list;
			}

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				HashMap map = (HashMap) items.get(position);
				String musicPath = (String) map.get("id");
				SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(
						"threedmediapath", MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				// commit writes synchronously, so "simplePath" is stored before threedee is
				// started.
				edit.putString("simplePath", musicPath);
				edit.commit();
				boolean check = isthisplayer(activity);
				if(!check) {
					Intent i = new Intent(activity, threedee.class);
					activity.startActivity(i);
				} else {
					// The dialog stays up while the ad loads, and one of the listener callbacks
					// dismisses it.
					final ProgressDialog proDialog = ProgressDialog.show(activity, "Loading...",
						"Wait");
						InterstitialAd	interstitialAd = new InterstitialAd(activity, "YOUR_INTERSTITIAL_PLACEMENT_ID");
						interstitialAd.setAdListener(new InterstitialListener(proDialog, interstitialAd));
					interstitialAd.loadAd();	
				}
				
			}
			
			/**
			 * Listens for the interstitial ad. Dismiss, error and click each start threedee. Load
			 * shows the ad and stores "ads" as "off" but leaves starting threedee to a later
			 * callback.
			 */
			class InterstitialListener implements InterstitialAdListener {
			private final ItemClickListener adClick = ItemClickListener.this;
			private final ProgressDialog proDialog;
			private final InterstitialAd interstitialAd;
			
			InterstitialListener(ProgressDialog proDialog, InterstitialAd interstitialAd) {
			this.proDialog = proDialog;
			this.interstitialAd = interstitialAd;
			}

        		
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				} 
        		
				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Once the shown ad is closed, the chosen song opens in threedee.
					Intent i = new Intent(adClick.activity, threedee.class);
					adClick.activity.startActivity(i);
					proDialog.dismiss();
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// If the ad fails to load, threedee still opens, so the tap is never lost.
					Intent i = new Intent(adClick.activity, threedee.class);
					adClick.activity.startActivity(i);
					proDialog.dismiss();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The ad is shown and the dialog closed; threedee starts later from
					// onInterstitialDismissed.
					interstitialAd.show();
					proDialog.dismiss();
					SharedPreferences pref = adClick.activity.getApplicationContext().getSharedPreferences(
							"threedmediapath", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("ads", "off");
					edit.commit();					
				}
				
				@Override 
                public void onAdClicked(Ad ad) {
					// A click on the ad also opens threedee and marks "ads" as "off", like a
					// loaded ad.
					Intent i = new Intent(adClick.activity, threedee.class);
					adClick.activity.startActivity(i);
					SharedPreferences pref = adClick.activity.getApplicationContext().getSharedPreferences(
							"threedmediapath", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("ads", "off");
					edit.commit();	
					proDialog.dismiss();
                }
			@Override
			public void onLoggingImpression(Ad ad) {
				}
			}
		}

		/**
		 * Stores the tapped song's path and opens threedee directly, with no ad step and no
		 * installer check.
		 */
		class PlayListener implements AdapterView.OnItemClickListener {

			private final ArrayList items;
			private final listFiles activity = listFiles.this;

			PlayListener(ArrayList list) {
				items = list;
			}

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				HashMap map = (HashMap) items.get(position);
				// The "id" value is the file path written in onCreate, saved under the same
				// "simplePath" key that ItemClickListener uses.
				String musicPath = (String) map.get("id");
				SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(
						"threedmediapath", MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("simplePath", musicPath);
				edit.commit();
				Intent i = new Intent(activity, threedee.class);
				activity.startActivity(i);
			}
				

		}
	}
