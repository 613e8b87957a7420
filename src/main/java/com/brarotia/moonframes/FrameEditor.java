/*
 * Runs the editor screen where a photo from the camera or gallery sits behind a frame drawable and
 * can be dragged, mirrored, or recoloured with one of twenty effect buttons. Up to twenty
 * draggable emoticon overlays can be added, and the whole composition is then flattened into a
 * JPEG to save or share. onCreate finds every view and installs listeners in a fixed order; after
 * that, a single onClick dispatches on view identity and swaps which bottom panel is visible.
 * Photo loading goes through startActivityForResult and onActivityResult into either a direct
 * decode or the DownloadAsync task, and each result lands in image_main_one, with image_bitmap_one
 * kept as the base for effects. Save and share run a background task that waits for a drawing of
 * rl_main made on the UI thread, while one progress dialog is shared by every task and
 * interstitial ads and Firebase events fire from many of the same clicks.
 */
package com.brarotia.moonframes;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotia.moonframes.gallery.MoonArray;
import com.brarotia.moonframes.utili.LoadingEffect;
import com.brarotia.moonframes.utili.MultiTouchListener;
import com.brarotia.moonframes.utili.Utili;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FrameEditor extends AppCompatActivity implements View.OnClickListener {

	// Media Capture, Edit
	private ProgressDialog prgDialog;
	/**
	 * Request code passed to startActivityForResult by pickFromGallery and matched in
	 * onActivityResult; it differs from PICK_FROM_CAMERA so the two kinds of result can be told
	 * apart there.
	 */
	private static final int ACTION_REQUEST_GALLERY = 99;
	/**
	 * Set to "1" by pickFromGallery and "2" by captureImage before the other app opens.
	 * DownloadAsync reads it to choose how to decode the Uri, and onSaveInstanceState keeps it
	 * across recreation. While it is still empty, DownloadAsync matches neither branch, decodes
	 * nothing and returns null.
	 */
	private String str_image_type = "";
	/**
	 * Request code used by both branches of captureImage and matched in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 100;
	/**
	 * The only type getOutputMediaFile accepts; any other value makes it return null.
	 */
	private static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Folder name under the shared Pictures directory, used for camera output at KitKat and below
	 * and for every saved snapshot; it also serves as the log tag when that folder cannot be made.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "PictureFrames";
	/**
	 * Absolute path of the temp file made by createImageFile for the camera on releases after
	 * KitKat; LoadCameraImage reads the photo back from this path.
	 */
	private String mCurrentImagePath = "";
	/**
	 * The file Uri handed to the camera at KitKat and below; onActivityResult passes it to
	 * loadAsync once the capture succeeds.
	 */
	private Uri mcameraCaptureUri;

	// Control Images
	private int int_image1 = 0, int_image2 = 0, int_image3 = 0, int_image4 = 0, int_image5 = 0;
	/**
	 * int_image1 to int_image20 are on and off flags, one per overlay img_con_1 to img_con_20,
	 * with 0 meaning hidden and 1 shown. images_visibility flips them, and each flag must stay in
	 * step with its overlay's visibility or the next tap shows a visible overlay again instead of
	 * hiding it.
	 */
	private int int_image6 = 0, int_image7 = 0, int_image8 = 0, int_image9 = 0, int_image10 = 0;
	private int int_image11 = 0, int_image12 = 0, int_image13 = 0, int_image14 = 0, int_image15 = 0;
	private int int_image16 = 0, int_image17 = 0, int_image18 = 0, int_image19 = 0, int_image20 = 0;

	//Effects
	private Bitmap bm_bitmap_EfOne;
	/**
	 * Holds the effect methods. Its int_effect_chk field is set to 1 before each effect and read
	 * back afterwards to choose which bitmap to show; bm_bitmap_EfOne holds the last result
	 * computed from image_bitmap_one.
	 */
	private LoadingEffect effect = new LoadingEffect();

	/**
	 * 0 while the photo faces normally and 1 while it is mirrored with rotationY 180; the flip
	 * button toggles between the two.
	 */
	private int int_image_flip1 = 0;
	/**
	 * Number of frames reported by the MoonArray adapter, read once in Init; imageLoding builds
	 * that many thumbnail rows, and each row click walks the same count.
	 */
	private int int_array_size = 0;
	/**
	 * int_backpress becomes 1 on back press, so the interstitial's onAdClosed finishes the
	 * activity instead of loading another ad. int_ads_num counts frame picks for StartAdVideo.
	 */
	private int int_backpress = 0, int_ads_num = 0;
	/**
	 * Drawable name prefix, set to "n_" in Init. Frame k uses drawable n_k and its thumbnail n_km,
	 * so frame 3 is n_3 with thumbnail n_3m.
	 */
	private String str_frame = "";

	// Permissions
	private boolean camera_permission = false, storage_permission = false;
	/**
	 * Records which button asked for storage. With 1, set by the camera button, a grant under
	 * request code 1 goes on to captureImage and resets this to 0; with 0, from the gallery
	 * button, a grant opens the gallery. The camera_permission and storage_permission flags above
	 * hold the grant state as last learned in onCreate or onRequestPermissionsResult, and onClick
	 * decides from them first.
	 */
	private int int_camera = 0;

	//Share, Save
	private String share_file_path = "";
	/**
	 * share_file_path and contentUri are both set by saveBitmap after a successful write and name
	 * the same JPEG. shares uses share_file_path on Android N and later and contentUri before it,
	 * and a null contentUri means nothing has been saved yet.
	 */
	private Uri contentUri;

	//Ads
	private AdView adViewScreen;
	/**
	 * Full-screen ad created in setup_ads. load_ads, StartAdVideo and onBackPressed show it only
	 * when it has already loaded, and its listener loads the next one after each close.
	 */
	private InterstitialAd interstitial;

	// Layout
	private ImageView image_main_one, img_cam_1, img_gallery_1, img_flip_1;
	/**
	 * Twenty effect buttons: show_effects gives them thumbnails e1 to e20, effectsHide clears
	 * them, and select_ef_bg marks the one last tapped.
	 */
	private ImageView img_ef_1, img_ef_2, img_ef_3, img_ef_4, img_ef_5, img_ef_6, img_ef_7,
			img_ef_8, img_ef_9, img_ef_10, img_ef_11, img_ef_12, img_ef_13, img_ef_14, img_ef_15,
			img_ef_16, img_ef_17, img_ef_18, img_ef_19, img_ef_20;
	/**
	 * Twenty emoticon buttons; a tap on img_em_N toggles overlay img_con_N through
	 * images_visibility(N).
	 */
	private ImageView img_em_1, img_em_2, img_em_3, img_em_4, img_em_5, img_em_6, img_em_7,
			img_em_8, img_em_9, img_em_10, img_em_11, img_em_12, img_em_13, img_em_14, img_em_15,
			img_em_16, img_em_17, img_em_18, img_em_19, img_em_20;
	/**
	 * Twenty overlays drawn over the photo, each with its own MultiTouchListener. They are shown
	 * or hidden one by one and are enabled only while the emoticon panel is open.
	 */
	private ImageView img_con_1, img_con_2, img_con_3, img_con_4, img_con_5, img_con_6, img_con_7,
			img_con_8, img_con_9, img_con_10, img_con_11, img_con_12, img_con_13, img_con_14, img_con_15,
			img_con_16, img_con_17, img_con_18, img_con_19, img_con_20;
	/**
	 * layout_emoticon is the area made visible by show_emoticons; frame_photo carries the chosen
	 * frame as its background drawable.
	 */
	private RelativeLayout layout_emoticon, frame_photo;
	/**
	 * The ll_ views are the eight side menu entries handled in onClick. image_Layout, flip_layout,
	 * effects_layout, control_layout and frame_list are the five bottom panels, and each of
	 * Image_Layout, Flip_Layout, show_frames, show_emoticons and show_effects leaves exactly one
	 * of them visible.
	 */
	private LinearLayout ll_camera, ll_flip, ll_frame, ll_emoticons, ll_effects, ll_save, ll_share,
			ll_rate, image_Layout, flip_layout, effects_layout, control_layout, frame_list, image_row;
	private TextView txt_camera, txt_frame, txt_flip, txt_emoticons, txt_effects, txt_save, txt_share, txt_rate;
	/**
	 * Font loaded from assets/fonts/menu.otf in right_menu and applied to the eight menu labels.
	 */
	private Typeface right_font;
	/**
	 * Base photo as returned by Utili.getResizedBitmap with 500. Every effect reads this bitmap
	 * and none replaces it, so effects never stack: effect 1 then effect 2 shows effect 2 applied
	 * to this photo, not to the greyscale result.
	 */
	private Bitmap image_bitmap_one;
	/**
	 * Frame adapter, used here only for its count in Init.
	 */
	private MoonArray garden_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.photolayout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}

		try{

			// The order of these calls matters. right_menu and the menu methods find the views
			// that later methods touch. Init fills int_array_size and str_frame, which the rows
			// queued by frame_menu read. Image_Layout runs last because it uses the panels, effect
			// buttons and overlays found above, and it leaves the camera and gallery panel open.
			setup_ads();

			right_menu();

			Init();

			frame_menu();

			effects_menu();

			emoticons_menu();

			image_menu();

			flip_menu();

			Image_Layout();

			int_backpress = 0;

			int_ads_num = 0;

			// One dialog shared by DownloadAsync, effects, saves and shares. It is not
			// cancellable, so it stays up until the running task's onPostExecute hides it.
			prgDialog = new ProgressDialog(this);
			// set progress dialog message
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);

			// Primary permission
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				// The request code tells onRequestPermissionsResult what was asked: 2 for both, 0
				// for the camera only, 1 for storage only. This branch runs only when both are
				// missing; when just one is missing, the matching later branch asks for it alone
				// and marks the other as held.
				camera_permission = false;
				storage_permission = false;
				ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				camera_permission = false;
				storage_permission = true;
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
			} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				camera_permission = true;
				storage_permission = false;
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			}else{
				// Both are already granted, so the camera and gallery buttons act at once without
				// asking.
				camera_permission = true;
				storage_permission = true;
			}

		}catch(Exception e){e.printStackTrace();

			// Any failure during setup is logged and reported through Firebase Crash, and the
			// activity stays open with whatever was wired before the failure.
			FirebaseCrash.logcat(Log.ERROR, "FrameEditor", "Exception : " + e.getMessage());
			FirebaseCrash.report(e);

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request codes match those in onCreate and onClick: 0 asked for the camera, 1 for
		// storage, 2 for both. A camera grant under code 0 opens the camera straight away whoever
		// asked, including the request made by onCreate when storage was already held.
		if (requestCode == 0) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				camera_permission = true;
				captureImage();
			}
		} else if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				storage_permission = true;
				// A storage grant resumes what the user tapped: the gallery when int_camera is 0,
				// the camera when it is 1. onClick asks for storage from the camera button only
				// after camera_permission is already true, so capture can start here.
				if (int_camera == 0) {
					pickFromGallery();
				} else if (int_camera == 1) {
					int_camera = 0; // Reset
					captureImage();
				}
			}
		} else if (requestCode == 2) {
			// Code 2 only records the two results and opens nothing, so the user taps again to
			// act. Index 0 is the camera and index 1 is storage, the order of the array passed in
			// onCreate.
			if (grantResults.length > 0) {
				for (int i = 0; i <= grantResults.length; i++) {
					if (i == 0) {// Camera
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							this.camera_permission = true;
						} else {
							this.camera_permission = false;
						}
					} else if (i == 1) { // Storage
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							this.storage_permission = true;
						} else {
							this.storage_permission = false;
						}
					}
				}
			}
		}
	}

	private void setup_ads() {

		adViewScreen = (AdView)findViewById(R.id.adView);

		// Interstitial Ad Implemented
		interstitial = new InterstitialAd(this);

		// The ad unit id comes from the ad_unit_full_id string resource, and the first load is
		// requested right after.
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));

		requestNewInterstitial();

		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// After an ordinary close, a new ad is loaded for the next show. After a close
				// that followed a back press, the activity finishes, completing the exit started
				// in onBackPressed.
				if(int_backpress != 1){ requestNewInterstitial(); }
				else{
					finish();
				}
			}
		});
	}

	/**
	 * Shows an interstitial only on the third call. int_ads_num is tested before it grows, so
	 * calls made at 0 and 1 do nothing, the call at 2 shows a loaded ad, and from then on the
	 * count stays above 2 and no later call shows one. Frame row clicks in imageLoding are the
	 * only callers.
	 */
	private void StartAdVideo() {
		if(int_ads_num == 2){ load_ads(); }
		int_ads_num++;
	}

	private void Init() {

		image_main_one = (ImageView)findViewById(R.id.image_photo_one);
		// MultiTouchListener lets the user move the photo; a disabled view gets no OnTouchListener
		// calls, so the panel methods switch this on and off through setEnabled.
		image_main_one.setOnTouchListener(new MultiTouchListener());

		frame_photo = (RelativeLayout)findViewById(R.id.photo_frame);

		// Only the count is taken from the adapter; imageLoding builds the rows itself from
		// drawable names.
		garden_adapter = new MoonArray(this);
		int_array_size = garden_adapter.getCount();
		str_frame = "n_";

		// Applies the frame numbered Shared.int_frame_num right away, so the editor opens with
		// that frame behind the photo.
		setFrame();

	}

	private void setFrame() {

		int int_frame_num = Shared.int_frame_num;
		// Frame
		Resources res = getResources();
		// Looks the drawable up by name: with str_frame "n_" and frame 4, the name is n_4.
		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// then removes the frame background.
		int identifier = res.getIdentifier(str_frame + int_frame_num, "drawable", getPackageName());
		frame_photo.setBackgroundResource(identifier);

	}

	private void right_menu() {

		right_font = Typeface.createFromAsset(getResources().getAssets(), "fonts/menu.otf");

		ll_camera     = (LinearLayout)findViewById(R.id.ll_camera);
		ll_frame      = (LinearLayout)findViewById(R.id.ll_frame);
		ll_flip       = (LinearLayout)findViewById(R.id.ll_flip);
		ll_emoticons  = (LinearLayout)findViewById(R.id.ll_emoticons);
		ll_effects    = (LinearLayout)findViewById(R.id.ll_effects);
		ll_save       = (LinearLayout)findViewById(R.id.ll_save);
		ll_share      = (LinearLayout)findViewById(R.id.ll_share);
		ll_rate       = (LinearLayout)findViewById(R.id.ll_rate);

		txt_camera    = (TextView)findViewById(R.id.txt_camera);
		txt_frame     = (TextView)findViewById(R.id.txt_frame);
		txt_flip      = (TextView)findViewById(R.id.txt_flip);
		txt_emoticons = (TextView)findViewById(R.id.txt_emoticons);
		txt_effects   = (TextView)findViewById(R.id.txt_effects);
		txt_save      = (TextView)findViewById(R.id.txt_save);
		txt_share     = (TextView)findViewById(R.id.txt_share);
		txt_rate      = (TextView)findViewById(R.id.txt_rate);

		txt_camera.setTypeface(right_font);
		txt_frame.setTypeface(right_font);
		txt_flip.setTypeface(right_font);
		txt_emoticons.setTypeface(right_font);
		txt_effects.setTypeface(right_font);
		txt_save.setTypeface(right_font);
		txt_share.setTypeface(right_font);
		txt_rate.setTypeface(right_font);

		// All eight entries call this activity's onClick, which tells them apart by reference.
		ll_camera.setOnClickListener(this);
		ll_frame.setOnClickListener(this);
		ll_flip.setOnClickListener(this);
		ll_emoticons.setOnClickListener(this);
		ll_effects.setOnClickListener(this);
		ll_save.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_rate.setOnClickListener(this);

	}

	private void image_menu() {

		image_Layout = (LinearLayout)findViewById(R.id.photo_layout);
		// Starts hidden; the Image_Layout call at the end of onCreate shows it.
		image_Layout.setVisibility(View.GONE);

		img_cam_1 = (ImageView)findViewById(R.id.btn_camera_one);
		img_gallery_1 = (ImageView)findViewById(R.id.btn_gallery_one);

		img_cam_1.setOnClickListener(this);
		img_gallery_1.setOnClickListener(this);

	}

	private void flip_menu() {

		flip_layout = (LinearLayout)findViewById(R.id.flip_layout);
		// Starts hidden; Flip_Layout shows it when the flip entry is tapped.
		flip_layout.setVisibility(View.GONE);

		img_flip_1 = (ImageView)findViewById(R.id.btn_flip_one);

		img_flip_1.setOnClickListener(this);

	}

	private void frame_menu() {

		frame_list = (LinearLayout)findViewById(R.id.frame_layout);
		// Shown here, but the Image_Layout call at the end of onCreate hides it again until the
		// frame entry is tapped.
		frame_list.setVisibility(View.VISIBLE);

		// Queues the building of one thumbnail row per frame inside frame_list.
		imageLoding();

	}

	private void effects_menu() {

		// Each effect button reports to onClick; their thumbnails are set only when show_effects
		// runs.
		effects_layout = (LinearLayout)findViewById(R.id.effects_list);

		img_ef_1 = (ImageView) findViewById(R.id.effect_1);
		img_ef_1.setOnClickListener(this);

		img_ef_2 = (ImageView) findViewById(R.id.effect_2);
		img_ef_2.setOnClickListener(this);

		img_ef_3 = (ImageView) findViewById(R.id.effect_3);
		img_ef_3.setOnClickListener(this);

		img_ef_4 = (ImageView) findViewById(R.id.effect_4);
		img_ef_4.setOnClickListener(this);

		img_ef_5 = (ImageView) findViewById(R.id.effect_5);
		img_ef_5.setOnClickListener(this);

		img_ef_6 = (ImageView) findViewById(R.id.effect_6);
		img_ef_6.setOnClickListener(this);

		img_ef_7 = (ImageView) findViewById(R.id.effect_7);
		img_ef_7.setOnClickListener(this);

		img_ef_8 = (ImageView) findViewById(R.id.effect_8);
		img_ef_8.setOnClickListener(this);

		img_ef_9 = (ImageView) findViewById(R.id.effect_9);
		img_ef_9.setOnClickListener(this);

		img_ef_10 = (ImageView) findViewById(R.id.effect_10);
		img_ef_10.setOnClickListener(this);

		img_ef_11 = (ImageView) findViewById(R.id.effect_11);
		img_ef_11.setOnClickListener(this);

		img_ef_12 = (ImageView) findViewById(R.id.effect_12);
		img_ef_12.setOnClickListener(this);

		img_ef_13 = (ImageView) findViewById(R.id.effect_13);
		img_ef_13.setOnClickListener(this);

		img_ef_14 = (ImageView) findViewById(R.id.effect_14);
		img_ef_14.setOnClickListener(this);

		img_ef_15 = (ImageView) findViewById(R.id.effect_15);
		img_ef_15.setOnClickListener(this);

		img_ef_16 = (ImageView) findViewById(R.id.effect_16);
		img_ef_16.setOnClickListener(this);

		img_ef_17 = (ImageView) findViewById(R.id.effect_17);
		img_ef_17.setOnClickListener(this);

		img_ef_18 = (ImageView) findViewById(R.id.effect_18);
		img_ef_18.setOnClickListener(this);

		img_ef_19 = (ImageView) findViewById(R.id.effect_19);
		img_ef_19.setOnClickListener(this);

		img_ef_20 = (ImageView) findViewById(R.id.effect_20);
		img_ef_20.setOnClickListener(this);

	}

	private void emoticons_menu() {

		control_layout = (LinearLayout)findViewById(R.id.control_list);
		layout_emoticon = (RelativeLayout) findViewById(R.id.ll_menu_frame);

		// The emoticon buttons report to onClick. The overlays found below get no click listener,
		// only touch handling.
		img_em_1 = (ImageView) findViewById(R.id.control_1);
		img_em_1.setOnClickListener(this);

		img_em_2 = (ImageView) findViewById(R.id.control_2);
		img_em_2.setOnClickListener(this);

		img_em_3 = (ImageView) findViewById(R.id.control_3);
		img_em_3.setOnClickListener(this);

		img_em_4 = (ImageView) findViewById(R.id.control_4);
		img_em_4.setOnClickListener(this);

		img_em_5 = (ImageView) findViewById(R.id.control_5);
		img_em_5.setOnClickListener(this);

		img_em_6 = (ImageView) findViewById(R.id.control_6);
		img_em_6.setOnClickListener(this);

		img_em_7 = (ImageView) findViewById(R.id.control_7);
		img_em_7.setOnClickListener(this);

		img_em_8 = (ImageView) findViewById(R.id.control_8);
		img_em_8.setOnClickListener(this);

		img_em_9 = (ImageView) findViewById(R.id.control_9);
		img_em_9.setOnClickListener(this);

		img_em_10 = (ImageView) findViewById(R.id.control_10);
		img_em_10.setOnClickListener(this);

		img_em_11 = (ImageView) findViewById(R.id.control_11);
		img_em_11.setOnClickListener(this);

		img_em_12 = (ImageView) findViewById(R.id.control_12);
		img_em_12.setOnClickListener(this);

		img_em_13 = (ImageView) findViewById(R.id.control_13);
		img_em_13.setOnClickListener(this);

		img_em_14 = (ImageView) findViewById(R.id.control_14);
		img_em_14.setOnClickListener(this);

		img_em_15 = (ImageView) findViewById(R.id.control_15);
		img_em_15.setOnClickListener(this);

		img_em_16 = (ImageView) findViewById(R.id.control_16);
		img_em_16.setOnClickListener(this);

		img_em_17 = (ImageView) findViewById(R.id.control_17);
		img_em_17.setOnClickListener(this);

		img_em_18 = (ImageView) findViewById(R.id.control_18);
		img_em_18.setOnClickListener(this);

		img_em_19 = (ImageView) findViewById(R.id.control_19);
		img_em_19.setOnClickListener(this);

		img_em_20 = (ImageView) findViewById(R.id.control_20);
		img_em_20.setOnClickListener(this);

		img_con_1 = (ImageView) findViewById(R.id.img_control_1);
		// Each overlay gets its own MultiTouchListener instance, so dragging one never moves
		// another.
		img_con_1.setOnTouchListener(new MultiTouchListener());

		img_con_2 = (ImageView) findViewById(R.id.img_control_2);
		img_con_2.setOnTouchListener(new MultiTouchListener());

		img_con_3 = (ImageView) findViewById(R.id.img_control_3);
		img_con_3.setOnTouchListener(new MultiTouchListener());

		img_con_4 = (ImageView) findViewById(R.id.img_control_4);
		img_con_4.setOnTouchListener(new MultiTouchListener());

		img_con_5 = (ImageView) findViewById(R.id.img_control_5);
		img_con_5.setOnTouchListener(new MultiTouchListener());

		img_con_6 = (ImageView) findViewById(R.id.img_control_6);
		img_con_6.setOnTouchListener(new MultiTouchListener());

		img_con_7 = (ImageView) findViewById(R.id.img_control_7);
		img_con_7.setOnTouchListener(new MultiTouchListener());

		img_con_8 = (ImageView) findViewById(R.id.img_control_8);
		img_con_8.setOnTouchListener(new MultiTouchListener());

		img_con_9 = (ImageView) findViewById(R.id.img_control_9);
		img_con_9.setOnTouchListener(new MultiTouchListener());

		img_con_10 = (ImageView) findViewById(R.id.img_control_10);
		img_con_10.setOnTouchListener(new MultiTouchListener());

		img_con_11 = (ImageView) findViewById(R.id.img_control_11);
		img_con_11.setOnTouchListener(new MultiTouchListener());

		img_con_12 = (ImageView) findViewById(R.id.img_control_12);
		img_con_12.setOnTouchListener(new MultiTouchListener());

		img_con_13 = (ImageView) findViewById(R.id.img_control_13);
		img_con_13.setOnTouchListener(new MultiTouchListener());

		img_con_14 = (ImageView) findViewById(R.id.img_control_14);
		img_con_14.setOnTouchListener(new MultiTouchListener());

		img_con_15 = (ImageView) findViewById(R.id.img_control_15);
		img_con_15.setOnTouchListener(new MultiTouchListener());

		img_con_16 = (ImageView) findViewById(R.id.img_control_16);
		img_con_16.setOnTouchListener(new MultiTouchListener());

		img_con_17 = (ImageView) findViewById(R.id.img_control_17);
		img_con_17.setOnTouchListener(new MultiTouchListener());

		img_con_18 = (ImageView) findViewById(R.id.img_control_18);
		img_con_18.setOnTouchListener(new MultiTouchListener());

		img_con_19 = (ImageView) findViewById(R.id.img_control_19);
		img_con_19.setOnTouchListener(new MultiTouchListener());

		img_con_20 = (ImageView) findViewById(R.id.img_control_20);
		img_con_20.setOnTouchListener(new MultiTouchListener());

	}

	private void images_visibility(int i) {

		// Each N from 1 to 20 has a branch that toggles overlay img_con_N. When its flag is 0,
		// drawable aN is set as the background and the overlay is shown; otherwise the overlay is
		// hidden and keeps that background. Any other number toggles nothing but still reaches
		// select_em_bg.
		if (i == 1) {
			if (int_image1 == 0) {
				int_image1 = 1;
				img_con_1.setBackgroundResource(R.drawable.a1);
				img_con_1.setVisibility(View.VISIBLE);
			} else {
				int_image1 = 0;
				img_con_1.setVisibility(View.GONE);
			}

		} else if (i == 2) {
			if (int_image2 == 0) {
				int_image2 = 1;
				img_con_2.setBackgroundResource(R.drawable.a2);
				img_con_2.setVisibility(View.VISIBLE);
			} else {
				int_image2 = 0;
				img_con_2.setVisibility(View.GONE);
			}

		} else if (i == 3) {
			if (int_image3 == 0) {
				int_image3 = 1;
				img_con_3.setBackgroundResource(R.drawable.a3);
				img_con_3.setVisibility(View.VISIBLE);
			} else {
				int_image3 = 0;
				img_con_3.setVisibility(View.GONE);
			}

		} else if (i == 4) {
			if (int_image4 == 0) {
				int_image4 = 1;
				img_con_4.setBackgroundResource(R.drawable.a4);
				img_con_4.setVisibility(View.VISIBLE);
			} else {
				int_image4 = 0;
				img_con_4.setVisibility(View.GONE);
			}

		} else if (i == 5) {
			if (int_image5 == 0) {
				int_image5 = 1;
				img_con_5.setBackgroundResource(R.drawable.a5);
				img_con_5.setVisibility(View.VISIBLE);
			} else {
				int_image5 = 0;
				img_con_5.setVisibility(View.GONE);
			}

		} else if (i == 6) {
			if (int_image6 == 0) {
				int_image6 = 1;
				img_con_6.setBackgroundResource(R.drawable.a6);
				img_con_6.setVisibility(View.VISIBLE);
			} else {
				int_image6 = 0;
				img_con_6.setVisibility(View.GONE);
			}

		} else if (i == 7) {
			if (int_image7 == 0) {
				int_image7 = 1;
				img_con_7.setBackgroundResource(R.drawable.a7);
				img_con_7.setVisibility(View.VISIBLE);
			} else {
				int_image7 = 0;
				img_con_7.setVisibility(View.GONE);
			}

		} else if (i == 8) {
			if (int_image8 == 0) {
				int_image8 = 1;
				img_con_8.setBackgroundResource(R.drawable.a8);
				img_con_8.setVisibility(View.VISIBLE);
			} else {
				int_image8 = 0;
				img_con_8.setVisibility(View.GONE);
			}

		} else if (i == 9) {
			if (int_image9 == 0) {
				int_image9 = 1;
				img_con_9.setBackgroundResource(R.drawable.a9);
				img_con_9.setVisibility(View.VISIBLE);
			} else {
				int_image9 = 0;
				img_con_9.setVisibility(View.GONE);
			}

		} else if (i == 10) {
			if (int_image10 == 0) {
				int_image10 = 1;
				img_con_10.setBackgroundResource(R.drawable.a10);
				img_con_10.setVisibility(View.VISIBLE);
			} else {
				int_image10 = 0;
				img_con_10.setVisibility(View.GONE);
			}

		} else if (i == 11) {
			if (int_image11 == 0) {
				int_image11 = 1;
				img_con_11.setBackgroundResource(R.drawable.a11);
				img_con_11.setVisibility(View.VISIBLE);
			} else {
				int_image11 = 0;
				img_con_11.setVisibility(View.GONE);
			}

		} else if (i == 12) {
			if (int_image12 == 0) {
				int_image12 = 1;
				img_con_12.setBackgroundResource(R.drawable.a12);
				img_con_12.setVisibility(View.VISIBLE);
			} else {
				int_image12 = 0;
				img_con_12.setVisibility(View.GONE);
			}

		} else if (i == 13) {
			if (int_image13 == 0) {
				int_image13 = 1;
				img_con_13.setBackgroundResource(R.drawable.a13);
				img_con_13.setVisibility(View.VISIBLE);
			} else {
				int_image13 = 0;
				img_con_13.setVisibility(View.GONE);
			}

		} else if (i == 14) {
			if (int_image14 == 0) {
				int_image14 = 1;
				img_con_14.setBackgroundResource(R.drawable.a14);
				img_con_14.setVisibility(View.VISIBLE);
			} else {
				int_image14 = 0;
				img_con_14.setVisibility(View.GONE);
			}

		} else if (i == 15) {
			if (int_image15 == 0) {
				int_image15 = 1;
				img_con_15.setBackgroundResource(R.drawable.a15);
				img_con_15.setVisibility(View.VISIBLE);
			} else {
				int_image15 = 0;
				img_con_15.setVisibility(View.GONE);
			}

		} else if (i == 16) {
			if (int_image16 == 0) {
				int_image16 = 1;
				img_con_16.setBackgroundResource(R.drawable.a16);
				img_con_16.setVisibility(View.VISIBLE);
			} else {
				int_image16 = 0;
				img_con_16.setVisibility(View.GONE);
			}

		} else if (i == 17) {
			if (int_image17 == 0) {
				int_image17 = 1;
				img_con_17.setBackgroundResource(R.drawable.a17);
				img_con_17.setVisibility(View.VISIBLE);
			} else {
				int_image17 = 0;
				img_con_17.setVisibility(View.GONE);
			}

		} else if (i == 18) {
			if (int_image18 == 0) {
				int_image18 = 1;
				img_con_18.setBackgroundResource(R.drawable.a18);
				img_con_18.setVisibility(View.VISIBLE);
			} else {
				int_image18 = 0;
				img_con_18.setVisibility(View.GONE);
			}

		} else if (i == 19) {
			if (int_image19 == 0) {
				int_image19 = 1;
				img_con_19.setBackgroundResource(R.drawable.a19);
				img_con_19.setVisibility(View.VISIBLE);
			} else {
				int_image19 = 0;
				img_con_19.setVisibility(View.GONE);
			}

		} else if (i == 20) {
			if (int_image20 == 0) {
				int_image20 = 1;
				img_con_20.setBackgroundResource(R.drawable.a20);
				img_con_20.setVisibility(View.VISIBLE);
			} else {
				int_image20 = 0;
				img_con_20.setVisibility(View.GONE);
			}

		}

		// The highlight moves to button i on both showing and hiding, so it marks the emoticon
		// last tapped, not the ones currently visible.
		select_em_bg(i);

	}

	private void emoticons_disable_enable(boolean status) {

		// A disabled view receives no OnTouchListener calls, so false freezes every overlay where
		// it stands and true lets MultiTouchListener move them again. Visibility is left as it is.
		img_con_1.setEnabled(status);
		img_con_1.setClickable(status);
		img_con_2.setEnabled(status);
		img_con_2.setClickable(status);
		img_con_3.setEnabled(status);
		img_con_3.setClickable(status);
		img_con_4.setEnabled(status);
		img_con_4.setClickable(status);
		img_con_5.setEnabled(status);
		img_con_5.setClickable(status);
		img_con_6.setEnabled(status);
		img_con_6.setClickable(status);
		img_con_7.setEnabled(status);
		img_con_7.setClickable(status);
		img_con_8.setEnabled(status);
		img_con_8.setClickable(status);
		img_con_9.setEnabled(status);
		img_con_9.setClickable(status);
		img_con_10.setEnabled(status);
		img_con_10.setClickable(status);
		img_con_11.setEnabled(status);
		img_con_11.setClickable(status);
		img_con_12.setEnabled(status);
		img_con_12.setClickable(status);
		img_con_13.setEnabled(status);
		img_con_13.setClickable(status);
		img_con_14.setEnabled(status);
		img_con_14.setClickable(status);
		img_con_15.setEnabled(status);
		img_con_15.setClickable(status);
		img_con_16.setEnabled(status);
		img_con_16.setClickable(status);
		img_con_17.setEnabled(status);
		img_con_17.setClickable(status);
		img_con_18.setEnabled(status);
		img_con_18.setClickable(status);
		img_con_19.setEnabled(status);
		img_con_19.setClickable(status);
		img_con_20.setEnabled(status);
		img_con_20.setClickable(status);

	}

	private void select_em_bg(int select_id) {

		// Every button is reset first, and then at most one gets btn_bg_pressed, so only one
		// highlight can exist at a time. A select_id outside 1 to 20 leaves all twenty plain.
		img_em_1.setBackgroundResource(R.drawable.btn_bg);
		img_em_2.setBackgroundResource(R.drawable.btn_bg);
		img_em_3.setBackgroundResource(R.drawable.btn_bg);
		img_em_4.setBackgroundResource(R.drawable.btn_bg);
		img_em_5.setBackgroundResource(R.drawable.btn_bg);
		img_em_6.setBackgroundResource(R.drawable.btn_bg);
		img_em_7.setBackgroundResource(R.drawable.btn_bg);
		img_em_8.setBackgroundResource(R.drawable.btn_bg);
		img_em_9.setBackgroundResource(R.drawable.btn_bg);
		img_em_10.setBackgroundResource(R.drawable.btn_bg);
		img_em_11.setBackgroundResource(R.drawable.btn_bg);
		img_em_12.setBackgroundResource(R.drawable.btn_bg);
		img_em_13.setBackgroundResource(R.drawable.btn_bg);
		img_em_14.setBackgroundResource(R.drawable.btn_bg);
		img_em_15.setBackgroundResource(R.drawable.btn_bg);
		img_em_16.setBackgroundResource(R.drawable.btn_bg);
		img_em_17.setBackgroundResource(R.drawable.btn_bg);
		img_em_18.setBackgroundResource(R.drawable.btn_bg);
		img_em_19.setBackgroundResource(R.drawable.btn_bg);
		img_em_20.setBackgroundResource(R.drawable.btn_bg);

		if (select_id == 1){
			img_em_1.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 2){
			img_em_2.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 3){
			img_em_3.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 4){
			img_em_4.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 5){
			img_em_5.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 6){
			img_em_6.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 7){
			img_em_7.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 8){
			img_em_8.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 9){
			img_em_9.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 10){
			img_em_10.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 11){
			img_em_11.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 12){
			img_em_12.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 13){
			img_em_13.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 14){
			img_em_14.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 15){
			img_em_15.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 16){
			img_em_16.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 17){
			img_em_17.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 18){
			img_em_18.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 19){
			img_em_19.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 20){
			img_em_20.setBackgroundResource(R.drawable.btn_bg_pressed);
		}

	}

	private void select_ef_bg(int select_id) {

		// Same reset-then-mark pattern as select_em_bg, applied to the effect buttons.
		img_ef_1.setBackgroundResource(R.drawable.btn_bg);
		img_ef_2.setBackgroundResource(R.drawable.btn_bg);
		img_ef_3.setBackgroundResource(R.drawable.btn_bg);
		img_ef_4.setBackgroundResource(R.drawable.btn_bg);
		img_ef_5.setBackgroundResource(R.drawable.btn_bg);
		img_ef_6.setBackgroundResource(R.drawable.btn_bg);
		img_ef_7.setBackgroundResource(R.drawable.btn_bg);
		img_ef_8.setBackgroundResource(R.drawable.btn_bg);
		img_ef_9.setBackgroundResource(R.drawable.btn_bg);
		img_ef_10.setBackgroundResource(R.drawable.btn_bg);
		img_ef_11.setBackgroundResource(R.drawable.btn_bg);
		img_ef_12.setBackgroundResource(R.drawable.btn_bg);
		img_ef_13.setBackgroundResource(R.drawable.btn_bg);
		img_ef_14.setBackgroundResource(R.drawable.btn_bg);
		img_ef_15.setBackgroundResource(R.drawable.btn_bg);
		img_ef_16.setBackgroundResource(R.drawable.btn_bg);
		img_ef_17.setBackgroundResource(R.drawable.btn_bg);
		img_ef_18.setBackgroundResource(R.drawable.btn_bg);
		img_ef_19.setBackgroundResource(R.drawable.btn_bg);
		img_ef_20.setBackgroundResource(R.drawable.btn_bg);

		if (select_id == 1){
			img_ef_1.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 2){
			img_ef_2.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 3){
			img_ef_3.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 4){
			img_ef_4.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 5){
			img_ef_5.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 6){
			img_ef_6.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 7){
			img_ef_7.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 8){
			img_ef_8.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 9){
			img_ef_9.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 10){
			img_ef_10.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 11){
			img_ef_11.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 12){
			img_ef_12.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 13){
			img_ef_13.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 14){
			img_ef_14.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 15){
			img_ef_15.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 16){
			img_ef_16.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 17){
			img_ef_17.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 18){
			img_ef_18.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 19){
			img_ef_19.setBackgroundResource(R.drawable.btn_bg_pressed);
		} else if (select_id == 20){
			img_ef_20.setBackgroundResource(R.drawable.btn_bg_pressed);
		}

	}

	@Override
	public void onClick(View v) {

		// Compares v by identity with the fields filled in onCreate; a click from any other view
		// matches no branch and does nothing. Every branch ends with a TrackEvent naming the
		// button and the current Shared.int_frame_num.
		if (v == ll_camera) {

			// The panel entries try to show an interstitial before switching panels; load_ads
			// shows nothing when no ad has loaded.
			load_ads();

			Image_Layout();
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "camera layout button pressed");

		} else if(v == img_cam_1){

			// The code requires both grants before capturing, since both capture paths hand the
			// camera a file to write into. Each tap asks only for the first missing grant, and
			// onRequestPermissionsResult then carries on to captureImage once it arrives.
			if (camera_permission && storage_permission) {
				captureImage();
			} else if (!camera_permission){
				// When the flag is false but the system already reports the grant, no request is
				// made and this tap does nothing.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
				}
			} else if (!storage_permission) {
				int_camera = 1; // Value for captureImage
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				}
			}

			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "camera 1 button pressed");

		}else if(v == img_gallery_1) {

			// The gallery needs only storage; without it, the request made here leads back to
			// pickFromGallery through request code 1 with int_camera at 0.
			if (storage_permission) {
				pickFromGallery();
			} else {
				int_camera = 0; // Non value for gallery
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				}
			}

			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "gallery 1 button pressed");

		} else if (v == ll_frame) {

			load_ads();

			image_main_one.setClickable(false);image_main_one.setEnabled(false);

			show_frames();
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "frames button pressed");

		} else if (v == ll_flip) {

			load_ads();

			Flip_Layout();
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "flip layout button pressed");

		} else if (v == img_flip_1) {

			// rotationY 180 mirrors the photo left to right about its vertical axis. Only the
			// view's transform changes; image_bitmap_one is untouched, and effect results set
			// later through setImageBitmap keep the flip.
			if(int_image_flip1 == 0){
				int_image_flip1 = 1;
				image_main_one.setRotationY(180);
			}else if(int_image_flip1 == 1){
				int_image_flip1 = 0;
				image_main_one.setRotationY(0);
			}

			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "flip image 1 button pressed");

		} else if (v == ll_rate) {

			// Opens the store page for this app's package through a market details Uri; NEW_TASK
			// starts the store in its own task.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brarotia.moonframes"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "rate button pressed");

		} else if (v == ll_emoticons) {

			load_ads();

			show_emoticons();
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticons button pressed");

		} else if (v == ll_effects) {

			load_ads();

			show_effects();
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effects button pressed");

		} else if (v == ll_save) {

			// Save and share both capture rl_main in a background task. A new task object is
			// created for each tap because an AsyncTask can run only once.
			new saves().execute("");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "save button pressed");

		} else if (v == ll_share) {

			new shares().execute("");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "share button pressed");

		} else if (v == img_em_1) {

			// Emoticon button N calls images_visibility(N) in every branch below, and effect
			// button N passes N to select_ef_bg and to a new effects task.
			images_visibility(1);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 1 button pressed");

		} else if (v == img_em_2) {

			images_visibility(2);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 2 button pressed");

		} else if (v == img_em_3) {

			images_visibility(3);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 3 button pressed");

		} else if (v == img_em_4) {

			images_visibility(4);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 4 button pressed");

		} else if (v == img_em_5) {

			images_visibility(5);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 5 button pressed");

		} else if (v == img_em_6) {

			images_visibility(6);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 6 button pressed");

		} else if (v == img_em_7) {
			images_visibility(7);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 7 button pressed");

		} else if (v == img_em_8) {
			images_visibility(8);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 8 button pressed");

		} else if (v == img_em_9) {
			images_visibility(9);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 9 button pressed");

		} else if (v == img_em_10) {
			images_visibility(10);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 10 button pressed");

		} else if (v == img_em_11) {
			images_visibility(11);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 11 button pressed");

		} else if (v == img_em_12) {
			images_visibility(12);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 12 button pressed");

		} else if (v == img_em_13) {
			images_visibility(13);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 13 button pressed");

		} else if (v == img_em_14) {
			images_visibility(14);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 14 button pressed");

		} else if (v == img_em_15) {
			images_visibility(15);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 15 button pressed");

		} else if (v == img_em_16) {
			images_visibility(16);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 16 button pressed");

		} else if (v == img_em_17) {
			images_visibility(17);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 17 button pressed");

		} else if (v == img_em_18) {
			images_visibility(18);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 18 button pressed");

		} else if (v == img_em_19) {
			images_visibility(19);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 19 button pressed");

		} else if (v == img_em_20) {
			images_visibility(20);
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "emoticon 20 button pressed");

		} else if (v == img_ef_1) {
			// The highlight is set at once and the effect shows when the task finishes. The task
			// receives the number as a string and maps it to one LoadingEffect call.
			select_ef_bg(1);
			new effects().execute("1");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 1 button pressed");

		} else if (v == img_ef_2) {
			select_ef_bg(2);
			new effects().execute("2");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 2 button pressed");

		} else if (v == img_ef_3) {
			select_ef_bg(3);
			new effects().execute("3");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 3 button pressed");

		} else if (v == img_ef_4) {
			select_ef_bg(4);
			new effects().execute("4");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 4 button pressed");

		} else if (v == img_ef_5) {
			select_ef_bg(5);
			new effects().execute("5");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 5 button pressed");

		} else if (v == img_ef_6) {
			select_ef_bg(6);
			new effects().execute("6");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 6 button pressed");

		} else if (v == img_ef_7) {
			select_ef_bg(7);
			new effects().execute("7");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 7 button pressed");

		} else if (v == img_ef_8) {
			select_ef_bg(8);
			new effects().execute("8");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 8 button pressed");

		} else if (v == img_ef_9) {
			select_ef_bg(9);
			new effects().execute("9");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 9 button pressed");

		} else if (v == img_ef_10) {
			select_ef_bg(10);
			new effects().execute("10");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 10 button pressed");

		} else if (v == img_ef_11) {
			select_ef_bg(11);
			new effects().execute("11");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 11 button pressed");

		} else if (v == img_ef_12) {
			select_ef_bg(12);
			new effects().execute("12");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 12 button pressed");

		} else if (v == img_ef_13) {
			select_ef_bg(13);
			new effects().execute("13");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 13 button pressed");

		} else if (v == img_ef_14) {
			select_ef_bg(14);
			new effects().execute("14");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 14 button pressed");

		} else if (v == img_ef_15) {
			select_ef_bg(15);
			new effects().execute("15");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 15 button pressed");

		} else if (v == img_ef_16) {
			select_ef_bg(16);
			new effects().execute("16");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 16 button pressed");

		} else if (v == img_ef_17) {
			select_ef_bg(17);
			new effects().execute("17");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 17 button pressed");

		} else if (v == img_ef_18) {
			select_ef_bg(18);
			new effects().execute("18");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 18 button pressed");

		} else if (v == img_ef_19) {
			select_ef_bg(19);
			new effects().execute("19");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 19 button pressed");

		} else if (v == img_ef_20) {
			select_ef_bg(20);
			new effects().execute("20");
			TrackEvent(Shared.str_category, "FrameNo: " + Shared.int_frame_num, "effect 20 button pressed");

		}

	}

	private void Image_Layout() {

		// The five panel methods share one pattern: lock or unlock the overlays and the photo,
		// clear the effect thumbnails where needed, then show one panel and hide the other four.
		// Here the overlays are locked and the photo stays movable.
		emoticons_disable_enable(false);

		emoticonsHide();

		effectsHide();

		image_main_one.setClickable(true);image_main_one.setEnabled(true);
		image_Layout.setVisibility(View.VISIBLE);

		flip_layout.setVisibility(View.GONE);

		frame_list.setVisibility(View.GONE);

		effects_layout.setVisibility(View.GONE);

		control_layout.setVisibility(View.GONE);

	}

	private void Flip_Layout() {

		emoticons_disable_enable(false);

		emoticonsHide();

		effectsHide();

		image_main_one.setClickable(true);image_main_one.setEnabled(true);
		// Same as Image_Layout, except that the flip panel is the one shown.
		image_Layout.setVisibility(View.GONE);

		flip_layout.setVisibility(View.VISIBLE);

		frame_list.setVisibility(View.GONE);

		effects_layout.setVisibility(View.GONE);

		control_layout.setVisibility(View.GONE);

	}

	private void show_frames() {

		emoticons_disable_enable(false);

		emoticonsHide();

		effectsHide();

		image_main_one.setClickable(true);image_main_one.setEnabled(true);

		// Same locking as Image_Layout, with the frame list shown; the rows built by imageLoding
		// stay in frame_list while it is hidden, so they are not rebuilt here.
		frame_list.setVisibility(View.VISIBLE);

		image_Layout.setVisibility(View.GONE);

		flip_layout.setVisibility(View.GONE);

		effects_layout.setVisibility(View.GONE);

		control_layout.setVisibility(View.GONE);

	}

	private void show_emoticons() {

		effectsHide();

		// The reverse of the other panels: overlays unlocked and the photo locked, so drags move
		// emoticons rather than the photo.
		emoticons_disable_enable(true);

		image_main_one.setClickable(false);image_main_one.setEnabled(false);

		frame_list.setVisibility(View.GONE);

		effects_layout.setVisibility(View.GONE);

		image_Layout.setVisibility(View.GONE);

		flip_layout.setVisibility(View.GONE);

		control_layout.setVisibility(View.VISIBLE);
		layout_emoticon.setVisibility(View.VISIBLE);

		// The button thumbnails a1s to a20s are set again each time this panel opens.
		img_em_1.setImageResource(R.drawable.a1s);
		img_em_2.setImageResource(R.drawable.a2s);
		img_em_3.setImageResource(R.drawable.a3s);
		img_em_4.setImageResource(R.drawable.a4s);
		img_em_5.setImageResource(R.drawable.a5s);
		img_em_6.setImageResource(R.drawable.a6s);
		img_em_7.setImageResource(R.drawable.a7s);
		img_em_8.setImageResource(R.drawable.a8s);
		img_em_9.setImageResource(R.drawable.a9s);
		img_em_10.setImageResource(R.drawable.a10s);
		img_em_11.setImageResource(R.drawable.a11s);
		img_em_12.setImageResource(R.drawable.a12s);
		img_em_13.setImageResource(R.drawable.a13s);
		img_em_14.setImageResource(R.drawable.a14s);
		img_em_15.setImageResource(R.drawable.a15s);
		img_em_16.setImageResource(R.drawable.a16s);
		img_em_17.setImageResource(R.drawable.a17s);
		img_em_18.setImageResource(R.drawable.a18s);
		img_em_19.setImageResource(R.drawable.a19s);
		img_em_20.setImageResource(R.drawable.a20s);

	}

	private void show_effects() {

		emoticonsHide();

		emoticons_disable_enable(false);

		// The overlays and the photo are both locked while an effect is chosen.
		image_main_one.setClickable(false);image_main_one.setEnabled(false);

		frame_list.setVisibility(View.GONE);

		effects_layout.setVisibility(View.VISIBLE);

		image_Layout.setVisibility(View.GONE);

		flip_layout.setVisibility(View.GONE);

		control_layout.setVisibility(View.GONE);

		// Thumbnails are present only while this panel is open; effectsHide clears them when
		// Image_Layout, Flip_Layout, show_frames or show_emoticons runs.
		img_ef_1.setImageResource(R.drawable.e1);
		img_ef_2.setImageResource(R.drawable.e2);
		img_ef_3.setImageResource(R.drawable.e3);
		img_ef_4.setImageResource(R.drawable.e4);
		img_ef_5.setImageResource(R.drawable.e5);
		img_ef_6.setImageResource(R.drawable.e6);
		img_ef_7.setImageResource(R.drawable.e7);
		img_ef_8.setImageResource(R.drawable.e8);
		img_ef_9.setImageResource(R.drawable.e9);
		img_ef_10.setImageResource(R.drawable.e10);
		img_ef_11.setImageResource(R.drawable.e11);
		img_ef_12.setImageResource(R.drawable.e12);
		img_ef_13.setImageResource(R.drawable.e13);
		img_ef_14.setImageResource(R.drawable.e14);
		img_ef_15.setImageResource(R.drawable.e15);
		img_ef_16.setImageResource(R.drawable.e16);
		img_ef_17.setImageResource(R.drawable.e17);
		img_ef_18.setImageResource(R.drawable.e18);
		img_ef_19.setImageResource(R.drawable.e19);
		img_ef_20.setImageResource(R.drawable.e20);

	}

	private void emoticonsHide() {

	}

	private void effectsHide() {

		// Resource id 0 leaves each effect button with no image until show_effects sets them
		// again.
		img_ef_1.setImageResource(0);
		img_ef_2.setImageResource(0);
		img_ef_3.setImageResource(0);
		img_ef_4.setImageResource(0);
		img_ef_5.setImageResource(0);
		img_ef_6.setImageResource(0);
		img_ef_7.setImageResource(0);
		img_ef_8.setImageResource(0);
		img_ef_9.setImageResource(0);
		img_ef_10.setImageResource(0);
		img_ef_11.setImageResource(0);
		img_ef_12.setImageResource(0);
		img_ef_13.setImageResource(0);
		img_ef_14.setImageResource(0);
		img_ef_15.setImageResource(0);
		img_ef_16.setImageResource(0);
		img_ef_17.setImageResource(0);
		img_ef_18.setImageResource(0);
		img_ef_19.setImageResource(0);
		img_ef_20.setImageResource(0);

	}

	@Override
	public void onBackPressed() {

		// Finish the activity once the interstitial is closed
		int_backpress = 1;

		// With an ad ready, it is shown, and onAdClosed finishes the activity because
		// int_backpress is already 1; otherwise the activity finishes at once.
		if (interstitial.isLoaded()) { interstitial.show(); }
		else{ finish(); }

	}

	private void pickFromGallery() {
		// Marks the pending pick as a gallery one, so DownloadAsync reads the Uri through the
		// content resolver.
		str_image_type = "1";
		// At KitKat and below, a chooser over ACTION_GET_CONTENT for any image type is shown;
		// later releases pick straight from the shared image collection with ACTION_PICK. Both
		// return under ACTION_REQUEST_GALLERY.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), ACTION_REQUEST_GALLERY);
		}else{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, ACTION_REQUEST_GALLERY);
		}
	}

	private void captureImage() {
		// Marks the pending pick as a camera one, so a result on the older path is decoded from a
		// file path by DownloadAsync.
		str_image_type = "2";
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mcameraCaptureUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mcameraCaptureUri);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		}else{
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Later releases first check that some app handles the capture intent; if none does,
			// or the temp file cannot be made, the tap does nothing.
			if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException e) {
				}
				if (photoFile != null) {
					// FileProvider wraps the temp file in a content Uri under the authority formed
					// by the package name plus .provider. getUriForFile throws when no provider
					// with that authority covers the file, so it has to match the app's provider
					// declaration.
					Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
				}
			}
		}
	}

	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile inserts a unique run of characters between the prefix and .jpg, so two
		// captures in the same second still get separate files. The folder is this app's own
		// external Pictures directory.
		File image = File.createTempFile(imageFileName,".jpg",storageDir);
		// Kept for LoadCameraImage and saved with the instance state, so the path survives if the
		// camera app pushes this activity out of memory.
		mCurrentImagePath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may push this activity out of memory. Saving the Uri, the image path and
		// the image type lets either path find the photo when the result arrives.
		outState.putParcelable("file_uri", mcameraCaptureUri);
		outState.putString("image_path", mCurrentImagePath);
		outState.putString("image_type", str_image_type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the Uri, the path and the type before onActivityResult runs after recreation.
		mcameraCaptureUri = savedInstanceState.getParcelable("file_uri");
		mCurrentImagePath = savedInstanceState.getString("image_path");
		str_image_type = savedInstanceState.getString("image_type");
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}


	/**
	 * Builds a path, without creating the file, from IMG_, the time in yyyyMMdd_HHmmss form and
	 * .jpg, inside the shared PictureFrames folder, making that folder first if needed. Returns
	 * null when the folder cannot be made or the type is not MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}
		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// The outer catch turns any failure in either case, such as a null data intent, into a
			// printed stack trace, and the current photo stays.
			switch (requestCode) {
				case PICK_FROM_CAMERA:
					// Above API 19, the photo is read from mCurrentImagePath, the file made by
					// createImageFile. At 19 and below, it is read from mcameraCaptureUri. Both
					// survive recreation through the saved state. A cancelled capture leaves
					// no photo, so it is skipped and the current one stays.
					if (resultCode != RESULT_OK) { break; }
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
						// LoadCameraImage decodes on the UI thread without showing the progress
						// dialog, unlike the DownloadAsync path.
						LoadCameraImage();
					}else{
						try {
							loadAsync(mcameraCaptureUri);
						} catch (Exception e) { }
					}
					break;
				case ACTION_REQUEST_GALLERY:
					// A cancelled gallery pick leaves data without an image, so it is skipped
					// here.
					if (resultCode == RESULT_OK) {
						Uri mImageCaptureUri = data.getData();
						loadAsync(mImageCaptureUri);
					}
					break;
			}
		}catch(Exception e){e.printStackTrace();}

	}

	private void loadAsync(Uri uri) {
		// The bitmap now shown is recycled before the new one is decoded, and the view is cleared
		// right after, because drawing a recycled bitmap throws.
		Drawable drawableFir = image_main_one.getDrawable();
		if (drawableFir != null) {
			if (drawableFir instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFir;
				if(bitmapDrawable.getBitmap() != null) {
					bitmapDrawable.getBitmap().recycle();
				}
			}
		}
		image_main_one.setImageDrawable(null);
		// A fresh DownloadAsync is created for each load, since a task runs once.
		DownloadAsync downloadAsync = new DownloadAsync();
		downloadAsync.execute(uri);
	}

	private void LoadCameraImage() {
		// A plain absolute path parses to a Uri with no scheme whose getPath returns that same
		// path, so File opens the temp file made by createImageFile.
		Uri uri = Uri.parse(mCurrentImagePath);
		File file = new File(uri.getPath());
		try (FileInputStream in = new FileInputStream(file)) {
			// The full photo is decoded and then passed to Utili.getResizedBitmap with 500.
			// try-with-resources closes the stream, and an IOException leaves the earlier photo in
			// place.
			image_bitmap_one = Utili.getResizedBitmap(BitmapFactory.decodeStream(in), 500);
			image_main_one.setImageBitmap(image_bitmap_one);
		} catch (IOException e) { }
	}

	/**
	 * Runs from doInBackground of saves and shares, and returns whether the snapshot was saved. It
	 * captures everything drawn inside rl_main, so the frame, the photo and any visible emoticons
	 * all land in one bitmap. Views are drawn on the UI thread only, so the drawing runs there and
	 * this task waits for a copy of it. The two sleeps add about one second.
	 */
	boolean getScreenSnapShot() {
		// rl_main is the container that holds the frame, the photo and the overlays, so drawing it
		// captures the whole composition.
		final View view = findViewById(R.id.rl_main);
		FutureTask<Bitmap> drawing = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				// buildDrawingCache renders rl_main and its children into a cache bitmap. If
				// getDrawingCache gives null, copy throws, and the exception reaches drawing.get
				// below, which makes this method return false.
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache(true);
				// A copy, because destroying the cache recycles its bitmap.
				Bitmap b = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
				view.setDrawingCacheEnabled(false);
				view.destroyDrawingCache();
				return b;
			}
		});
		// runOnUiThread posts the task, because this method runs on a background thread; the
		// FutureTask carries either the bitmap or the thrown exception back.
		runOnUiThread(drawing);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) { e.printStackTrace();
		}
		Bitmap b;
		// get blocks until the UI thread has run the drawing. Any exception from it arrives
		// wrapped here and ends the method with false, with nothing written.
		try { b = drawing.get(); } catch (Exception e) { e.printStackTrace(); return false; }
		try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
		return saveBitmap(b);
	}

	/**
	 * Writes the snapshot and asks for a media scan of it. Returns false, with no scan, when the
	 * file cannot be written.
	 */
	public boolean saveBitmap(Bitmap b) {

		// Snapshots go into the shared PictureFrames folder, the same one the older camera path
		// writes to.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		// Create the directory if needed; a failure is only logged
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
			}
		}

		// The name has one-second resolution, so two saves in the same second produce the same
		// path, and the later write replaces the earlier file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		String path_file = mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg";
		File imageFile = new File(path_file);
		try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {

			// JPEG at quality 100, the type the share intent names.
			if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
				// compress returns false when it cannot encode; throwing makes that end in the
				// same false return as a write error.
				throw new IOException("Failed to write " + path_file);
			}

			fileOutputStream.flush();
		} catch (IOException e) { e.printStackTrace(); return false; }
		/*
		 * Ask the media scanner to add the saved photo to the gallery
		 */
		Intent share = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path_file);
		// Both forms name the saved JPEG and are set only after the write has succeeded.
		share_file_path = "file://"+f.getAbsolutePath();
		contentUri = Uri.fromFile(f);
		share.setData(contentUri);
		// The scan broadcast carries the saved file's Uri as its data.
		sendBroadcast(share);
		return true;
	}

	/**
	 * Save task: it shows the dialog, takes and writes the snapshot off the UI thread, then shows
	 * a toast on failure and tries an interstitial either way.
	 */
	private class saves extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {

			prgDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			return getScreenSnapShot();

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// hide keeps the dialog object, so the next task can show the same one again.
			prgDialog.hide();

			if (!result) { Toast.makeText(FrameEditor.this, "Failed to save image", Toast.LENGTH_SHORT).show(); }

			load_ads();

		}

	}

	/**
	 * Share task: it does the same snapshot and write as saves, then opens a share chooser for the
	 * written JPEG.
	 */
	private class shares extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {

			prgDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			return getScreenSnapShot();

		}

		@Override
		protected void onPostExecute(Boolean result) {

			prgDialog.hide();

			if (!result) {
				Toast.makeText(FrameEditor.this, "Failed to save image", Toast.LENGTH_SHORT).show();
			} else if (contentUri != null) {
				Uri contentUri2;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					contentUri2 = Uri.parse(share_file_path);
				}else{
					contentUri2 = Uri.parse(contentUri.toString());
				}
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				// The chooser receives the image as EXTRA_STREAM with type image/jpeg, matching
				// the JPEG written by saveBitmap.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri2);
				startActivity(Intent.createChooser(shareIntent, "Share"));
			}

			load_ads();

		}

	}

	/**
	 * Decodes a picked image off the UI thread and shows it; str_image_type, read in
	 * doInBackground, chooses the decoder.
	 */
	class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {
		private Uri mUri;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog.show();
		}
		@Override
		protected Bitmap doInBackground(Uri... uris) {
			// Kept so the failure toast can name the Uri that could not be loaded.
			mUri = uris[0];
			try {
				Bitmap bitmap = null;
				if(str_image_type.equalsIgnoreCase("1")){
					// Gallery picks are read through the content resolver at full size.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
				}else if(str_image_type.equalsIgnoreCase("2")){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Camera files are decoded from their path at one eighth of each side, so a
					// 4000 by 3000 photo becomes 500 by 375, a sixty-fourth of the pixels.
					options.inSampleSize = 8;
					bitmap = BitmapFactory.decodeFile(mUri.getPath(), options);
				}
				// Any other type leaves bitmap null. Any exception is printed and null is
				// returned, so onPostExecute shows the failure toast.
				return bitmap;
			} catch (Exception e) { e.printStackTrace();
			}
			return null;
		}

		@Override protected void onPostExecute(Bitmap bitmap) {

			super.onPostExecute(bitmap); try {

				prgDialog.hide();

				if (bitmap != null) {

					// The decoded bitmap becomes the new image_bitmap_one, replacing the base that
					// later effects read.
					image_bitmap_one = Utili.getResizedBitmap(bitmap, 500);

					image_main_one.setImageBitmap(image_bitmap_one);

				} else { Toast.makeText(FrameEditor.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show(); }

			}catch(Exception e){e.printStackTrace();}

		}

		/**
		 * Cancelling a dialog this task listens to cancels the task with interruption, so a
		 * running decode can be cut short.
		 */
		public void onCancel(DialogInterface dialogInterface) { cancel(true); }

		protected void onCancelled () { super.onCancelled(); }

	}

	/**
	 * Runs one effect on image_bitmap_one in the background and shows either the result or the
	 * unchanged photo.
	 */
	private class effects extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {

			prgDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			// Reset to 1 before each effect. If it reads 2 afterwards, onPostExecute shows
			// image_bitmap_one instead of bm_bitmap_EfOne.
			effect.int_effect_chk = 1;

			// The argument is the effect number as a string, and onClick sends "1" to "20". A
			// value that matches no branch leaves bm_bitmap_EfOne as it was, so the previous
			// result is shown again.
			if (arg0[0].equalsIgnoreCase("1")) {

				bm_bitmap_EfOne = effect.doGreyscale(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("2")) {

				// Effects 2 and 3 call doGamma with the same value on all three channels, 0.6 and
				// 1.8 respectively.
				bm_bitmap_EfOne = effect.doGamma(image_bitmap_one, 0.6, 0.6, 0.6);

			} else if (arg0[0].equalsIgnoreCase("3")) {

				bm_bitmap_EfOne = effect.doGamma(image_bitmap_one, 1.8, 1.8, 1.8);

			} else if (arg0[0].equalsIgnoreCase("4")) {

				bm_bitmap_EfOne = effect.doColorFilter(image_bitmap_one, 0.5, 0.5, 0.5);

			} else if (arg0[0].equalsIgnoreCase("5")) {

				bm_bitmap_EfOne = effect.createSepiaToningEffect(image_bitmap_one, 1, 0.5, 0.5, 0);

			} else if (arg0[0].equalsIgnoreCase("6")) {

				bm_bitmap_EfOne = effect.decreaseColorDepth( image_bitmap_one, 32);

			} else if (arg0[0].equalsIgnoreCase("7")) {

				bm_bitmap_EfOne = effect.doBrightness(image_bitmap_one, 20);

			} else if (arg0[0].equalsIgnoreCase("8")) {

				bm_bitmap_EfOne = effect.doBrightness(image_bitmap_one, 65);

			} else if (arg0[0].equalsIgnoreCase("9")) {

				bm_bitmap_EfOne = effect.applyGaussianBlur(image_bitmap_one);

			}  else if (arg0[0].equalsIgnoreCase("10")) {

				bm_bitmap_EfOne = effect.sharpen(image_bitmap_one, 11);

			} else if (arg0[0].equalsIgnoreCase("11")) {

				bm_bitmap_EfOne = effect.applyMeanRemoval(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("12")) {

				bm_bitmap_EfOne = effect.smooth(image_bitmap_one, 30);

			} else if (arg0[0].equalsIgnoreCase("13")) {

				bm_bitmap_EfOne = effect.emboss(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("14")) {

				bm_bitmap_EfOne = effect.engrave(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("15")) {

				// Effects 15 to 17 call boost with modes 1, 2 and 3 and amounts 145, 40 and 30.
				bm_bitmap_EfOne = effect.boost(image_bitmap_one, 1, 145.0f);

			} else if (arg0[0].equalsIgnoreCase("16")) {

				bm_bitmap_EfOne = effect.boost(image_bitmap_one, 2, 40.0f);

			} else if (arg0[0].equalsIgnoreCase("17")) {

				bm_bitmap_EfOne = effect.boost(image_bitmap_one, 3, 30.0f);

			} else if (arg0[0].equalsIgnoreCase("18")) {

				bm_bitmap_EfOne = effect.tintImage(image_bitmap_one, 90);

			} else if (arg0[0].equalsIgnoreCase("19")) {

				bm_bitmap_EfOne = effect.applyFleaEffect(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("20")) {

				bm_bitmap_EfOne = effect.applySnowEffect(image_bitmap_one);

			} else if (arg0[0].equalsIgnoreCase("21")) {

				bm_bitmap_EfOne = effect.applyReflection(image_bitmap_one);

			}

			// Always true; the outcome is carried by effect.int_effect_chk and bm_bitmap_EfOne
			// instead.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			prgDialog.hide();

			if (effect.int_effect_chk == 2) {
				image_main_one.setImageBitmap(image_bitmap_one);
			} else{
				image_main_one.setImageBitmap(bm_bitmap_EfOne);
			}
		}

	}

	/**
	 * Shows the interstitial only if one has loaded; otherwise nothing happens and the caller
	 * carries on.
	 */
	private void load_ads() {
		if (interstitial.isLoaded()) { interstitial.show(); }
	}

	/**
	 * Builds an ad request and starts loading it into interstitial; the listener set in setup_ads
	 * calls this again after each ordinary close.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("")
				.build();
		interstitial.loadAd(adRequest);
	}

	private void imageLoding() {

		// Created on the UI thread during onCreate, so work posted to it runs there.
		final Handler handler = new Handler();

		final Runnable imageLoader = new Runnable() {

			@Override
			public void run() {

				try {

					// The new thread only posts this runnable, so the inflation and every view
					// change below run on the UI thread after onCreate returns.
					handler.post(new Runnable() {

						@Override
						public void run() {

							if(frame_list != null) {
								// Clearing first means a second call rebuilds the list instead of
								// adding rows twice.
								frame_list.removeAllViews();
							}

							int i = 1;
							while (i <= int_array_size) {

								// Inflating with a null parent returns the row's own root view,
								// which addView attaches at the end of each pass.
								image_row = (LinearLayout) getLayoutInflater().inflate(
										R.layout.image_view, null);

								final ImageView gallery_image = (ImageView) image_row.findViewById(R.id.image_gallery);
								Resources res = getResources();
								// The thumbnail uses i before it is incremented, and setId(++i)
								// then gives the row id i + 1. For the first row, i is 1, giving
								// thumbnail n_1m, row id 2 and index 1.
								int identifier = res.getIdentifier(str_frame + i + "m", "drawable",  getPackageName());
								gallery_image.setImageResource(identifier);

								// Row ids run from 2 to int_array_size + 1
								image_row.setId(++i);
								// index is fixed per row for its click listener, since i keeps
								// changing as the loop goes on.
								final int index = i - 1;
								image_row.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// Clears the highlight on every row by walking ids 2 to
										// int_array_size + 1 with ++k, then marks the tapped one;
										// this lookup depends on the ids set above.
										int k = 1;
										while (k <= int_array_size) {
											frame_list.findViewById(++k).findViewById(R.id.image_gallery)
													.setBackgroundResource(R.drawable.btn_bg);
										}

										gallery_image.setBackgroundResource(R.drawable.btn_bg_pressed);

										// Frame
										Resources res = getResources();
										// Row index k sets drawable n_k as the frame background,
										// so tapping the third row shows n_3.
										int identifier = res.getIdentifier(str_frame + index, "drawable", getPackageName());
										frame_photo.setBackgroundResource(identifier);

										// Stores the row's own frame number, as the gallery does,
										// so setFrame reads back the same frame.
										Shared.int_frame_num = index;
										// Here the frame is logged with its prefix, in the form
										// n_3, unlike the bare number that onClick logs.
										TrackEvent(Shared.str_category, "FrameNo: " + str_frame + index, " editor_selected");

										// Counts this pick toward the single interstitial that
										// StartAdVideo shows.
										StartAdVideo();

									}

								});

								frame_list.addView(image_row);

							}

						}

					});

				} catch (Exception e) { e.printStackTrace(); }
			}

		};
		new Thread(imageLoader).start();

	}

	@Override
	protected void onStart() {

		super.onStart();

		// Runs on every start, including a return from another app that covered this one, so the
		// screen name is reported again each time.
		ScreenSet();

	}

	private void ScreenSet() {

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FrameEditor.this);

		// Reports this screen to Firebase Analytics under the name FrameEditor.
		mFirebaseAnalytics.setCurrentScreen(FrameEditor.this, "FrameEditor", null);

	}

	private void TrackEvent(String str_category, String str_frame, String str_button) {

		// Logs one editor event with category_name, frame_no and option. The parameter str_frame
		// hides the field of the same name, so here it holds whatever text the caller passes.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FrameEditor.this);
		Bundle params = new Bundle();
		params.putString("category_name", str_category);
		params.putString("frame_no", str_frame);
		params.putString("option", str_button);
		mFirebaseAnalytics.logEvent("editor", params);

	}

}
