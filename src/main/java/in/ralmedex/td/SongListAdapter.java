package in.ralmedex.td;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// The song list's adapter: a row of title, artist and duration for each song
public class SongListAdapter extends BaseAdapter {

		private final Activity activity;
		private final ArrayList<HashMap<String, String>> data;

		public SongListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
			activity = a;
			data = d;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null)
				row = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
			HashMap<String, String> song = data.get(position);
			((TextView) row.findViewById(R.id.title)).setText(song.get(listFiles.KEY_TITLE));
			((TextView) row.findViewById(R.id.artist)).setText(song.get(listFiles.KEY_ARTIST));
			((TextView) row.findViewById(R.id.duration)).setText(song.get(listFiles.KEY_DURATION));
			return row;
		}
	}
