/*
 * Shows the photos stored for one folder in a grid, opens camera and photo-picking flows from a
 * header menu, and deletes a checked set of photos. The folder comes from the launching intent.
 * loadPhotos reads that folder's rows from photoDatabase into the photos list and the adapter, and
 * it runs again after any successful activity result. Deletion uses a selection mode: the delete
 * button swaps the header bars and turns selection on, adapter callbacks to onPhotoRemoved toggle
 * entries in selectedPhotos, and the complete button either confirms and runs DeleteTask or leaves
 * selection mode. Any change sets photosChanged, which makes onStop send two update broadcasts.
 */
package com.garlano.galleryreplay.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.adapter.PhotoAdapter;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.resources.ResourceNames;
import com.garlano.galleryreplay.util.DialogFactory;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.util.PermissionUtil;
import com.garlano.galleryreplay.util.ViewAnimator;

import java.util.ArrayList;

/**
 * Implements OnPhotoRemoveListener so the adapter reports item toggles back to this screen.
 */
public class ManagePhotoActivity extends HeaderActivity implements
		PhotoAdapter.OnPhotoRemoveListener {
	private static final String TAG = ManagePhotoActivity.class.getSimpleName();
	/**
	 * Holds the same items in the same order as the adapter, so one grid position indexes both;
	 * item clicks read the photo path from here.
	 */
	private ArrayList<PhotoInfo> photos;
	private PhotoAdapter adapter;
	private GridView gridView;
	/**
	 * Set only by markPhotosChanged and never cleared in this class, so once it is true every
	 * later onStop broadcasts.
	 */
	private boolean photosChanged = false;
	private MediaEntry currentFolder;
	private View emptyView;
	private ImageButton openMenuButton;
	private ImageButton deleteButton;
	private ImageButton completeButton;
	/**
	 * Checked photos keyed by grid position rather than by any photo id; emptied whenever
	 * selection mode is turned off.
	 */
	private SparseArray<PhotoInfo> selectedPhotos;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_photos);
		Logger.logInfo(TAG, "");
		// Must run before initHeader, because loadPhotos, reached through initHeader, reads
		// currentFolder's serial.
		readCurrentFolder();
		initHeader();
	}

	private void readCurrentFolder() {
		Intent intent = getIntent();
		// Leaves currentFolder unchanged when the extra is absent.
		if (intent.getSerializableExtra("extra_cur_folder") != null) {
			currentFolder = (MediaEntry) intent
					.getSerializableExtra("extra_cur_folder");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnalyticsTracker.initialize(this);
	}

	/**
	 * Fills menuLayout with the camera and pick-photo buttons and a divider between them, using a
	 * width that measureMenuWidth takes over both buttons; each item hides the menu after starting
	 * its flow and logs an analytics click.
	 */
	private void buildActionMenu() {
		pickCameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openCamera();
				hideMenu();
				AnalyticsTracker.trackButtonClick(ManagePhotoActivity.this,
						ScreenName.MANAGEPHOTOACTIVITY,
						TrackedEvent.MANAGEPHOTO_HEADER_CAMERA);
			}
		});
		pickPhotosButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openPickPhotos(currentFolder);
				hideMenu();
				AnalyticsTracker.trackButtonClick(ManagePhotoActivity.this,
						ScreenName.MANAGEPHOTOACTIVITY,
						TrackedEvent.MANAGEPHOTO_HEADER_SELECT_PHOTO);
			}
		});
		int viewWidth = measureMenuWidth(new View[] { pickCameraButton,
				pickPhotosButton });
		menuLayout.addView(pickCameraButton);
		addMenuDivider(R.drawable.line_bg, viewWidth);
		menuLayout.addView(pickPhotosButton);

	}

	private void bindEmptyView() {
		emptyView = findViewById(R.id.empty_layout);
		TextView emptyText = (TextView) emptyView
				.findViewById(R.id.empty_layout_text);
		emptyText.setText(getResources().getString(R.string.text_empty_image));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == openMenuButton) {
				// When the camera button is already the first child, the menu was built by this
				// screen and the tap only hides it; otherwise the menu is hidden, rebuilt and
				// shown.
				if (menuLayout.getChildAt(0) == pickCameraButton) {
					hideMenu();
				} else {
					hideMenu();
					buildActionMenu();
					showMenu();
				}
				// Opening or closing the menu always turns selection mode off, which also empties
				// the checked set.
				setSelectionMode(false);
				AnalyticsTracker
						.trackButtonClick(
								ManagePhotoActivity.this,
								ScreenName.MANAGEPHOTOACTIVITY,
								TrackedEvent.MANAGEPHOTO_HEADER_ACTION);
			} else if (v == deleteButton) {
				hideMenu();
				// Selection is toggled only when the grid has items; on an empty grid the tap just
				// hides the menu and logs.
				if (adapter != null && !adapter.isEmpty()) {
					ViewAnimator.swapViews(ManagePhotoActivity.this,
							extendBar, actionBar);
					setSelectionMode(!adapter.isSelectionMode());

				}
				AnalyticsTracker
						.trackButtonClick(
								ManagePhotoActivity.this,
								ScreenName.MANAGEPHOTOACTIVITY,
								TrackedEvent.MANAGEPHOTO_HEADER_DELETE);
			} else if (v == completeButton) {
				// With photos checked, deletion waits for confirmation. With none, the tap swaps
				// the bars in the same order onBackPressed uses and toggles the mode, which
				// empties the selection when it turns off.
				if (selectedPhotos.size() > 0) {
					confirmDelete();
				} else {
					ViewAnimator.swapViews(ManagePhotoActivity.this,
							actionBar, extendBar);
					if (adapter != null && !adapter.isEmpty()) {
						setSelectionMode(!adapter.isSelectionMode());

					}
				}
				AnalyticsTracker
						.trackButtonClick(
								ManagePhotoActivity.this,
								ScreenName.MANAGEPHOTOACTIVITY,
								TrackedEvent.MANAGEPHOTO_HEADER_DELETE_CHECKED);
			}
		}
	};

	@Override
	protected void bindHeaderViews() {
		super.bindHeaderViews();
		openMenuButton = new ImageButton(this);
		openMenuButton.setOnClickListener(clickListener);
		openMenuButton.setImageResource(R.drawable.open_menu);
		openMenuButton.setBackgroundResource(R.drawable.btn_default_bg);
		// Index getChildCount() - 1 puts each new button just before the bar's last existing
		// child.
		actionBar.addView(openMenuButton, actionBar.getChildCount() - 1,
				itemLayoutParams);

		deleteButton = new ImageButton(this);
		deleteButton.setOnClickListener(clickListener);
		deleteButton.setImageResource(R.drawable.delete);
		deleteButton.setBackgroundResource(R.drawable.btn_default_bg);
		// Delete starts hidden, and loadPhotos shows it once photos are found.
		deleteButton.setVisibility(View.GONE);
		actionBar.addView(deleteButton, actionBar.getChildCount() - 1,
				itemLayoutParams);

		completeButton = new ImageButton(this);
		completeButton.setOnClickListener(clickListener);
		completeButton.setImageResource(R.drawable.completed);
		completeButton.setBackgroundResource(R.drawable.btn_default_bg);
		extendBar.addView(completeButton, extendBar.getChildCount() - 1,
				itemLayoutParams);
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		selectedPhotos = new SparseArray<PhotoInfo>();
		photos = new ArrayList<PhotoInfo>();
		adapter = new PhotoAdapter(this, this);
		// The empty view must be bound before setEmptyView. The lists and adapter must exist
		// before loadPhotos fills them.
		bindEmptyView();
		gridView = (GridView) findViewById(R.id.activity_manage_photos_gridview);
		gridView.setEmptyView(emptyView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ManagePhotoActivity.this,
						ShowPhotoActivityDialog.class);
				// Indexing photos by the grid position is valid because the adapter is filled from
				// this same list in the same order.
				intent.putExtra("extra_photo_url", photos
						.get(position).getPath());
				intent.putExtra("show_content_only", true);
				startActivity(intent);
				AnalyticsTracker.trackButtonClick(ManagePhotoActivity.this,
						ScreenName.MANAGEPHOTOACTIVITY,
						TrackedEvent.MANAGEPHOTO_PHOTO);
			}
		});
		loadPhotos();
		loadAdIfAllowed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 3: photo taken with the camera
		if (requestCode == 3
				&& resultCode == RESULT_OK) {
			Uri u = data.getData();

			PhotoInfo photoInfo = new PhotoInfo();
			// The photo is filed under the folder's serial as text. loadPhotos queries by that
			// same key.
			photoInfo.setFolderId(String.valueOf(currentFolder.getSerial()));
			photoInfo.setPath(u.toString());
			photoInfo.setPlay(currentFolder.getPlay());
			photoDatabase.insertPhoto(photoInfo);
		}
		// Any successful result, whatever its request code, reloads from the database and marks
		// the change; a cancelled result leaves the grid as it is.
		if (resultCode == RESULT_OK) {
			loadPhotos();
			markPhotosChanged();
		}

	}

	private void loadPhotos() {
		// The grid is rebuilt from scratch: the adapter and photos are both cleared and then
		// refilled from the query, so repeated calls do not pile up items.
		ArrayList<PhotoInfo> photoItems = photoDatabase
				.getPhotosByFolder(String.valueOf(currentFolder.getSerial()));
		adapter.clear();
		photos.clear();
		if (photoItems.size() > 0) {
			photos.addAll(photoItems);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		adapter.addItems(photos);
		adapter.notifyDataSetChanged();
	}

	private void confirmDelete() {
		DialogFactory.createRemoveDialog(this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Checks the selection again when the user confirms, so an empty set starts no
				// task.
				if (selectedPhotos.size() > 0) {
					new DeleteTask().execute();
				}
			}
		}, 2).show();
	}

	/**
	 * Deletes the checked photos. The database removal runs in doInBackground and the list, adapter
	 * and UI follow-up in onPostExecute, with a progress dialog shown from onPreExecute until it
	 * finishes.
	 */
	private class DeleteTask extends AsyncTask<Void, Void, ArrayList<PhotoInfo>> {
		private Dialog progressDialog;

		/**
		 * Collects the selected values before anything is removed, then drops them from the
		 * database and hands them to afterDeletion.
		 */
		protected ArrayList<PhotoInfo> removeSelectedPhotos(Void... voids) {
			ArrayList<PhotoInfo> selectedList = new ArrayList<PhotoInfo>();
			// Example: with positions 1 and 5 checked, keyAt yields 1 and then 5, and the list
			// holds those two photos in ascending key order.
			for (int i = 0; i < selectedPhotos.size(); i++) {
				selectedList.add(selectedPhotos.get(selectedPhotos.keyAt(i)));
			}
			// Runs on the background thread and touches only the database; the lists and views are
			// changed later in afterDeletion.
			photoDatabase.deletePhotos(selectedList);
			return selectedList;
		}

		/**
		 * Drops the removed photos from the list and the adapter on the main thread, and ends with
		 * an empty selection, so the adapter always gets an empty set. Once the grid has no items
		 * left, selection mode is left, the bars are swapped back and delete is hidden, because
		 * there is nothing to select.
		 */
		protected void afterDeletion(ArrayList<PhotoInfo> selectedList) {
			super.onPostExecute(selectedList);
			progressDialog.cancel();
			// removeAll matches by PhotoInfo equality against the objects collected before the
			// database removal.
			photos.removeAll(selectedList);
			adapter.clear();
			adapter.addItems(photos);
			selectedPhotos.clear();
			adapter.updateSelection(selectedPhotos);
			if (adapter.isEmpty()) {
				setSelectionMode(false);
				ViewAnimator.swapViews(ManagePhotoActivity.this,
						actionBar, extendBar);
				deleteButton.setVisibility(View.GONE);
			}

			markPhotosChanged();
		}

		@Override
		protected ArrayList<PhotoInfo> doInBackground(Void... voids) {
			// The AsyncTask callbacks only delegate to the named helpers, so the work itself lives
			// in removeSelectedPhotos and afterDeletion.
			return removeSelectedPhotos(voids);
		}

		@Override
		protected void onPostExecute(ArrayList<PhotoInfo> result) {
			afterDeletion(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogFactory.createProgressDialog(ManagePhotoActivity.this);
			progressDialog.show();
		}

	}

	private void markPhotosChanged() {
		photosChanged = true;
	}

	@Override
	public void onPhotoRemoved(PhotoInfo photo, int position) {
		// Works as a toggle: a second report for the same position removes it. Example: reports
		// for positions 3, then 7, then 3 leave only key 7 selected.
		if (selectedPhotos.get(position) != null) {
			selectedPhotos.remove(position);
		} else {
			selectedPhotos.put(position, photo);
		}
		adapter.updateSelection(selectedPhotos);
	}

	public void setSelectionMode(boolean selectionMode) {
		// Turning selection on keeps any existing checks; turning it off clears them, so each new
		// round of selection starts empty.
		adapter.setSelectionMode(selectionMode);
		if (!selectionMode) {
			selectedPhotos.clear();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode and swaps the bars back; the screen closes only when
		// selection mode is already off.
		if (adapter != null && adapter.isSelectionMode()) {
			setSelectionMode(false);
			ViewAnimator.swapViews(ManagePhotoActivity.this, actionBar,
					extendBar);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (photosChanged) {
			// Sent once per stop rather than once per edit. Both action names are built by
			// prefixing them through ResourceNames.withPackagePrefix with this context.
			sendBroadcast(new Intent(
					ResourceNames.withPackagePrefix(this, ".action.UPDATE_PHOTO")));
			sendBroadcast(new Intent(
					ResourceNames.withPackagePrefix(this, ".action.UPDATE_SERVICE_PHOTO_V11")));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackCurrentScreen(this);
		// Close the screen when the required permissions are missing
		if (!PermissionUtil.hasPermissions(this,
				PermissionUtil.PERMISSIONS)) {
			// The check runs on every resume, including a return from the camera, the picker or
			// the photo viewer.
			finish();
		}
	}
}
