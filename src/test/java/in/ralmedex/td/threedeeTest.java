package in.ralmedex.td;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import conversion.ConversionServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class threedeeTest {

	// The song list, a tap on its only song, and the threedee that it opens
	static threedee openSong(String name, int bytes) throws IOException {
		listFilesTest.mediaStore().songs.addRow(new Object[] {listFilesTest.song(name, bytes), "Album", "Artist", "1000", "Title"});
		Intent next = listFilesTest.chooseFirstSong(Robolectric.buildActivity(listFiles.class).setup().get());
		return Robolectric.buildActivity(threedee.class, next).setup().get();
	}

	@Test
	public void showsNameAndPlaysThroughFileProvider() throws IOException {
		threedee activity = openSong("Music/Song.mp3", 5);
		assertEquals("File Name: Song.mp3", ((TextView) activity.findViewById(R.id.text1)).getText().toString());

		activity.findViewById(R.id.play).performClick();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("audio/*", view.getType());
		Uri uri = view.getData();
		assertEquals("content", uri.getScheme());
		assertEquals("in.ralmedex.td", uri.getAuthority());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			assertArrayEquals(listFilesTest.audio(5), in.readAllBytes());
		}
	}

	@Test
	public void notFromPlayStartShowsSecurityDialog() throws IOException {
		threedee activity = openSong("Music/Song.mp3", 5);

		activity.findViewById(R.id.start).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Security", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=in.ralmedex.td", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());

		activity.findViewById(R.id.start).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://tonestudio.example/make3d.php?er=noplay", web.getDataString());

		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
	}

	// Runs the main looper, for ten seconds at most, until a toast that starts with prefix shows
	static String waitForToast(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && toast.startsWith(prefix))
				return toast;
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void makes3dAudioOnPlayInstall() throws Exception {
		ConversionServer server = new ConversionServer(ConversionServer.PORT);
		try {
			listFilesTest.playInstall();
			threedee activity = openSong("Music/Song.mp3", 3000);

			activity.findViewById(R.id.start).performClick();

			assertEquals("File downloaded", waitForToast("File downloaded"));
			assertArrayEquals(listFilesTest.audio(3000), server.uploads.get(0));
			File[] made = new File(Environment.getExternalStorageDirectory(), "3DAudio.in").listFiles();
			assertEquals(1, made.length);
			assertTrue(made[0].getName().endsWith("-1.mp3"));
			assertArrayEquals(listFilesTest.audio(3000), Files.readAllBytes(made[0].toPath()));
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(made[0].getAbsolutePath(), view.getData().getPath());
		} finally {
			server.stop();
		}
	}

	@Test
	public void cancellingDownloadReleasesWakeLock() throws Exception {
		ConversionServer server = new ConversionServer(ConversionServer.PORT);
		try {
			List<Runnable> background = new ArrayList<Runnable>();
			ShadowPausedAsyncTask.overrideExecutor(background::add);
			listFilesTest.playInstall();
			threedee activity = openSong("Music/Song.mp3", 3000);

			activity.findViewById(R.id.start).performClick();
			background.remove(0).run();
			ShadowLooper.idleMainLooper();
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			activity.mProgressDialog.cancel();
			ShadowLooper.idleMainLooper();

			assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		} finally {
			server.stop();
		}
	}

	@Test
	public void makeWithNoServerSaysSomethingWentWrong() throws Exception {
		listFilesTest.playInstall();
		threedee activity = openSong("Music/Song.mp3", 3000);

		activity.findViewById(R.id.start).performClick();

		assertEquals("Something went Wrong: null", waitForToast("Something went Wrong"));
	}

	@Test
	public void makeRefusesSongOf10MB() throws Exception {
		listFilesTest.playInstall();
		threedee activity = openSong("Music/Song.mp3", 10000000);

		activity.findViewById(R.id.start).performClick();

		assertEquals("File Size is larger than 10MB < 10000000", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
	}
}
