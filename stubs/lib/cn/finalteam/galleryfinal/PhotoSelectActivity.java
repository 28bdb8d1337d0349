// Replacement for GalleryFinal's picker screen: lists the image files of the device's pictures folder for choosing.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoSelectActivity extends Activity {
	private final List<File> files = new ArrayList<File>();
	/** Indexes into files of the chosen photos, in the order they were chosen. */
	private final List<Integer> chosen = new ArrayList<Integer>();
	private int maxSize;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads only the top level of the public Pictures folder, sorted by name, keeping .jpg,
		// .jpeg and .png files; GalleryFinal instead gathers photos from the device's media store.
		File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (all != null) {
			Arrays.sort(all);
			Set<String> types = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png"));
			for (File f : all) {
				String name = f.getName();
				if (f.isFile() && types.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
					files.add(f);
				}
			}
		}
		if (files.isEmpty()) {
			GalleryFinal.deliver(null, "没有图片");
			finish();
			return;
		}
		maxSize = GalleryFinal.functionConfig.getMaxSize();
		final int thumb = (int) (64 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Photos are shown as a plain list of rows with a thumbnail, the file name and a checkbox,
		// where GalleryFinal shows a grid.
		ListView listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		okButton = new Button(this);
		root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		updateOkButton();
		setContentView(root);

		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(PhotoSelectActivity.this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setPadding(8, 8, 8, 8);
					row.addView(new GFImageView(PhotoSelectActivity.this), new LinearLayout.LayoutParams(thumb, thumb));
					TextView name = new TextView(PhotoSelectActivity.this);
					name.setPadding(16, 0, 16, 0);
					name.setTextColor(Color.BLACK);
					row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					CheckBox check = new CheckBox(PhotoSelectActivity.this);
					// The row takes the taps, so the list's item click does the choosing.
					check.setFocusable(false);
					check.setClickable(false);
					row.addView(check);
				}
				File file = files.get(position);
				GFImageView image = (GFImageView) row.getChildAt(0);
				GalleryFinal.getCoreConfig().getImageLoader().displayImage(PhotoSelectActivity.this,
						file.getAbsolutePath(), image, new ColorDrawable(Color.LTGRAY), thumb, thumb);
				((TextView) row.getChildAt(1)).setText(file.getName());
				((CheckBox) row.getChildAt(2)).setChecked(chosen.contains(position));
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (chosen.contains(position)) {
					chosen.remove(Integer.valueOf(position));
				} else if (chosen.size() >= maxSize) {
					Toast.makeText(PhotoSelectActivity.this, "最多选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					chosen.add(position);
				}
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				for (int i : chosen) {
					PhotoInfo info = new PhotoInfo();
					info.setPhotoPath(files.get(i).getAbsolutePath());
					photos.add(info);
				}
				GalleryFinal.deliver(photos, null);
				finish();
			}
		});
	}

	private void updateOkButton() {
		okButton.setText("确定(" + chosen.size() + "/" + maxSize + ")");
	}

	@Override
	public void onBackPressed() {
		GalleryFinal.deliver(null, "取消选择");
		super.onBackPressed();
	}
}
