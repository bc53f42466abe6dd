/*
 * Pins down by example the results the tests expect from the Umeng classes f and h, for ordinary,
 * multi-byte, empty and null input.
 */
package net.melsalia.tienlen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.umeng.common.b.f;
import com.umeng.common.b.h;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** com.umeng.common.b.f compresses and inflates text, h builds a URL with a query. */
public class UmengTextTest {
	@Test
	public void compressesAndInflatesText() throws Exception {
		String text = "Tien Len, four players, thirteen cards each. ".repeat(20);
		byte[] packed = f.a(text, "UTF-8");
		// The static field f.a is expected to match the returned length.
		assertEquals(packed.length, f.a);
		assertTrue(packed.length < text.length());
		assertEquals(text, f.a(packed, "UTF-8"));
		String accented = "Tiến lên miền Nam, ".repeat(20);
		// Vietnamese text, whose characters take several bytes in UTF-8, must survive the round
		// trip as well.
		assertEquals("characters split by the 100-byte inflate chunks", accented, f.a(f.a(accented, "UTF-8"), "UTF-8"));

		// Empty and null inputs are expected to give null.
		assertNull(f.a("", "UTF-8"));
		assertNull(f.a((String) null, "UTF-8"));
		assertNull(f.a(new byte[0], "UTF-8"));
	}

	@Test
	public void buildsQueryUrl() {
		Map<String, Object> query = new LinkedHashMap<String, Object>();
		query.put("a b", "1&2");
		query.put("c", null);
		// The expected string shows the space encoded as +, & as %26, the null value as empty, and
		// a trailing ? on the base not doubled.
		assertEquals("http://host/p?a+b=1%262&c=", h.a(query, "http://host/p"));
		assertEquals("http://host/p?a+b=1%262&c=", h.a(query, "http://host/p?"));

		// An empty or null map is expected to leave the base unchanged.
		assertEquals("http://host/p", h.a(Collections.emptyMap(), "http://host/p"));
		assertEquals("http://host/p", h.a(null, "http://host/p"));
	}
}
