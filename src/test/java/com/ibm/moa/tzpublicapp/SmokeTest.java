package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends ServerTestBase {
	@Test
	public void smoke() {
		assertEquals("公共服务", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertEquals(server.root + "/TZProject/common/index.do", TZPublicAppApplication.noticeUrl);
	}
}
