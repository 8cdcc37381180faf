/*
 * Drives the launched main shell under Robolectric and checks what the user sees. It checks the
 * starting user and the learn-centre tab, then clicks each bottom button and checks the fragment
 * tagged "hfragment", the button icons and the background. It also checks that the shell's back
 * button finishes a child screen too, and that Back must be pressed twice to exit. The two helpers
 * read the shown fragment and the resource an icon was created from, so each assertion is about
 * state rather than pixels.
 */
package com.valroto.foxlearnm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.MainAbilityPromoteFragment;
import com.valroto.foxlearnm.view.MainActivity;
import com.valroto.foxlearnm.view.MainBigDataFragment;
import com.valroto.foxlearnm.view.MainLearnCentreFragment;
import com.valroto.foxlearnm.view.MainSystemSetFragment;
import com.valroto.foxlearnm.view.learncentre.MyCourseActivity;

import org.junit.Test;

/** Start and main shell. */
public class MainShellTest extends AppTestBase {

	/**
	 * idle() runs first so that a fragment swap queued by the last click has already happened;
	 * otherwise the tag lookup could still return the previous tab's fragment.
	 */
	private static Fragment shown(MainActivity main) {
		idle();
		return main.getSupportFragmentManager().findFragmentByTag("hfragment");
	}

	/**
	 * Robolectric's shadow drawable remembers the resource id it was inflated from, so comparing
	 * ids tells the selected icon variant (…02) from the plain one (…01).
	 */
	private static int icon(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsOnLearnCentreAndBottomButtonsSwapFragmentsAndIcons() {
		MainActivity main = launch();
		// With no user bundle in the launch intent, the shell falls back to this job number.
		assertEquals("F0000001", CommonApplication.jobNo);
		assertTrue(shown(main) instanceof MainLearnCentreFragment);
		GridView grid = (GridView) main.findViewById(R.id.main_common_grid);
		// The learn-centre grid starts with six cells.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(R.drawable.main_learnzone02, icon(main, R.id.main_home_btn_learncentre));

		// Each tab click must highlight its own icon and reset the one selected before it, here
		// learn-centre back to main_learnzone01.
		main.findViewById(R.id.main_home_btn_bigData).performClick();
		assertTrue(shown(main) instanceof MainBigDataFragment);
		assertEquals(R.drawable.main_bigdata02, icon(main, R.id.main_home_btn_bigData));
		assertEquals(R.drawable.main_learnzone01, icon(main, R.id.main_home_btn_learncentre));

		main.findViewById(R.id.main_home_btn_abilityPromote).performClick();
		assertTrue(shown(main) instanceof MainAbilityPromoteFragment);
		assertEquals(R.drawable.main_test02, icon(main, R.id.main_home_btn_abilityPromote));

		main.findViewById(R.id.main_home_btn_Systemset).performClick();
		assertTrue(shown(main) instanceof MainSystemSetFragment);
		assertEquals(R.drawable.main_set02, icon(main, R.id.main_home_btn_Systemset));
		// Only the system-set tab is also checked for swapping the main_bg_transfer background.
		assertEquals(R.drawable.main_bg03_systemset,
				shadowOf(main.findViewById(R.id.main_bg_transfer).getBackground()).getCreatedFromResId());

		main.findViewById(R.id.main_home_btn_learncentre).performClick();
		assertTrue(shown(main) instanceof MainLearnCentreFragment);
	}

	@Test
	public void backButtonExitsEveryActivity() throws Exception {
		MainActivity main = launch();
		// Grid cell 0 opens MyCourseActivity, which next(main) returns as the screen that main
		// started.
		clickGrid(main, 0);
		MyCourseActivity courses = next(main);
		// One click on the shell's back button must finish both the shell and the course screen
		// opened from it.
		main.findViewById(R.id.main_back_btn).performClick();
		assertTrue(main.isFinishing());
		assertTrue(courses.isFinishing());
	}

	@Test
	public void doubleBackPressExits() {
		MainActivity main = launch();
		// The first Back only arms the exit; the second one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
