/*
 * Robolectric tests of MonsterTruck's static entry points called by the game: launch layout,
 * banner placement, the full-version flag saved in gamedata.dat, leaderboards, links, vibration
 * and lifecycle. launch starts the activity through the package's launch Intent, so the manifest
 * must name MonsterTruck as the launcher; launch and logged are also used by the other test
 * classes. Because MonsterTruck keeps its state in statics, each test first resets the properties
 * and the ad key. Most assertions read the Log output written by the stubs.
 */
package ru.norlevik.monstertruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.norlevik.libgame.ShadowGoogleBilling;

@RunWith(RobolectricTestRunner.class)
public class MonsterTruckTest {

	/** Starts the manifest's launcher activity as the device does. */
	public static ActivityController<MonsterTruck> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Checking the component first makes a manifest that launches another activity fail here,
		// not later.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MonsterTruck.class.getName(), intent.getComponent().getClassName());
		// setup() drives the activity through create, start and resume until it is visible, as a
		// real launch would.
		return Robolectric.buildActivity(MonsterTruck.class, intent).setup();
	}

	/**
	 * True if any message under the tag starts with start. The log keeps its messages until
	 * cleared, so lines from earlier calls in the same test match too.
	 */
	public static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When ads show, the first child frame holds the GL view at index 0 and the banner at index 1;
	 * with no ads it holds only the GL view.
	 */
	static FrameLayout content(MonsterTruck activity) {
		return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The file in the app's files directory where MonsterTruck stores its properties, such as fv.
	 */
	static File gameData() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gamedata.dat");
	}

	/** Counts this process's open descriptors on the file. */
	static int openDescriptors(File file) throws Exception {
		int open = 0;
		// Each entry in /proc/self/fd is a link for one open descriptor, and a match of canonical
		// paths counts it as open; this needs a system with /proc, such as Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
				open++;
			}
		}
		return open;
	}

	@Before
	public void newProcess() {
		// Static fields outlive a test here, as they would not outlive the game's process.
		MonsterTruck.gameProperties.clear();
		// Reset because launchShowsGameUnderBanner changes the key, and the next launch would
		// otherwise use the changed one.
		MonsterTruck.setAdKey("YOUR_AD_UNIT_ID");
	}

	@Test
	public void launchShowsGameUnderBanner() throws Exception {
		MonsterTruck activity = launch().get();
		FrameLayout content = content(activity);
		Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		AdView banner = (AdView) content.getChildAt(1);
		assertEquals("YOUR_AD_UNIT_ID", banner.getAdUnitId());
		assertSame(AdSize.SMART_BANNER, banner.getAdSize());
		// The stub's AdRequest text lists the emulator as a test device, which shows the banner
		// was asked to load.
		assertTrue(logged("AdView", "loadAd AdRequest[emulator, "));
		CountDownLatch rendererRuns = new CountDownLatch(1);
		// An event queued to the GL view runs within 5 s only if its renderer thread is running.
		glView.queueEvent(rendererRuns::countDown);
		assertTrue(rendererRuns.await(5, TimeUnit.SECONDS));
		// Launch hands the activity and the GL view to GoogleBilling's statics.
		assertSame(activity, GoogleBilling.me);
		assertSame(glView, GoogleBilling.mGLSurfaceView);
		assertFalse(GameCenter.getGameHelper().isSignedIn());
		assertTrue(logged("AdBuddiz", "publisher key YOUR_PUBLISHER_KEY"));
		assertTrue(logged("AdBuddiz", "cacheAds MonsterTruck"));

		// The ad key is read at launch, so the new key appears only on the next launched activity.
		MonsterTruck.setAdKey("ca-app-pub-0000000000000000/0000000000");
		assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) content(launch().get()).getChildAt(1)).getAdUnitId());

		// Clearing gameProperties makes the next launch read gamedata.dat again. With fv=1 there,
		// that launch adds no banner, and reading the file must leave no descriptor open.
		MonsterTruck.gameProperties.clear();
		try (FileOutputStream out = new FileOutputStream(gameData())) {
			out.write("fv=1\n".getBytes());
		}
		assertEquals(1, content(launch().get()).getChildCount());
		assertEquals(0, openDescriptors(gameData()));
	}

	@Test
	public void showAdBuzzShowsAdWithBanner() {
		launch();
		MonsterTruck.showAdBuzz();
		assertTrue(logged("AdBuddiz", "showAd MonsterTruck"));
	}

	@Test
	public void bannerMovesAndHides() {
		View banner = content(launch().get()).getChildAt(1);
		MonsterTruck.topBanner();
		// Banner changes are posted to the main looper; idling runs them before the layout is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		MonsterTruck.bottomBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		MonsterTruck.hideAdView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		MonsterTruck.showAdView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void fullVersionRemovesAdsFromNextLaunch() throws Exception {
		View banner = content(launch().get()).getChildAt(1);
		// Setting the full version hides the banner at once, shows the toast and writes fv=1, but
		// the banner view stays in the layout until the next launch.
		MonsterTruck.setFullVersion();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("For complete removal of advertising, please restart the game", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, openDescriptors(gameData()));
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(gameData())) {
			stored.load(in);
		}
		assertEquals("1", stored.getProperty("fv"));

		// A fresh launch reads fv=1 back: there is no banner child, and showAdBuzz logs no showAd.
		MonsterTruck.gameProperties.clear();
		assertEquals(1, content(launch().get()).getChildCount());
		MonsterTruck.showAdBuzz();
		assertFalse(logged("AdBuddiz", "showAd"));
	}

	@Test
	public void leaderboardsNeedSignIn() {
		MonsterTruck activity = launch().get();
		// submittedScores is a static map kept across tests, so it is cleared first.
		Games.Leaderboards.submittedScores.clear();
		// Signed out, postScore drops the score, and showLeaderboard opens no screen but starts
		// sign-in. The stub completes that sign-in at once, so the helper is signed in afterwards.
		MonsterTruck.postScore("lb1", 1200);
		assertTrue(Games.Leaderboards.submittedScores.isEmpty());
		MonsterTruck.showLeaderboard();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(GameCenter.getGameHelper().isSignedIn());

		MonsterTruck.signIn();
		MonsterTruck.showLeaderboardByID("lb1");
		IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ONE, one.intent.getAction());
		assertEquals("lb1", one.intent.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
		MonsterTruck.showLeaderboard();
		IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ALL, all.intent.getAction());
		// Both leaderboard screens use the same request code.
		assertEquals(one.requestCode, all.requestCode);
		MonsterTruck.postScore("lb1", 1200);
		// The int score arrives stored as a long.
		assertEquals(Long.valueOf(1200), Games.Leaderboards.submittedScores.get("lb1"));
	}

	@Test
	public void openUrlStartsView() {
		MonsterTruck activity = launch().get();
		MonsterTruck.openUrl("http://localhost/monstertruck");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/monstertruck"), started.getData());
	}

	@Test
	public void vibrateFor200ms() {
		MonsterTruck activity = launch().get();
		MonsterTruck.Vibrate();
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void lifecycleReachesBannerAndBilling() throws Exception {
		ActivityController<MonsterTruck> controller = launch();
		// 101 and 102 are this test's own callback numbers, kept apart from the 1001 and up used
		// by GoogleBillingTest.
		GoogleBilling.init(101);
		ShadowLog.clear();
		controller.pause();
		assertTrue(logged("AdView", "pause"));
		controller.resume();
		assertTrue(logged("AdView", "resume"));
		controller.pause().stop().destroy();
		assertTrue(logged("AdView", "destroy"));
		// Destroying the activity also disposes billing, leaving MonsterTruck's mHelper null.
		assertNull(MonsterTruck.mHelper);
		// The disposed helper, still GoogleBilling's, fails the next query.
		GoogleBilling.loadSKUItems(102);
		// Unlike after GoogleBilling.stop, the load returns normally and reports
		// LOADSKUITEMS_ITEMS_NO through the callback.
		assertEquals(List.of(GoogleBilling.LOADSKUITEMS_ITEMS_NO), ShadowGoogleBilling.results(102));
	}
}
