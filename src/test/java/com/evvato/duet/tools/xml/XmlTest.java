/*
 * Checks XMLParser and XMLWriter against in-memory streams. The parser reads a small document and
 * finds a tag by name, by a path from the root node, and by a separately built Tag equal in value.
 * The writer writes a declaration, a stylesheet line, start and end tags and typed elements to a
 * stream. Its own toString must then match what went to that stream.
 */
package com.evvato.duet.tools.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XmlTest {
	@Test
	public void parsesATreeOfTagsAndFindsThem() throws Exception {
		String xml = "<?xml version=\"1.0\"?><room name=\"Boardroom\"><device id=\"1\">Projector</device>tail<device id=\"2\">Screen</device></room>";
		XMLParser parser = new XMLParser(new ByteArrayInputStream(xml.getBytes()));
		Tag room = parser.getTag("room");
		assertEquals("Boardroom", room.getAttribute("name").getValue());
		// Here the parent's text is "tail", not "Projector" or "Screen", so the parser must keep a
		// child's text off the room tag.
		assertEquals("tail", room.getText());				// text after a child's end tag is the parent's
		XMLNode first = parser.getNode("device");
		assertEquals("Projector", first.getData().getText());
		assertEquals("1", first.getData().getAttribute("id").getValue());
		assertEquals(2, parser.getRootNode().getNode("room").getNodeList("device").size());
		// The new String calls give the copy its own name and text objects. The position and
		// namespace fields are copied from the parsed tag, so getNode can only return the same
		// node if it compares tags by value.
		Tag copy = new Tag(new String("device"));
		copy.setText(new String("Projector"));
		copy.setDepth(first.getData().getDepth());
		copy.setLineNumber(first.getData().getLineNumber());
		copy.setColumnNumber(first.getData().getColumnNumber());
		copy.setPositionDescription(first.getData().getPositionDescription());
		copy.setNameSpace(first.getData().getNameSpace());
		copy.setPrefix(first.getData().getPrefix());
		assertSame(first, parser.getRootNode().getNode("room").getNode(copy));	// found by value
	}

	@Test
	public void writesDeclarationStylesheetTagsAndElements() throws Exception {
		XMLWriter writer = new XMLWriter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.writeVersion(out);
		writer.writeStyleSheet(out, "text/xsl", "room.xsl");
		writer.writeStartTag(out, "room");
		writer.writeEntireElement(out, "name", "Boardroom");
		writer.writeEntireElement(out, "seats", 10);
		writer.writeEntireElement(out, "booked", true);
		writer.writeEndTag(out, "room");
		// Carriage returns are stripped on both sides so that line endings cannot fail the test,
		// while the writer's accumulated text must still equal every byte written to out.
		assertEquals(out.toString().replace("\r", ""), writer.toString().replace("\r", ""));
		// The boolean true is written as 1, not as "true".
		assertEquals(true, writer.toString().contains("<booked>1</booked>"));
	}
}
