package com.jaldatra.lankadeepa.sm;

/**
 * Stand-in for sharing through the Twitter sign-in service, which is not rebuilt here: hands the
 * "url" extra to the service's public web share page, as ShareFacebook does.
 */
public class TwitterConnect extends ShareFacebook {

	@Override
	String sharePage() {
		return "https://twitter.com/intent/tweet?url=";
	}
}
