package in.ralmedex.td;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class listFilesTest {

	// The phone's MediaStore, a host service: answers with the songs given
	static class MediaStoreProvider extends ContentProvider {
		final MatrixCursor songs = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE});

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return songs; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static MediaStoreProvider mediaStore() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	static String song(String name, int bytes) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(audio(bytes));
		}
		return f.getAbsolutePath();
	}

	// Bytes that stand for a song: 0, 1, ... 255, 0, ...
	static byte[] audio(int bytes) {
		byte[] data = new byte[bytes];
		for (int i = 0; i < bytes; i++)
			data[i] = (byte) i;
		return data;
	}

	// Only a test sets the installer
	static void playInstall() {
		RuntimeEnvironment.getApplication().getPackageManager()
				.setInstallerPackageName("in.ralmedex.td", "com.android.vending");
	}

	// Job 2: starts listFiles, taps the first row, and gives the activity it opened
	static Intent chooseFirstSong(listFiles activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsSongsAndCreatesOutputFolder() throws IOException {
		String path = song("Music/Song.mp3", 10);
		mediaStore().songs.addRow(new Object[] {path, "Album", "Artist", "185000", "Title"});

		listFiles activity = Robolectric.buildActivity(listFiles.class).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Title", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Artist", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals("3:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "3DAudio.in").isDirectory());
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.banner_container)).getChildCount());
	}

	@Test
	public void listsSongWithNoDuration() throws IOException {
		mediaStore().songs.addRow(new Object[] {song("Music/Song.mp3", 10), "Album", "Artist", null, "Title"});

		listFiles activity = Robolectric.buildActivity(listFiles.class).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("0:00", ((TextView) row.findViewById(R.id.duration)).getText().toString());
	}

	@Test
	public void skipsNonMp3MissingAndOwnOutput() throws IOException {
		MediaStoreProvider media = mediaStore();
		media.songs.addRow(new Object[] {song("Music/Voice.wav", 10), "A", "B", "1000", "Voice"});
		media.songs.addRow(new Object[] {Environment.getExternalStorageDirectory() + "/Music/Gone.mp3", "A", "B", "1000", "Gone"});
		media.songs.addRow(new Object[] {song("3DAudio.in/1-Made.mp3", 10), "A", "B", "1000", "Made"});
		media.songs.addRow(new Object[] {song("Music/Kept.mp3", 10), "A", "B", "1000", "Kept"});

		listFiles activity = Robolectric.buildActivity(listFiles.class).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Kept", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void formatsDuration() {
		assertEquals("59:59", listFiles.formatMilliseconds(3599000));
		assertEquals("1:2:05", listFiles.formatMilliseconds(3725000));
	}

	@Test
	public void choosingSongStoresPathAndOpensThreedee() throws IOException {
		String path = song("Music/Song.mp3", 10);
		mediaStore().songs.addRow(new Object[] {path, "Album", "Artist", "1000", "Title"});

		Intent next = chooseFirstSong(Robolectric.buildActivity(listFiles.class).setup().get());

		assertEquals(threedee.class.getName(), next.getComponent().getClassName());
		assertEquals(path, RuntimeEnvironment.getApplication()
				.getSharedPreferences("threedmediapath", Context.MODE_PRIVATE).getString("simplePath", null));
	}

	@Test
	public void onPlayInstallAdErrorOpensThreedee() throws IOException {
		playInstall();
		mediaStore().songs.addRow(new Object[] {song("Music/Song.mp3", 10), "Album", "Artist", "1000", "Title"});

		listFiles activity = Robolectric.buildActivity(listFiles.class).setup().get();
		assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.banner_container)).getChildCount());
		Intent next = chooseFirstSong(activity);

		assertNotNull(next);
		assertEquals(threedee.class.getName(), next.getComponent().getClassName());
	}
}
