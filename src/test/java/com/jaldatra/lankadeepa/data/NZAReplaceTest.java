package com.jaldatra.lankadeepa.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NZAReplaceTest {

	@Test
	public void joinerGoesBackBetweenAlLakunaAndYaOrRaOnly() {
		// ප්රධාන and විද්යුත් without the joiner gain it; text that has it comes back unchanged
		assertEquals("<b>\u0db4\u0dca\u200d\u0dbb\u0db0\u0dcf\u0db1 2014</b> \u0dc0\u0dd2\u0daf\u0dca\u200d\u0dba\u0dd4\u0dad\u0dca",
				NZAReplace.replace("<b>\u0db4\u0dca\u0dbb\u0db0\u0dcf\u0db1 2014</b> \u0dc0\u0dd2\u0daf\u0dca\u0dba\u0dd4\u0dad\u0dca"));
		assertEquals("\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0da9\u0dcf", NZAReplace.replace("\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0da9\u0dcf"));
		// al-lakuna before other letters stays as it is
		assertEquals("\u0db4\u0dd4\u0dc0\u0dad\u0dca", NZAReplace.replace("\u0db4\u0dd4\u0dc0\u0dad\u0dca"));
	}
}
