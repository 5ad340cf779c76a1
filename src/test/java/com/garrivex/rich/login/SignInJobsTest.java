package com.garrivex.rich.login;

import com.garrivex.rich.AppTestBase;
import com.garrivex.rich.netutils.UserInfoSaveUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SignInJobsTest extends AppTestBase {

	@Test
	public void logInSavesTheUserAndOpensHome() {
		signIn();
		assertEquals(DEMO_PHONE, UserInfoSaveUtil.getUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), "BUYER_MOBILE"));
		assertNotNull(UserInfoSaveUtil.getToken(org.robolectric.RuntimeEnvironment.getApplication()));
	}
}
