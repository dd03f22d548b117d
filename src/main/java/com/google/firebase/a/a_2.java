package com.google.firebase.a;

import com.google.android.gms.b.cs;

public final class a_2 {
	private final cs a;

	public a_2(cs a) {
		com.google.android.gms.common.internal.c.a(a);
		this.a = a;
	}

	public static class c {
	}

	public static class b_2 {
	}

	public static class a_3 {
	}
}
