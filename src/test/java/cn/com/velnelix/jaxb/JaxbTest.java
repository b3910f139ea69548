/*
 * Round-trips an annotated Book through DefaultJaxbParse as plain strings, formatted strings,
 * files and class path resources. Each is done both from the annotations and from a binding file.
 * book() builds the sample and assertBook checks every field read back. Configuration merging and
 * failure cases are checked as well.
 */
package cn.com.velnelix.jaxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.velnelix.core.conf.EasyConfiguration;
import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.annotation.Attribute;
import cn.com.velnelix.jaxb.annotation.Element;
import cn.com.velnelix.jaxb.annotation.Text;
import cn.com.velnelix.jaxb.parser.DefaultJaxbParse;
import cn.com.velnelix.jaxb.parser.JaxbParse;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JaxbTest {

	@Element(name = "book")
	static class Book {
		@Attribute(name = "id")
		int id;
		@Element(name = "title")
		String title;
		@Element(name = "author")
		Author author;
		@Element(name = "tag")
		List<String> tags;
	}

	static class Author {
		@Text
		String name;
		@Attribute(name = "born")
		Integer born;
	}

	private final JaxbParse jaxb = new DefaultJaxbParse();

	private static Book book() {
		Book book = new Book();
		book.id = 7;
		book.title = "Dream";
		book.author = new Author();
		book.author.name = "Cao";
		book.author.born = 1715;
		book.tags = Arrays.asList("novel", "classic");
		return book;
	}

	private static void assertBook(Book book) {
		assertEquals(7, book.id);
		assertEquals("Dream", book.title);
		assertEquals("Cao", book.author.name);
		assertEquals(Integer.valueOf(1715), book.author.born);
		assertEquals(Arrays.asList("novel", "classic"), book.tags);
	}

	@Test
	public void annotatedObjectToXmlAndBack() throws Exception {
		String xml = jaxb.getXmlString(Book.class, book());
		// The exact output is expected: attributes on the start tag, elements in field order and
		// no whitespace between them.
		assertTrue(xml, xml.contains("<book id=\"7\"><title>Dream</title><author born=\"1715\">Cao</author><tag>novel</tag><tag>classic</tag></book>"));
		assertBook((Book) jaxb.readXmlStr(Book.class, xml));
		assertBook((Book) jaxb.readXmlStr(Book.class, jaxb.getFormatXmlString(Book.class, book())));

		File file = File.createTempFile("book", ".xml");
		file.deleteOnExit();
		jaxb.write(Book.class, book(), file.getPath());
		assertBook((Book) jaxb.read(Book.class, file.getPath()));
		assertTrue(jaxb.getXmlString(file.getPath()).contains("<title>Dream</title>"));
		// book.xml on the test class path must hold this same book.
		assertBook((Book) jaxb.readClassPathResource(Book.class, "book.xml"));
		assertTrue(jaxb.getXmlStringFromClassPath("book.xml").contains("<tag>classic</tag>"));
	}

	@Test
	public void bindingFileToXmlAndBack() throws Exception {
		// The binding file maps the same class and adds the b namespace prefix on the root.
		String xml = jaxb.getXmlString("book-binding.xml", book());
		assertTrue(xml, xml.contains("<book xmlns:b=\"urn:books\" id=\"7\">"));
		assertBook((Book) jaxb.readXmlStr("book-binding.xml", xml));
		assertBook((Book) jaxb.readClassPathResource("book-binding.xml", "book.xml"));

		File file = File.createTempFile("book", ".xml");
		file.deleteOnExit();
		jaxb.write("book-binding.xml", book(), file.getPath());
		assertBook((Book) jaxb.read("book-binding.xml", file.getPath()));
	}

	@Test
	public void configurationMergesSiteOverDefaults() {
		EasyConfiguration configuration = new EasyConfiguration();
		assertEquals("select * from ($sql) easyPageTable limit ${pageSize} offset ${(pageNumber-1)*pageSize}",
				configuration.getProperty("easy.datasource.database.pagesql.H2"));
		assertEquals("site", configuration.getProperty("easy.datasource.database.pagesql.MySQL"));
	}

	@Test
	public void missingResourceAndEmptyInput() throws Exception {
		try {
			jaxb.readClassPathResource(Book.class, "missing.xml");
			fail();
		} catch (JaxbException e) {
			assertTrue(e.getMessage().contains("missing.xml"));
		}
		// An empty string reads as null instead of throwing.
		assertNull(jaxb.readXmlStr(Book.class, ""));
	}
}
