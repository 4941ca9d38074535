/*
 * Home screen that lists the stored folders and single photos in a grid. Tapping an entry opens a
 * folder screen or a photo dialog, and each entry's play flag can be toggled. A selection mode
 * lets the user delete entries. In that mode the action bar is swapped for an extend bar with a
 * done button, and the chosen entries are collected by grid position. Changes to the database set
 * a dirty flag, and onStop then sends update broadcasts. Camera and photo-picking actions first
 * check permissions, and a photo result is saved as a new single-photo entry with its own photo
 * record.
 */
package com.garlano.galleryreplay.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.adapter.FolderAdapter;
import com.garlano.galleryreplay.analytics.AnalyticsTracker;
import com.garlano.galleryreplay.analytics.ScreenName;
import com.garlano.galleryreplay.analytics.TrackedEvent;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.util.DialogFactory;
import com.garlano.galleryreplay.util.Logger;
import com.garlano.galleryreplay.util.PermissionUtil;
import com.garlano.galleryreplay.util.ViewAnimator;

import java.util.ArrayList;

public class HomeActivity extends HeaderActivity implements FolderAdapter.OnFolderClickListener {

	private static final String TAG = HomeActivity.class.getSimpleName();

	private ImageButton deleteButton;
	private ImageButton doneButton;
	
	private GridView folderGrid;
	private ArrayList<MediaEntry> folders;
	private FolderAdapter adapter;
	private View emptyView;

	private ImageButton openMenuButton;
	/**
	 * Maps a grid position to the entry chosen for deletion, so tapping the same position a second
	 * time takes it out again.
	 */
	private SparseArray<MediaEntry> selectedItems;

	/**
	 * Set by any change to entries or play flags, so that onStop sends update broadcasts only when
	 * something changed.
	 */
	private boolean dirty = false;

    @Override
    protected void bindHeaderViews(){
    	super.bindHeaderViews();
    	
    	//Add open menu button to actionBar
    	openMenuButton = new ImageButton(this);
    	openMenuButton.setOnClickListener(clickListener);
    	openMenuButton.setImageResource(R.drawable.open_menu);
    	openMenuButton.setBackgroundResource(R.drawable.btn_default_bg);
    	actionBar.addView(openMenuButton, actionBar.getChildCount() - 1, itemLayoutParams);
    	
    	//Add delete button to actionBar
    	deleteButton = new ImageButton(this);
    	deleteButton.setOnClickListener(clickListener);
    	deleteButton.setImageResource(R.drawable.delete);
    	deleteButton.setBackgroundResource(R.drawable.btn_default_bg);
    	// The delete button stays hidden until loadFolders finds at least one entry.
    	deleteButton.setVisibility(View.GONE);
    	actionBar.addView(deleteButton, actionBar.getChildCount() - 1, itemLayoutParams);
    	
    	//Add done button to extendBar
    	doneButton = new ImageButton(this);
    	doneButton.setOnClickListener(clickListener);
    	doneButton.setImageResource(R.drawable.completed);
    	doneButton.setBackgroundResource(R.drawable.btn_default_bg);
    	// The done button lives on the extend bar, which is swapped in for the action bar during
    	// selection mode.
    	extendBar.addView(doneButton, extendBar.getChildCount() - 1, itemLayoutParams);

    	//Hide unneeded views
    	homeBackView.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void initHeader() {
		super.initHeader();

		selectedItems = new SparseArray<MediaEntry> ();
		folders = new ArrayList<MediaEntry>();
		adapter = new FolderAdapter(this, this);
		
		findEmptyView();
		
        folderGrid = (GridView) findViewById(R.id.activity_home_gridview);
        // The grid shows emptyView in its place whenever the adapter has no items.
        folderGrid.setEmptyView(emptyView);  		
        folderGrid.setAdapter(adapter);
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
        		ScreenName screenName = null;
    	        TrackedEvent trackedEvent = null;
        		
        		// Folders open their photos, single photos are shown directly
        		if(folders.get(position).getType().equals(String.valueOf(1))){
        			Intent intentShowDetails = new Intent(HomeActivity.this, ManagePhotoActivity.class);
        			intentShowDetails.putExtra("extra_cur_folder", folders.get(position));
        			startActivity(intentShowDetails);
        			
        			screenName = ScreenName.HOMEACTIVITY;
        			trackedEvent = TrackedEvent.HOME_FOLDER;
        		}else{
        			Intent intentShowDetails = new Intent(HomeActivity.this, ShowPhotoActivityDialog.class);
                	// For a single-photo entry, the path is the URI string that was stored when
                	// the photo was picked.
                	intentShowDetails.putExtra("extra_photo_url", folders.get(position).getPath());
                	intentShowDetails.putExtra("show_content_only", true);
                	startActivity(intentShowDetails);
                	
                	screenName = ScreenName.HOMEACTIVITY;
        			trackedEvent = TrackedEvent.HOME_PHOTO;
        		}
    	        
    			AnalyticsTracker.trackButtonClick(HomeActivity.this, screenName, trackedEvent);
        	}
        });
		
		// loadFolders sets deleteButton's visibility, so the header buttons must already
		// exist.
		loadFolders();
		
		loadAdIfAllowed();
	}	

	private void buildActionMenu(){
		//Add all children of the menu layout
		createFolderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openCreateFolder();
				hideMenu();

				AnalyticsTracker.trackButtonClick(HomeActivity.this, ScreenName.HOMEACTIVITY, TrackedEvent.HOME_HEADER_CREATE_FOLDER);
			}
		});

		pickCameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Without all permissions, the system request is shown and the menu stays open.
				// The result comes back in onRequestPermissionsResult.
				if (PermissionUtil.hasPermissions(HomeActivity.this, PermissionUtil.PERMISSIONS)) {
					openCamera();
					hideMenu();
				} else {
					PermissionUtil.requestPermissions(HomeActivity.this);
				}

				AnalyticsTracker.trackButtonClick(HomeActivity.this, ScreenName.HOMEACTIVITY, TrackedEvent.HOME_HEADER_CAMERA);
			}
		});

		pickPhotosButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (PermissionUtil.hasPermissions(HomeActivity.this, PermissionUtil.PERMISSIONS)) {
					openPickPhotos(null);
					hideMenu();
				} else {
					PermissionUtil.requestPermissions(HomeActivity.this);
				}

				AnalyticsTracker.trackButtonClick(HomeActivity.this, ScreenName.HOMEACTIVITY, TrackedEvent.HOME_HEADER_PICK_PHOTO);
			}
		});

		// The width is measured once across all three buttons, so both dividers get the same
		// width.
		int itemWidth = measureMenuWidth(createFolderButton, pickCameraButton, pickPhotosButton);
		menuLayout.addView(createFolderButton);
		addMenuDivider(R.drawable.line_bg, itemWidth);
		menuLayout.addView(pickCameraButton);
		addMenuDivider(R.drawable.line_bg, itemWidth);
		menuLayout.addView(pickPhotosButton);
	}
	
	private void findEmptyView(){
		emptyView = findViewById(R.id.empty_layout);
	}
	
	private void loadFolders(){
		ArrayList<MediaEntry> tmp = photoDatabase.getFolders();
		
		// The adapter and the list are both cleared before the refill, so old rows never stay next
		// to the new ones.
		adapter.clear();
		folders.clear();
		
		if (tmp.size() > 0) {
			folders.addAll(tmp);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		adapter.addItems(folders);
		adapter.notifyDataSetChanged();
	}
	
	private void confirmDelete(){
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This guard skips the background task when nothing is selected by the time the
				// user confirms.
				if (selectedItems.size() > 0) {
					new DeleteTask().execute();
				}
			}
		};
		
		DialogFactory.createRemoveDialog(this, okListener, 1).show();
	}

	private void markDirty() {
		dirty = true;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ScreenName screenName = null;
	        TrackedEvent trackedEvent = null;
			
			if (view == openMenuButton) { 
				// The menu counts as open when its first child is createFolderButton, which
				// buildActionMenu adds first. Opening calls hideMenu, then rebuilds the items.
				if (menuLayout.getChildAt(0) == createFolderButton) { 
					hideMenu();
				} else {
					hideMenu();
					buildActionMenu();
					
					showMenu(); 
				}
				// Any use of the menu button leaves selection mode and clears the selected
				// entries.
				setSelectionMode(false);

				screenName = ScreenName.HOMEACTIVITY;
		        trackedEvent = TrackedEvent.HOME_HEADER_ACTION;
			} else if (view == deleteButton) {
				hideMenu();
				
				// Selection mode is only entered when there are entries to choose from. The bars
				// are swapped so that the done button is shown.
				if (adapter != null && !adapter.isEmpty()) {
					ViewAnimator.swapViews(HomeActivity.this, extendBar, actionBar);
					setSelectionMode(!adapter.isSelectionMode());
				}

				screenName = ScreenName.HOMEACTIVITY;
		        trackedEvent = TrackedEvent.HOME_HEADER_DELETE;
			} else if (view == doneButton) {
				// With entries selected, done asks to confirm the delete. With none selected, it
				// swaps the bars back and leaves selection mode.
				if (selectedItems.size() > 0) {
					confirmDelete();
				} else {
					ViewAnimator.swapViews(HomeActivity.this, actionBar, extendBar);

					if (adapter != null && !adapter.isEmpty()) {
						setSelectionMode(!adapter.isSelectionMode());
					}
				}
				
				screenName = ScreenName.HOMEACTIVITY;
		        trackedEvent = TrackedEvent.HOME_HEADER_DELETE_CHECKED;
			} else {
				return;
			}
			
			AnalyticsTracker.trackButtonClick(HomeActivity.this, screenName, trackedEvent);
		}
	};

	@Override
	public void onItemSelected(MediaEntry media, int position) {
		// Toggle the entry's flag between "1" and "0"
		if(TextUtils.equals(media.getPlay(), "1")){
			// The database is keyed by the entry's serial as text. The in-memory list is updated as
			// well, so the grid changes without a reload.
			photoDatabase.markFolderPhotosUnplayed(String.valueOf(media.getSerial()));
			photoDatabase.updateFolderPlay(String.valueOf(media.getSerial()), "0");
			folders.get(position).setPlay("0");
		}else{
			photoDatabase.markFolderPhotosPlayed(String.valueOf(media.getSerial()));
			photoDatabase.updateFolderPlay(String.valueOf(media.getSerial()), "1");
			folders.get(position).setPlay("1");
		}
		
		adapter.notifyDataSetChanged();
		markDirty();
	}

	@Override
	public void onItemRemoved(MediaEntry folder, int position) {
		// Called for each tap in selection mode. If the position is already stored it is removed,
		// otherwise the entry is added. For example, tapping position 2 twice leaves nothing
		// selected.
		if (selectedItems.get(position) != null) {
			selectedItems.remove(position);
		} else {
			selectedItems.put(position, folder);
		}

		adapter.updateSelection(selectedItems);
	}

	public void setSelectionMode(boolean value) {
		adapter.setSelectionMode(value);

		if (!value) {
			// Leaving selection mode drops every choice, so entering it again starts with nothing
			// checked.
			selectedItems.clear();
		}
	}

	private class DeleteTask extends AsyncTask<Void, Void, ArrayList<MediaEntry>> {

		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogFactory.createProgressDialog(HomeActivity.this);
			progressDialog.show();
		}

		@Override
		protected ArrayList<MediaEntry> doInBackground(Void... params) {
			ArrayList<MediaEntry> tmp = new ArrayList<MediaEntry>();

			// SparseArray is walked by index through keyAt, which collects every selected entry
			// whatever its grid position is.
			for (int i = 0; i < selectedItems.size(); i++) {
				tmp.add(selectedItems.get(selectedItems.keyAt(i)));
			}

			// The same list is used to delete the folder rows and then the photos that belong to
			// those folders.
			photoDatabase.deleteFolders(tmp);
			photoDatabase.deletePhotosOfFolders(tmp);

			return tmp;
		}

		@Override
		protected void onPostExecute(ArrayList<MediaEntry> tmp) {
			super.onPostExecute(tmp);
			progressDialog.cancel();

			// The grid's list and adapter change here, on the main thread that draws them.
			folders.removeAll(tmp);
			adapter.clear();
			adapter.addItems(folders);
			// This is cleared before updateSelection, so it shows nothing checked.
			selectedItems.clear();
			adapter.updateSelection(selectedItems);

			// When the last entry is gone, selection mode ends, the normal bar comes back and the
			// delete button is hidden.
			if (adapter.isEmpty()) {
				setSelectionMode(false);
				ViewAnimator.swapViews(HomeActivity.this, actionBar, extendBar);
				deleteButton.setVisibility(View.GONE);
			}

			markDirty();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request code 3 and RESULT_OK, the returned data URI becomes a new single-photo
		// entry.
		if(requestCode == 3 && resultCode == RESULT_OK){
			Uri imageSource = data.getData();
			MediaEntry mediaEntry = new MediaEntry();
			mediaEntry.setTitle("");
			mediaEntry.setPath(imageSource.toString());
			// Type "2" marks a single photo. A tap on it opens the photo dialog with this URI
			// instead of a folder screen.
			mediaEntry.setType(String.valueOf(2));
			mediaEntry.setPlay("1");
			// The new row id links the photo record to its entry. For example, row 12 gives a
			// PhotoInfo with folder id "12".
			long recordIndex = photoDatabase.insertFolder(mediaEntry);
			
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setFolderId(String.valueOf(recordIndex));
			photoInfo.setPath(imageSource.toString());
			photoInfo.setPlay("1");
			photoDatabase.insertPhoto(photoInfo);
		}
		
		// Any successful result, including one from the folder-creation screen, reloads the grid
		// and marks it dirty.
		if (resultCode == RESULT_OK) {
			loadFolders();
			markDirty();
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 9999 is handled here. An empty grantResults array ends the check
		// early, since the system gives one when a request is interrupted.
		if (requestCode != 9999 || grantResults.length <= 0) {
			return;
		}

		boolean hasAllPermissions = true;
		for (int permission : grantResults) {
			if (permission != PackageManager.PERMISSION_GRANTED) {
				hasAllPermissions = false;
				break;
			}
		}

		// Close the screen when any permission was denied
		if (!hasAllPermissions) {
			DialogFactory.createConfirmDialog(this, getString(R.string.error_title_permission_deny), getString(R.string.error_msg_permission_deny),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
    }

	@Override
	public void onBackPressed() {
		// In selection mode, back first leaves the mode and restores the normal bar instead of
		// closing the screen.
		if (adapter != null && adapter.isSelectionMode()) {
			setSelectionMode(false);
			ViewAnimator.swapViews(this, actionBar, extendBar);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
        Logger.logInfo(TAG, "");

		// Permissions are asked for at start, and the grid is still built while the request is
		// pending.
		if (!PermissionUtil.hasPermissions(this, PermissionUtil.PERMISSIONS)) {
			PermissionUtil.requestPermissions(this);
		}

		initHeader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AnalyticsTracker.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsTracker.trackCurrentScreen(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

        // Broadcasts go out only when this activity has changed entries or flags.
        if (dirty) {
            sendUpdateBroadcasts();
        }
	}
}
