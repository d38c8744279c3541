/*
 * Checks where ShowCategories sends the user. The info button opens Contact and finishes the
 * screen. Each drawer row either closes the drawer, finishes the screen, opens another category,
 * or opens Cartoons or Zodiac. Screens are opened through CategoriesTest.open, which waits for the
 * feed.
 */
package com.jaldatra.lankadeepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void theInfoButtonOpensContact() throws Exception {
		ShowCategories screen = CategoriesTest.open("2");
		screen.findViewById(R.id.btn_info).performClick();
		Intent contact = shadowOf(screen).getNextStartedActivity();
		assertEquals(Contact.class.getName(), contact.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		Contact opened = Robolectric.buildActivity(Contact.class, contact).setup().get();
		// Contact shows its own heading in the shared txt_category view.
		assertEquals("සම්බන්ධවන්න", TestServer.text(opened.getWindow().getDecorView(), R.id.txt_category));
	}

	@Test
	public void eachDrawerItemOfACategoryRoutesAsTheCodeSays() throws Exception {
		ShowCategories screen = CategoriesTest.open("1");
		ShadowActivity shadow = shadowOf(screen);
		ListView drawer = (ListView) screen.findViewById(R.id.drawer_menu);
		// the category shown only closes the drawer; "0" closes the screen
		drawer.performItemClick(null, 1, 0);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(screen.isFinishing());
		// After this click the screen is finishing, yet the loop below still gets a started
		// activity for each row.
		drawer.performItemClick(null, 0, 0);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(screen.isFinishing());
		for (int n = 2; n <= 4; n++) {
			drawer.performItemClick(null, n, 0);
			Intent started = shadow.getNextStartedActivity();
			assertEquals(ShowCategories.class.getName(), started.getComponent().getClassName());
			// Row n starts ShowCategories with n as text; for example, row 3 gives "3".
			assertEquals(n + "", started.getStringExtra("category"));
		}
		// Rows 5 and 6 leave the category screens for Cartoons and Zodiac.
		drawer.performItemClick(null, 5, 0);
		assertEquals(Cartoons.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		drawer.performItemClick(null, 6, 0);
		assertEquals(Zodiac.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
