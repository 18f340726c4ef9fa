/*
 * Holds the app's shared state as static fields: camera handles and sizes, flags loaded from
 * preferences, GL matrices and vertex buffers, and user-facing strings. LoadSettingdata copies
 * saved preferences into these fields, rebuilds the mirror matrices mat4i and mat4iS, and hides ad
 * and promo views depending on demo and cool. The runonuithread-style methods post toast and view
 * changes onto the UI thread through App.ctx cast to Activity, so App.ctx must be an Activity. The
 * private add flag links adshow to the splash progress in runonuithreadholder.
 */
package ixrelia.video.gyrocam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.nio.FloatBuffer;
import java.util.List;

import lib.helper.Toast;

import texvidrecorder.AudioRecorder;

public class Var {
	static public MainView mView;
	public static final int StubCode = 1253;
	public static int curprogram, camerah, cameraw, vidw, vidh, cursHeight, cursWidth, zoom, mode,
			framc, prframesize, showratealert, VideoQuality = 1, session, screenh, screenw;
	/**
	 * Only adshow writes this, setting it to 1 once an interstitial is shown; it never returns to
	 * 0. runonuithreadholder reads it to choose the splash divisor.
	 */
	private static int add;
	public static List<Camera.Size> psize;
	public static Bitmap lastScreenshot;
	public static String lastfilepath;
	public static long deltatime1, nanotime;
	protected static String bar1text = "Color", bar2text = "Senstivity";
	public static float proxmity, offest, offest1;
	protected static float sensMul = 3.0f;
	public static boolean bcams, buis, imagefromcamera = true, overlay, RecordingPause = true, PauseonFocusLost = false,
			saving, simpleffect = true, screenshot, rockerzoom = true, camerarec = true, softwarezoom, recpause,
			realrecordingend, uitoast = true, ertoast = true, musicfromfile, irotate, mUpdateST = false,
			RecordAudio = true, lastrecord, Recording, directquit = true, zoomdisabled = true, UseFrameBuffer = false,
			lastfile, flashmode, flashresetonfocus, FlieListloaded;
	public static final String TAG = null;
	static public int cool = 0, maxeffects = 13;
	public static long deltatime = 0;
	public static FloatBuffer pVertex, pTexCoord;
	/**
	 * mat4i and mat4iS are reset and rebuilt from invH and invV each time LoadSettingdata runs.
	 */
	public static float[] mat4 = new float[16], mat4i = new float[16], mat4io = new float[16],
			mat4iS = new float[16], angle, matOver = new float[16], rotation;
	static public SurfaceTexture mSTexture;
	static public Camera mCamera;
	static public int currentCameraId = 0; //0 for back or 1 for front
	/**
	 * maxframe is the divisor for splash progress. runonuithreadholder switches it between 10 and
	 * 60 after each use.
	 */
	public static int demo = 0, maxframe = 10;
	public static String noImagePicked, somethingwnetWrong;

	public static boolean loadtex, change = false;
	public static String filenm = "gyrocamera";

	public static final int RESULT_LOAD_IMG = 1561;

	public static List<String> files;
	/**
	 * Indexed by runonuithread(int). Only index 1 gets a long toast, and index 3 also resets the
	 * record button icon.
	 */
	protected final static String[] Message = { "Wait 2-5 sec for previous recording to finish and then try again",
			"Camera can not be accessed ,check other app for camera use,Close them or restart device ",
			"Image saved Use Gallary button to view it ",
			"Video saving completed ,It can now be played in any media player capable of playing .mp4",
			"Opening browse option in a while ,saving of video in progress", "Wait for last recording to finish" };
	public static AudioRecorder Ar;
	public static long Timepausestart, Timepausestop, Timepausestart1;

	public static float[] mat4fbiS;
	public static float[] mat4ifb;
	static String[] Effect = { "Crayon1", "Fine Pencil", "Rough Pencil ", "Crayon 2", "Smudge ", "Fine Pencil 2",
			"Fine Crayon", "Chalk", "Fine Crayon2", "Rough Crayon", "Smudge Pencil", "Ball Pen", "Lime" };
	public static String sharem = "Share media with ..", autofocus = "Trying to focus ...",
			ratemsg = "Do you Love our App Please provide us feedback or share it ", quit1 = "Do you want to quit ",
			quitm = "This  can be disabled from setting", rest = "Recording Stoped ",
			apppathname = "/Dcim/ILGyroCam/", // sdcard folder name to save file
			flashonm = "Flash on", flashoffm = "Flash off", preimagem = "Saving Previous Image wait",
			fileloadm = "Wait Loading File dir",
			intentfailedmessage = "No Gallary App Found Install one from Google Play Store",
			nomedia = "No media to share , record a video or snap/edit an image to share",
			Unlock = "Unlock pro effects  for free from setting ", res = "Recording started ",
			warninghighquality = "On slow devices this may not work well and can result in  audio glitches or/and some frame skips in resulting video",
			apppath = "Load At runtime", unlocked = "Full feature unlocked",
			cancel = "Sorry you canceled the action no points offered",
			nound = "Sorry this app cant get respounce for last action try to use default client for last action",
			p1 = "50 points awarded for following us on twitter", p2 = "Thanks  for rating this app",
			p3 = "200 points awarded for subscribing to email list(we will never spam you)",
			p4 = "50 points  awarded for subscribing to youtube", p5 = "100 points for liking our facebook page",
			filewriteerror = "Error saving file ,this can happen due to a full storage";
	protected static String mediachangemessagefc = "Changing media source to camera",
			mediachangemessagefc1 = "Changing media source to selected folder,Select a image ";
	protected static String warninghighquality1 = "On slow devices this may not work well ,trying bigger frame size can result in  audio glitches or/and some frame skips in resulting video";
	public static String Unlock1 = "Unlock by Inapp purchase";
	public static boolean invH = false, invV = false;
	public static String Fullm = "Buy", Fullfm = "Buy or restore your previous purchase";
	public static String yt = "https://www.youtube.com/channel/YOUR_CHANNEL_ID?sub_confirmation=1";
	public static String twt = "https://twitter.com/intent/follow?screen_name=ExampleLabs";
	public static String twtclient = "twitter://intent/follow?screen_name=ExampleLabs";
	public static String PAGEid = "ExampleLabsOfficial";
	public static String pageid = "YOUR_FACEBOOK_PAGE_ID";

	public static String promomessage = "Check this new Gyro camera app , It can record stable video irrespective of camera orientation"
			+ "with stacool effects   download it from https://play.google.com/store/apps/details?id=ixrelia.video.gyrocam";// share dialog
	public static String promom1 = "Share this app and earn share karma (-\\-)", promotitle = "ExampleLabs's Sketch Camera",
			promotost = "Your karma will be soon awarded in form of a new app or game" +
					" For now 25 points awarded )";

	public boolean invert;
	public static PointF scale = new PointF(1, 1);
	public static float dangle = 0;
	static public String[] modestring = { "Flexi", "Rotation only", "Locked" };

	/**
	 * Some preference defaults differ from the field initialisers. For example, camerarec starts
	 * true but becomes false when no preference is saved, and VideoQuality goes from 1 to 2.
	 */
	public static void LoadSettingdata() {
		apppath = App.ctx.getPackageName();
		rockerzoom = App.preferences.getBoolean("rockerzoom", true);
		camerarec = App.preferences.getBoolean("camerarec", false);
		uitoast = App.preferences.getBoolean("uitoast", true);
		ertoast = App.preferences.getBoolean("ertoast", true);
		overlay = App.preferences.getBoolean("overlay", true);

		RecordAudio = App.preferences.getBoolean("RecordAudio", true);
		directquit = App.preferences.getBoolean("directquit", false);

		UseFrameBuffer = App.preferences.getBoolean("UseFrameBuffer", false);

		VideoQuality = App.preferences.getInt("VideoQuality", 2);
		showratealert = App.preferences.getInt("showratealert", 2);

		demo = App.preferences.getInt("demo", 2);

		session = App.preferences.getInt("session", 2);

		bcams = App.preferences.getBoolean("bcams", true);
		buis = App.preferences.getBoolean("buis", true);
		prframesize = App.preferences.getInt("prframesize", 8);

		flashresetonfocus = App.preferences.getBoolean("flashreset", true);

		invH = App.preferences.getBoolean("invH", false);
		invV = App.preferences.getBoolean("invV", false);

		// Both matrices are reset to identity first, so repeated calls do not stack flips. mat4iS
		// starts mirrored on x. With invH true and invV false, mat4i ends as diag(-1,1,1,1) and
		// mat4iS as identity, because the second x flip cancels the first.
		Matrix.setIdentityM(mat4i, 0);
		Matrix.setIdentityM(mat4iS, 0);
		Matrix.scaleM(mat4iS, 0, -1f, 1f, 1f);
		if (invH) {
			Matrix.scaleM(mat4iS, 0, -1f, 1f, 1f);
			Matrix.scaleM(mat4i, 0, -1f, 1f, 1f);
		}
		if (invV) {
			Matrix.scaleM(mat4iS, 0, 1f, -1f, 1f);
			Matrix.scaleM(mat4i, 0, 1f, -1f, 1f);
		}
		// Whatever the overlay preference held, overlay ends up equal to rockerzoom.
		if (!rockerzoom)
			overlay = false;
		else
			overlay = true;

		// When cool is 9 or 10, the promo views are hidden only when demo is 0. Otherwise they are
		// hidden whenever demo is not 2. Nothing here ever makes them visible again, and if either
		// view is null, neither is touched.
		if (cool == 9 || cool == 10) {
			if (UIElementManager.freeapp != null && UIElementManager.freeapp1 != null && demo == 0) {
				if (UIElementManager.freeapp.getVisibility() == View.VISIBLE)
					UIElementManager.freeapp.setVisibility(View.GONE);
				if (UIElementManager.freeapp1.getVisibility() == View.VISIBLE)
					UIElementManager.freeapp1.setVisibility(View.GONE);
			}

		} else {
			if (UIElementManager.freeapp != null && UIElementManager.freeapp1 != null && demo != 2) {
				if (UIElementManager.freeapp.getVisibility() == View.VISIBLE)
					UIElementManager.freeapp.setVisibility(View.GONE);
				if (UIElementManager.freeapp1.getVisibility() == View.VISIBLE)
					UIElementManager.freeapp1.setVisibility(View.GONE);
			}

		}

		// The banners are hidden only when demo is 0 and both views exist.
		if (demo == 0 && App.mAdView != null && App.mAdView1 != null) {

			if (App.mAdView.getVisibility() == View.VISIBLE)
				App.mAdView.setVisibility(View.GONE);
			if (App.mAdView1.getVisibility() == View.VISIBLE)
				App.mAdView1.setVisibility(View.GONE);

		}
		if (mode == 1) {
			rectView.flag = true;
			rectView.mind = new PointF(5000, 5000);
		}

	}

	/**
	 * Needs App.ctx to be set, since it reads the string resource through it.
	 */
	public static void LoadStrings() {

		Resources resources = App.ctx.getResources();
		noImagePicked = resources.getString(R.string.noimgepicked);
		somethingwnetWrong = "Something went wrong";

	}

	/**
	 * index must lie within Message (0 to 5). Otherwise the lookup fails inside the Runnable on
	 * the UI thread rather than at the call.
	 */
	public static void runonuithread(final int index)// pass mesg id
	{

		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Message 1 is toasted long; every other message is short.
				if (index == 1)
					Toast.makeText(App.ctx, Message[index], android.widget.Toast.LENGTH_LONG).show();
				else
					Toast.makeText(App.ctx, Message[index], android.widget.Toast.LENGTH_SHORT).show();
				// Message 3 reports that video saving is complete, so the record button goes back
				// to its camerarec1 icon.
				if (index == 3)
					UIElementManager.record.setImageResource(R.drawable.camerarec1);
			}
		});

	}

	/**
	 * The toast is only queued on the UI thread, while finish and startActivity run at once on the
	 * calling thread. The activity is restarted with the same intent it was launched with.
	 */
	public static void runonuithread(final String message)
	{

		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.ctx, message, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
		((Activity) App.ctx).finish();
		Intent intent = ((Activity) App.ctx).getIntent();
		((Activity) App.ctx).finish();
		((Activity) App.ctx).startActivity(intent);

	}

	public static void runonuithreadholder(int ind)
	{
		// Uses the maxframe left by the previous call. The reassignment below affects only the
		// next call. For example, with maxframe 10, ind 5 gives 50; if no ad has been shown yet
		// and demo is nonzero, the next call divides by 60, so ind 5 would then give 8.
		int progressa = (int) (ind * 100f / maxframe);
		if (add == 0 && demo != 0) {
			progressa = (int) (ind * 100f / maxframe);
			maxframe = 60;
		} else
			maxframe = 10;
		final int progress = progressa;
		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIElementManager.pb.setProgress(progress);
				// Tries the interstitial only in the narrow 91 to 98 band, before the splash is
				// dismissed.
				if (progress > 90 && progress < 99)
					adshow();
				// Only 100 or more ends the splash; a progress of exactly 99 still falls into the
				// else branch and keeps the splash showing. The camera UI or the gallery UI is
				// then shown according to imagefromcamera.
				if (progress > 99) {

					if (UIElementManager.uiholder.getVisibility() != View.VISIBLE)
						UIElementManager.uiholder.setVisibility(View.VISIBLE);
					if (UIElementManager.rectV.getVisibility() != View.VISIBLE) {
						UIElementManager.rectV.setVisibility(View.VISIBLE);
					}
					if (UIElementManager.splashholder.getVisibility() == View.VISIBLE)
						UIElementManager.splashholder.setVisibility(View.GONE);

					if (imagefromcamera) {
						UIElementManager.uiholder.setVisibility(View.VISIBLE);
						UIElementManager.galholder.setVisibility(View.GONE);

					} else {
						UIElementManager.uiholder.setVisibility(View.GONE);
						UIElementManager.galholder.setVisibility(View.VISIBLE);

					}

				} else {
					if (UIElementManager.uiholder.getVisibility() == View.VISIBLE)
						UIElementManager.uiholder.setVisibility(View.GONE);
					if (UIElementManager.galholder.getVisibility() == View.VISIBLE)
						UIElementManager.galholder.setVisibility(View.GONE);
					if (UIElementManager.splashholder.getVisibility() != View.VISIBLE)
						UIElementManager.splashholder.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * The parameter mode shadows the static field mode, and only the parameter is read. Values
	 * other than 0 and 1 change no views.
	 */
	public static void runonuithreadmodeswitch(final int mode) {
		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Switching to camera mode also offers an interstitial through interadd. Gallery
				// mode does not.
				if (mode == 0) {
					UIElementManager.uiholder.setVisibility(View.VISIBLE);
					UIElementManager.galholder.setVisibility(View.GONE);
					interadd();
					if (uitoast)
						Toast.makeText(App.ctx, mediachangemessagefc, android.widget.Toast.LENGTH_SHORT).show();
				} else if (mode == 1) {
					UIElementManager.uiholder.setVisibility(View.GONE);
					UIElementManager.galholder.setVisibility(View.VISIBLE);
					if (uitoast)
						Toast.makeText(App.ctx, mediachangemessagefc1, android.widget.Toast.LENGTH_SHORT).show();
				}

			}
		});
		// This runs on the calling thread, not inside the posted Runnable. It clears flashmode and
		// calls UIButtonHandler.flash with uitoast temporarily false, so any toast gated on
		// uitoast is skipped. The saved value is then restored.
		if (flashmode) {
			flashmode = false;
			boolean temp = uitoast;
			uitoast = false;
			UIButtonHandler.flash();
			uitoast = temp;
		}

	}

	public static void runonuithreadflash(final boolean flashOn) {
		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flash button may not exist yet, so the icon is changed only when the view is
				// present.
				if (UIElementManager.flash != null) {
					if (flashOn) {
						UIElementManager.flash.setImageResource(R.drawable.flashon);
					} else {
						UIElementManager.flash.setImageResource(R.drawable.flashoff);
					}
				}

			}
		});

	}

	/**
	 * Unlike adshow, this neither checks nor sets add, so it can show an interstitial each time it
	 * is called. A new ad is requested whenever one is closed.
	 */
	public static void interadd() {
		if (App.mInterstitialAd != null) {
			if (App.mInterstitialAd.isLoaded() && demo != 0)
				App.mInterstitialAd.show();

			if (demo != 0)
				App.mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						App.requestNewInterstitial();
					}
				});
		}
	}

	public static void runonrecord(final boolean recordOn)
	{

		((Activity) App.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The three checks run in order, and later ones override earlier ones. The result
				// is camerarec1 whenever Recording is false. Otherwise it is camerarec while
				// recpause is set, and otherwise it follows recordOn.
				if (recordOn) {
					UIElementManager.record.setImageResource(R.drawable.camerarec1);
				} else {
					UIElementManager.record.setImageResource(R.drawable.camerarec);
				}
				if (recpause) {
					UIElementManager.record.setImageResource(R.drawable.camerarec);
				}
				if (!Recording) {
					UIElementManager.record.setImageResource(R.drawable.camerarec1);
				}

			}
		});

	}

	/**
	 * Toasts directly on the calling thread. effect indexes Effect's 13 names (0 to 12), matching
	 * maxeffects.
	 */
	public static void runonuithreadEffecttoast(final int effect) {
		Toast.makeText(App.ctx, " " + Effect[effect], android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * Because add is never reset, this shows at most one interstitial for the life of the class.
	 * The listener requests a replacement ad when the shown one is closed.
	 */
	public static void adshow() {
		if (App.mInterstitialAd.isLoaded() && demo != 0 && add != 1) {
			App.mInterstitialAd.show();
			add = 1;
			App.mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					add = 1;
					App.requestNewInterstitial();
				}
			});
		}
	}

	/**
	 * Closes the activity held in App.ctx.
	 */
	public static void finish() {

		((Activity) App.ctx).finish();

	}

	public static void check() {
	}
}
