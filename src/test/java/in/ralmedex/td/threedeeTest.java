package in.ralmedex.td;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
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
			assertArrayEquals(new byte[5], in.readAllBytes());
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
}
