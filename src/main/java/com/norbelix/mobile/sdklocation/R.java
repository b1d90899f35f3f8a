package com.norbelix.mobile.sdklocation;

public final class R {
	private R() {
	}
}
