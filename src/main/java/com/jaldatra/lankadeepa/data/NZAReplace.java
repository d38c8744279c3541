package com.jaldatra.lankadeepa.data;

/**
 * Puts the ZERO WIDTH JOINER back into the Sinhala conjuncts yansaya and rakaransaya: an al-lakuna
 * (U+0DCA) followed directly by ya (U+0DBA) or ra (U+0DBB) gets a joiner between them, so the
 * fonts draw the conjunct. Text that already has the joiner, markup, Latin text and digits come
 * back unchanged.
 */
public final class NZAReplace {

	private NZAReplace() {
	}

	public static String replace(String text) {
		if (text == null)
			return null;
		return text.replaceAll("\u0dca(?=[\u0dba\u0dbb])", "\u0dca\u200d");
	}
}
