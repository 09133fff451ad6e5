/*
 * Loads JSON text into z012JsonValue, takes the root node, reads values through typed getters and
 * exports the node back to text. Each getter takes a default that it returns for a missing key or
 * a value of the wrong kind.
 */
package z012lib.z012Core.z012ConfigData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Parse and export of the JSON config as the runtime reads app.jconfig, pages and script
 * parameters (z012JsonValue.LoadDataFromText, then the node's typed getters).
 */
public class z012JsonNodeTest {

	@Test
	public void parsesTypedValuesAndExportsTheSameText() throws Exception {
		// The arrays mix kinds to show which elements each array getter keeps.
		String text = "{\"app_define\":{\"appid\":\"demo\",\"w\":320,\"zoom\":1.5,\"debug\":true,\"h\":\"480\"},"
				+ "\"views\":[{\"id\":\"a\"},\"skip\",{\"id\":\"b\"}],\"tags\":[\"x\",2,false]}";
		z012JsonValue value = new z012JsonValue();
		value.LoadDataFromText(text);
		z012JsonNode root = value.GetNode();

		z012JsonNode def = root.GetOneNode("app_define");
		assertEquals("demo", def.GetOneText("appid", ""));
		assertEquals(320, def.GetOneInteger("w", 0));
		assertEquals(1.5, def.GetOneFloat("zoom", 0), 0);
		assertTrue(def.GetOneBoolean("debug", false));
		// text converts to a number; a missing key or a node gives the default
		assertEquals(480, def.GetOneInteger("h", 0));
		assertEquals("lua", def.GetOneText("scripttype", "lua"));
		// app_define is an object, so the integer getter gives the default 7, and tags is an
		// array, so GetOneNode gives null.
		assertEquals(7, root.GetOneInteger("app_define", 7));
		assertNull(root.GetOneNode("tags"));

		// arrays: only the nodes of a node array, every element as text
		List<z012JsonNode> views = root.GetOneNodeArray("views");
		// The string "skip" is dropped, leaving two nodes.
		assertEquals(2, views.size());
		assertEquals("b", views.get(1).GetOneText("id", ""));
		// Numbers and booleans come back as their text.
		assertEquals(Arrays.asList("x", "2", "false"), root.GetOneTextArray("tags"));

		// export keeps the keys, their order and the value types
		assertEquals(text, root.ExportToText(false));
	}
}
