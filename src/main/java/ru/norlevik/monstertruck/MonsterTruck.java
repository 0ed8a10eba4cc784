/*
 * Hosts the native game loaded from the "game" library inside a Cocos2d-x activity, and gives the
 * game static entry points for ads, billing, leaderboards, links, vibration and exit. onCreate
 * stores the activity in a static field and builds the layout from the GL view and an optional
 * banner. It then sets up billing, GameCenter and AdBuddiz. The static methods depend on instance,
 * mGLView and adView, so they only work after onCreate has run. The "fv" key in gamedata.dat, in
 * the app's files directory, decides whether a banner is created at all. setFullVersion writes
 * that key, so the banner is fully removed only on the next launch.
 */
package ru.norlevik.monstertruck;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class MonsterTruck extends Cocos2dxActivity 
{	 
	private static String appDirPath;
	public static File appDir;
	private static Cocos2dxActivity instance;
	private static Cocos2dxGLSurfaceView mGLView;
	private static AdView adView;
	/**
	 * Loaded from gamedata.dat during initSurfaceView and written back by setFullVersion; the "fv"
	 * key marks the full version.
	 */
	public static final Properties gameProperties = new Properties();
	/**
	 * Read only when the banner is built in initSurfaceView, so setAdKey changes the banner only
	 * if it runs before onCreate.
	 */
	public static String mAdKey = "YOUR_AD_UNIT_ID";

	public static IabHelper mHelper;
	
	static
	{
		// Runs when the class is loaded, so the native code is present before the Cocos2d-x base
		// activity starts.
		System.loadLibrary("game");
	}
	
	public static void setAdKey(String ak) {
		mAdKey = ak;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else because the static helpers reach the activity only through this
		// field.
		MonsterTruck.instance = this;
		
		initSurfaceView();
		
		GoogleBilling.setup(this, MonsterTruck.mGLView);
		
		GameCenter.setup(this);
		
		AdBuddiz.setPublisherKey("YOUR_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this); // this = current Activity 
		
	}	
	
	public static void showAdBuzz() {
		if (MonsterTruck.adView != null) {
			AdBuddiz.showAd(MonsterTruck.instance);
		}
	}
	

	/**
	 * Stacks the GL view and, unless the full version is recorded, an AdMob smart banner in one
	 * FrameLayout; the returned GL view is the one onCreate hands to GoogleBilling.setup.
	 */
	public Cocos2dxGLSurfaceView initSurfaceView()
	{
		MonsterTruck.mGLView = new Cocos2dxGLSurfaceView(this);
		
		ViewGroup.LayoutParams framelayout_params =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
		
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);
		 
		

		appDir = getFilesDir();
		appDirPath = appDir.getPath();
		
		// Cleared so that in the full version every adView null check in the static methods skips
		// its work.
		MonsterTruck.adView = null;
		
		// On first launch the file does not exist; the exception is only printed and the
		// properties stay empty, so the banner is created.
		try (FileInputStream in = new FileInputStream(appDirPath + "/" + "gamedata.dat")) {
			gameProperties.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (gameProperties.getProperty("fv") == null) {
			MonsterTruck.adView = new AdView(this);
			MonsterTruck.adView.setAdUnitId(mAdKey);
			MonsterTruck.adView.setAdSize(AdSize.SMART_BANNER);
			
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("0A08CF0FB2E9B6E0F34B62CDB6F3D87C")
				.addTestDevice("9335C878511B8E32B6D02BB3B386A5FE")
				.addTestDevice("8685F0150ED71E7CFBDF1D6064D88CF5")
				.addTestDevice("10002eea83c3")
				.build();
			
			MonsterTruck.adView.loadAd(adRequest);
		}
		
		// Children draw in insertion order, so adding the GL view first keeps the banner on top of
		// the game.
		framelayout.addView(MonsterTruck.mGLView);
		
		if (MonsterTruck.adView != null) framelayout.addView(MonsterTruck.adView);
		
		MonsterTruck.mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		
		this.setContentView(framelayout);
				
		return MonsterTruck.mGLView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			GameCenter.getGameHelper().onActivityResult(requestCode, resultCode, data);
			
			Log.d("", "GoogleBilling onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
			MonsterTruck.mHelper = GoogleBilling.mHelper;
			// handleActivityResult returns false for results that are not part of a purchase flow,
			// and those go to super.
			if (!MonsterTruck.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			    super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d("", "GoogleBilling onActivityResult handled by IABUtil.");
			}
		} catch (Exception e) {
			Log.e("", "GoogleBilling onActivityResult handled by IABUtil EXCEPTION!!!!.");
		}
		
	}
	
	public void onDestroy() {
		super.onDestroy();
	    
		if (MonsterTruck.adView != null) MonsterTruck.adView.destroy();
		
		// Takes the helper from GoogleBilling, disposes it and then drops this class's reference
		// to it.
		MonsterTruck.mHelper = GoogleBilling.mHelper;
	    if (MonsterTruck.mHelper != null) MonsterTruck.mHelper.dispose();
	    MonsterTruck.mHelper = null;
	}
	
	public static void signIn() {
		GameCenter.signIn();
	}
	
	/******************************************************************
	 * Show leaders list
	 */
	public static void showLeaderboard() {
		GameCenter.showLeaderboard();
	}
	
	/******************************************************************
	 * Show leaders list by ids
	 */
	public static void showLeaderboardByID(String ldid) {
		GameCenter.showLeaderboardByID(ldid);
	}

	/******************************************************************
	 * Update score
	 */
	public static void postScore(String leaderBoardID, int score) {
		Log.d("leaderboard", "leaderboard score=" + score);
		
		GameCenter.postScore(leaderBoardID, score);
	}		
	
	@Override
	public void onPause()
	{
		// The banner is paused before super.onPause and resumed after super.onResume, so it is
		// active only while the activity is.
		if (MonsterTruck.adView != null) MonsterTruck.adView.pause();                
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (MonsterTruck.adView != null) MonsterTruck.adView.resume();
	}
	
	public static void topBanner() {
		if (MonsterTruck.adView != null) {
			// post runs the layout change on the UI thread, where view properties have to be
			// changed.
			adView.post(new Runnable() {
			    public void run() {
					MonsterTruck.adView.setLayoutParams(new FrameLayout.LayoutParams(
			                        LayoutParams.WRAP_CONTENT,
			                        LayoutParams.WRAP_CONTENT,
			                        Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			    }
			});
		}
	}
	
	public static void bottomBanner() {
		if (MonsterTruck.adView != null) 
		{
			adView.post(new Runnable() {
			    public void run() {
					MonsterTruck.adView.setLayoutParams(new FrameLayout.LayoutParams(
			                        LayoutParams.WRAP_CONTENT,
			                        LayoutParams.WRAP_CONTENT,
			                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			    }
			});
		}
	}	
	
	/**
	 * Runs on the UI thread for the toast and the file write. It stores fv=1 and hides the banner
	 * at once. The AdView stays in the layout until a restart, because initSurfaceView skips
	 * creating it only when it reads the stored key.
	 */
	public static void setFullVersion() {
		MonsterTruck.instance.runOnUiThread(new Runnable() {
			public void run() {
				
				Toast.makeText(MonsterTruck.instance, 
						"For complete removal of advertising, please restart the game", 
						Toast.LENGTH_SHORT).show();
				
				MonsterTruck.gameProperties.setProperty("fv", "1");
			
				try (FileOutputStream out = new FileOutputStream(appDirPath + "/" + "gamedata.dat")) {
					MonsterTruck.gameProperties.store(out, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				hideAdView();
			}
		});
		
	}	
	
	public static void hideAdView() {
		if (adView != null) {
			adView.post(new Runnable() {
			    public void run() {
					MonsterTruck.adView.setVisibility(View.GONE);
			    }
			});
		}
	}
	
	public static void showAdView() {
		if (adView != null) {
			adView.post(new Runnable() {
			    public void run() {
					MonsterTruck.adView.setVisibility(View.VISIBLE);
			    }
			});
		}
	}	
	
	public static void openUrl(String url)
	{
	    Intent pIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	    // Starts an ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no app
	    // can handle the URL.
	    instance.startActivity(pIntent);
	}
	
	/**
	 * Sends SIGKILL to every running process whose name matches exactly. For the app's own name
	 * this ends the current process with no lifecycle callbacks.
	 */
	private static void amKillProcess( String process ){
	    ActivityManager am = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
	    List<RunningAppProcessInfo> pids = am.getRunningAppProcesses();
	    for( RunningAppProcessInfo now : pids ){
	        if( now.processName.equals(process) )
	            android.os.Process.sendSignal( now.pid, android.os.Process.SIGNAL_KILL );
	    }
	}	
	
	public static void ExitGame() {
		MonsterTruck.amKillProcess("ru.norlevik.monstertruck");
	}
	
	public static void Vibrate() {
		Vibrator v = (Vibrator) MonsterTruck.instance.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 200 milliseconds
		v.vibrate(200);
	}
}
