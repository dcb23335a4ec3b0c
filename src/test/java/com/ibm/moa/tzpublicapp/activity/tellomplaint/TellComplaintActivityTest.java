/*
 * Each of the three hotline rows must start a dial intent whose URI is tel: followed by that row's
 * number.
 */
package com.ibm.moa.tzpublicapp.activity.tellomplaint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TellComplaintActivityTest extends ServerTestBase {

	@Test
	public void eachRowDialsItsNumber() {
		TellComplaintActivity a = Robolectric.setupActivity(TellComplaintActivity.class);
		int[] rows = {R.id.layout_12315, R.id.layout_12331, R.id.layout_96317};
		String[] numbers = {"12315", "12331", "96317"};
		// getNextStartedActivity removes the intent it returns, so each pass checks the intent
		// from its own click.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent dial = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + numbers[i], dial.getDataString());
		}
	}
}
