/*
 * Checks that StringUtils' helpers all write into one StringBuilder. newBuilder seeds it, and
 * appendContent and appendPositionDescription each append to it and return the whole text so far.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import b.i.b.q;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void theHelpersAppendToOneGrowingBuilder() throws Exception {
		StringBuilder output = StringUtils.newBuilder("a");
		assertEquals("ab", StringUtils.appendContent(new q("b"), output));
		assertEquals("abc", StringUtils.appendContent(new q("c"), output));

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<page/>"));
		// Moves the parser onto the page tag so the description names a real position.
		parser.next();
		assertEquals("abc" + parser.getPositionDescription() + "; ", StringUtils.appendPositionDescription(parser, output, "; "));
	}
}
