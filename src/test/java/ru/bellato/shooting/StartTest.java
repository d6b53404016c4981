/*
 * Robolectric tests of the first screens. The package's launch intent opens MenuActivity, whose
 * buttons start the level picker and the shop or finish it. The menu's ad container gets a
 * replacement banner, and a level button stores LEVEL and opens a round whose targets match that
 * level.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.impl.InMobiAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	
	/**
	 * Clicks a button and returns the class name of the activity that click started; it throws if
	 * nothing was started.
	 */
	private static String started(Activity from, int button) {
		from.findViewById(button).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theLauncherMenuLeadsToLevelsShopAndExit() throws Exception {
		// Resolved from the package's manifest, so this checks that MenuActivity is the launcher
		// entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ru.bellato.shooting");
		Activity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
		
		assertEquals(LevelSelectActivity.class.getName(), started(menu, R.id.start));
		assertEquals(ShopRoomsActivity.class.getName(), started(menu, R.id.gunShop));
		
		// AdMob finds no ad here, so the InMobi banner takes the container.
		LinearLayout ads = menu.findViewById(R.id.adContainer2);
		// Ads arrive asynchronously, so this sleeps and runs the main looper up to 500 times,
		// about 5 s, until the container gets a child.
		for (int i = 0; i < 500 && ads.getChildCount() == 0; i++) {
			Thread.sleep(10);
			Round.advance(0);
		}
		assertTrue(ads.getChildAt(0) instanceof InMobiAdView);
		
		// Once an AdMob ad has hidden that banner, the next AdMob failure brings a new InMobi
		// banner in its place.
		View hidden = ads.getChildAt(0);
		// With the first banner hidden, asking for ads again must replace it, leaving one visible
		// child.
		hidden.setVisibility(View.INVISIBLE);
		new AdSupport(menu, R.id.adContainer2).getAds();
		for (int i = 0; i < 500 && ads.getChildAt(0) == hidden; i++) {
			Thread.sleep(10);
			Round.advance(0);
		}
		assertEquals(1, ads.getChildCount());
		assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
		
		menu.findViewById(R.id.exit).performClick();
		assertTrue(menu.isFinishing());
	}
	
	@Test
	public void aLevelButtonSavesTheLevelAndStartsTheRound() throws Exception {
		LevelSelectActivity levels = Robolectric.setupActivity(LevelSelectActivity.class);
		assertEquals(GameActivity.class.getName(), started(levels, R.id.level_3));
		assertEquals(3, Round.settings().getInt("LEVEL", 0));
		assertTrue(levels.isFinishing());
		// The round loaded for level 3 holds four entries in terr.
		assertEquals(4, new Round().begin().state.terr.size());
	}
	
	@Test
	public void levelsOneAndTwoLoadTheirTargets() throws Exception {
		// Level 1 loads three targets, and level 2 loads two ducks and one bottle.
		Round.settings("LEVEL", 1);
		GameState state = new Round().begin().state;
		assertEquals(3, state.targets.size());
		
		Round.settings("LEVEL", 2);
		state = new Round().begin().state;
		assertEquals(2, state.ducks.size());
		assertEquals(1, state.bottles.size());
	}
}
