/*
 * Robolectric tests of the gun shop that drive the real activities and the default
 * SharedPreferences. They chain the room picker, the loading screen, a room and an item screen
 * through their intents. They also check buying with EXP, dev mode, and equipping a gun that sets
 * GUN, BULLETS and AUTO, confirmed by firing in a Round.
 */
package ru.bellato.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	
	/** Starts, as the system would, the activity that the last one started. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		// Takes the intent the source activity recorded, loads the class it names and builds it
		// with that intent, so extras such as TARGET and SLOT arrive as they would in the app.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
	
	/**
	 * Opens the item screen for one SLOT directly, without passing through a room.
	 */
	private static ShopItemActivity item(int slot) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopItemActivity.class);
		intent.putExtra("SLOT", slot);
		return Robolectric.buildActivity(ShopItemActivity.class, intent).setup().get();
	}
	
	/**
	 * The buy button shows its state through its background, so this returns the drawable resource
	 * it was created from: buy, equip or sold_out.
	 */
	private static int buyButton(Activity item) {
		return shadowOf(item.findViewById(R.id.buy).getBackground()).getCreatedFromResId();
	}
	
	@Test
	public void fromThePickerThroughLoadingToARoomAndAnItem() throws Exception {
		Round.settings("EXP", 1234L);
		ShopRoomsActivity rooms = Robolectric.setupActivity(ShopRoomsActivity.class);
		rooms.findViewById(R.id.room3).performClick();
		assertTrue(rooms.isFinishing());
		Activity loading = next(rooms);
		assertTrue(loading instanceof LoadingActivity);
		assertTrue(loading.isFinishing());
		Activity room = next(loading);
		assertTrue(room instanceof ShopRoom3Activity);
		// The room shows EXP zero-padded to seven digits.
		assertEquals("EXP 0001234", ((TextView) room.findViewById(R.id.totalExp)).getText().toString());
		
		room.findViewById(R.id.slot7).performClick();
		Activity item = next(room);
		assertEquals(room.getString(R.string.slot_7_text), ((TextView) item.findViewById(R.id.slot_desc)).getText().toString());
		assertEquals(R.drawable.buy, buyButton(item));
	}
	
	@Test
	public void buyingTakesThePriceOnlyWhenThereIsEnoughExp() {
		// 19999 is one short of slot 4's price; the test shows that by 20000 EXP dropping to
		// exactly 0 below. The refused buy only shows a toast.
		Round.settings("EXP", 19999L);
		ShopItemActivity gun = item(4);
		gun.findViewById(R.id.buy).performClick();
		assertEquals(gun.getString(R.string.warning_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(19999, Round.settings().getLong("EXP", 0));
		assertFalse(Round.settings().getBoolean("SLOT_4_OPEN", false));
		
		Round.settings("EXP", 20000L);
		gun = item(4);
		gun.findViewById(R.id.buy).performClick();
		assertEquals(0, Round.settings().getLong("EXP", -1));
		assertTrue(Round.settings().getBoolean("SLOT_4_OPEN", false));
		assertEquals(R.drawable.equip, buyButton(gun));
		// After buying, the screen stays open with the equip button, so equipping takes a second
		// click.
		assertFalse(gun.isFinishing());
		
		// An upgrade, once bought, is sold out.
		Round.settings("EXP", 5000L);
		ShopItemActivity upgrade = item(7);
		upgrade.findViewById(R.id.buy).performClick();
		assertEquals(R.drawable.sold_out, buyButton(upgrade));
	}
	
	@Test
	public void inDevModeEverythingIsFree() {
		// With DEV_MODE the slot opens even though EXP is unset, and nothing is taken.
		Round.settings("DEV_MODE", true);
		item(6).findViewById(R.id.buy).performClick();
		assertTrue(Round.settings().getBoolean("SLOT_6_OPEN", false));
		assertEquals(0, Round.settings().getLong("EXP", 0));
	}
	
	@Test
	public void equippingSetsTheGunForTheNextRound() throws Exception {
		Round.settings("SLOT_4_OPEN", true);
		ShopItemActivity gun = item(4);
		gun.findViewById(R.id.buy).performClick();
		// A click on a gun already owned equips it and closes the screen.
		assertTrue(gun.isFinishing());
		assertEquals(4, Round.settings().getInt("GUN", 0));
		assertEquals(7, Round.settings().getInt("BULLETS", 0));
		assertFalse(Round.settings().getBoolean("AUTO", true));
		
		// Seven shots, then the magazine is empty.
		Round round = new Round().begin();
		// Eight shots at an empty spot, one more than this gun's magazine holds: the eighth only
		// clicks and is not counted.
		for (int i = 0; i < 8; i++) {
			round.shoot(100, 400);
		}
		assertEquals(7, round.state.shotCount);
	}
	
	@Test
	public void theRifleTakesFortyFiveRoundsWithTheLargerMagazine() {
		Round.settings("SLOT_2_OPEN", true);
		item(2).findViewById(R.id.buy).performClick();
		assertEquals(30, Round.settings().getInt("BULLETS", 0));
		assertTrue(Round.settings().getBoolean("AUTO", false));
		
		// Buying the magazine with the rifle equipped fills it at once.
		Round.settings("EXP", 10000L);
		// Buying slot 3 while slot 2 is equipped raises BULLETS from 30 to 45 at once, and
		// equipping slot 2 again keeps 45.
		item(3).findViewById(R.id.buy).performClick();
		assertEquals(45, Round.settings().getInt("BULLETS", 0));
		item(2).findViewById(R.id.buy).performClick();
		assertEquals(45, Round.settings().getInt("BULLETS", 0));
	}
	
	@Test
	public void anUpgradeCannotBeEquipped() {
		Round.settings("SLOT_1_OPEN", true);
		ShopItemActivity upgrade = item(1);
		// An owned upgrade shows sold_out. A click only closes the screen, and GUN stays unset.
		assertEquals(R.drawable.sold_out, buyButton(upgrade));
		upgrade.findViewById(R.id.buy).performClick();
		assertTrue(upgrade.isFinishing());
		assertFalse(Round.settings().contains("GUN"));
	}
}
