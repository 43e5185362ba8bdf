/*
 * Lets the user walk folders from a saved favourite or the external storage root and tick photos,
 * which may come from several folders. The adapter reads entries, the contents of the current
 * folder, and selectedFiles, the ticks; OpenFolder refills entries and row taps toggle ticks, each
 * followed by notifyDataSetChanged so the rows redraw. OK copies the ticks into GalleryState and
 * returns RESULT_OK; cancel leaves it as it was.
 */
package paul.arian.fileselector;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import common.GalleryState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import main.photoscrambler.R;

/**
 * Browses the folders and ticks the photos to scramble or unscramble. OK hands the ticked files
 * to GalleryState; cancel hands nothing.
 */
public class FileSelectionActivity extends Activity {

	private File currentFolder;
	private final ArrayList<File> entries = new ArrayList<File>();
	private final ArrayList<File> selectedFiles = new ArrayList<File>();
	private ArrayAdapter<File> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_selection);

		// Calling equals on the literal keeps a missing page extra from throwing and treats it as
		// scrambling.
		boolean isUnscramble = "unscramble".equals(getIntent().getStringExtra("page"));
		((TextView) findViewById(R.id.title)).setText(isUnscramble ? R.string.choose_file_unscramble : R.string.choose_file_scramble);

		adapter = new ArrayAdapter<File>(this, R.layout.list_single, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_single, parent, false);
				// The parent folder is the only entry equal to currentFolder's parent, so it is
				// labelled as the way up; folders get no check box.
				File f = getItem(position);
				((TextView) convertView.findViewById(R.id.txt)).setText(f.equals(currentFolder.getParentFile()) ? getString(R.string.up_folder) : f.getName());
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.myCheckBox);
				checkBox.setVisibility(f.isDirectory() ? View.GONE : View.VISIBLE);
				checkBox.setChecked(selectedFiles.contains(f));
				return convertView;
			}
		};
		ListView list = (ListView) findViewById(R.id.directorySelectionList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory())
					OpenFolder(f);
				else {
					// remove returns false when the file was not ticked, so one tap ticks it and
					// the next unticks it.
					if (!selectedFiles.remove(f))
						selectedFiles.add(f);
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Falls back to the storage root when the saved favourite is not a directory.
		File favorite = new File(FavoriteFolder.GetCurrent(this));
		OpenFolder(favorite.isDirectory() ? favorite : Environment.getExternalStorageDirectory());
	}

	// Lists the parent folder first, then the folders and the photos of this one
	private void OpenFolder(File folder) {
		currentFolder = folder;
		((TextView) findViewById(R.id.folderpath)).setText(folder.getPath());

		entries.clear();
		if (folder.getParentFile() != null)
			entries.add(folder.getParentFile());
		File[] files = folder.listFiles();
		if (files != null) {
			// Sorted by path, then two passes put every subfolder before every photo; other files
			// are left out.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory())
					entries.add(f);
			}
			for (File f : files) {
				if (IsImage(f))
					entries.add(f);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// The photos that ScramblePhotos can save back
	private static boolean IsImage(File f) {
		String name = f.getName();
		// The suffix test is case-sensitive, so a name ending in .JPG is not listed.
		return f.isFile() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".bmp"));
	}

	public void btnAll_Click(View view) {
		// Ticks only the photos of the folder on screen, skipping those already ticked so the list
		// holds no duplicates; ticks made in other folders stay.
		for (File f : entries) {
			if (IsImage(f) && !selectedFiles.contains(f))
				selectedFiles.add(f);
		}
		adapter.notifyDataSetChanged();
	}

	public void btnFavoriteFolder_Click(View view) {
		if (FavoriteFolder.SaveNew(currentFolder.getPath(), this))
			Toast.makeText(this, getString(R.string.favorite_folder_saved), Toast.LENGTH_SHORT).show();
	}

	public void btnOk_Click(View view) {
		GalleryState.AddFiles(selectedFiles);
		setResult(RESULT_OK);
		finish();
	}

	public void btnCancel_Click(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
