/*
 * Tests the content module against exported anchor and document tables written into a temporary
 * folder. It checks which documents an anchor yields for a vehicle, language and filters, how they
 * form category variations, and the function documents with their masks. One @BeforeAll method
 * writes the data files, points the module settings at them through system properties, and wires
 * the module to a shared Application and session. Every test goes through these static objects,
 * and ids reduces a getContentData call to its sorted content ids.
 */
package obrorio.application;

import static org.junit.jupiter.api.Assertions.*;

import AppServer.basic.FileManager;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.Variation;
import AppServer.interface_logic.content.*;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17 and 18: content of an anchor for a vehicle, and the function documents, on exported data files. */
class WoWContentApplicationTest {

	@TempDir
	static File exportDir;

	static Application app = new Application();
	static WoWContentApplication module = new WoWContentApplication();
	static Session session = new Session();
	static XMLDisplayPluginContainer xml = new XMLDisplayPluginContainer();

	/**
	 * Each filter matches one row of group 4. "color" against COLOR means the name is compared
	 * without case, and "blue" is found in the row's red|blue list. An array filter passes when
	 * one of its values equals the row value.
	 */
	static ContentAnchorFilter[] passing = {
		new ContentAnchorFilter_String("color", "blue"),
		new ContentAnchorFilter_StringArray("SIZE", new String[] {"M", "L"}),
		new ContentAnchorFilter_Int("AXLES", 2),
		new ContentAnchorFilter_IntArray("MASS", new int[] {1, 3}),
		new ContentAnchorFilter_Double("LENGTH", 2.5),
		new ContentAnchorFilter_DoubleArray("WIDTH", new double[] {1.5}) };

	@BeforeAll
	static void exportAndSettings() throws Exception {
		String data = exportDir + "/content_module/data/";
		new File(data).mkdirs();
		// Anchor 5 has four filter groups: MID and year, manufacturer, model and motor code,
		// vehicle type, and the filter values. Anchor 6 has one group with a year no test vehicle
		// has. No filter names NOT_ASKED, yet group 4 still matches.
		LocalDataFiles.write(data + "V_ANCHOR_FILTERGROUP", LocalDataFiles.ANCHOR_FIELDS, new String[][] {
			{"5", "1", "MID", "111", "1"}, {"5", "1", "YEAR", "2005", "2"},
			{"5", "2", "MANUFACTURER", "VW", "3"}, {"5", "2", "MODEL", "Golf", "4"}, {"5", "2", "MOTORCODE", "AXR", "5"},
			{"5", "3", "VEHICLE_TYPE", "TRUCK", "6"},
			{"5", "4", "COLOR", "red|blue", "7"}, {"5", "4", "SIZE", "L", "8"}, {"5", "4", "AXLES", "2", "9"},
			{"5", "4", "MASS", "3", "10"}, {"5", "4", "LENGTH", "2.5", "11"}, {"5", "4", "WIDTH", "1.5", "12"},
			{"5", "4", "NOT_ASKED", "x", "13"},
			{"6", "6", "YEAR", "1999", "14"} });
		// Documents 1 and 41 are in group 1, 2 is in group 2 with category Engine/Oil, 3 is in the
		// truck group, and 4 and 5 are in group 4. Document 1 also has a row for language 2, and
		// DOC_REC_ID names the archive file.
		LocalDataFiles.write(data + "V_DOCUMENT_FILTERGROUP", LocalDataFiles.DOCUMENT_FIELDS, new String[][] {
			{"1", "1", "1", "13", "101", "Oil - WoW! Wiki", "", "html", ""},
			{"1", "1", "2", "2", "102", "Oil (en)", "", "html", ""},
			{"2", "2", "3", "13", "201", "Brakes", "", "bb", "Engine/Oil"},
			{"3", "3", "4", "13", "301", "Truck", "", "html", "Engine"},
			{"4", "4", "5", "13", "401", "Filters", "", "bb", ""},
			// neither html nor bb: no mask shows it, so it is left out everywhere
			{"5", "4", "7", "13", "501", "Notes", "", "text", ""},
			{"41", "1", "6", "13", "4101", "Hidden", "", "html", ""} });
		// the shipped module settings, resolved against the export folder as a host does
		Properties p = new Properties();
		p.load(WoWContentApplication.class.getResourceAsStream("/obrorio_module.properties"));
		for (String key : p.stringPropertyNames()) {
			String v = p.getProperty(key);
			// A .objectname value drops its first eight characters and becomes a LOCALDB: path
			// below the export folder. A zip_path value is prefixed with that folder, and every
			// other key is copied unchanged.
			System.setProperty(key, key.endsWith(".objectname") ? "LOCALDB:" + exportDir + "/" + v.substring(8)
					: key.endsWith("zip_path") ? exportDir + "/" + v : v);
		}
		// The module gets the same Application the vehicles are built on. Masks read their layouts
		// through the session's file manager.
		module.application = app;
		session.addParam("fileManager", new FileManager());
	}

	/**
	 * Builds a vehicle document whose model holds the year and whose properties hold MID 111 and
	 * the motor code. Each property gets an empty value before the real one, and the expectations
	 * rely on the non-empty value being the one matched.
	 */
	static Application.DOCUMENT vehicle(int provider, String year, String manufacturer, String model, String motorCode, int type) {
		Application.MODEL m = app.new MODEL(type);
		m.setSelectedProperty("YEAR", year);
		Application.DOCUMENT d = app.new DOCUMENT("car", 1, "car|1", provider, app.new SYSTEM(1, m));
		d.addProperty(1, "AUTODATA_MID", "");
		d.addProperty(1, "AUTODATA_MID", "111");
		d.addProperty(1, "MOTOR_CODE", "");
		d.addProperty(1, "MOTOR_CODE", motorCode);
		d.setManufacturerName(manufacturer);
		d.setModelName(model);
		return d;
	}

	static Application.DOCUMENT golf() {
		return vehicle(Application.PROVIDER.AD_TD_CAR, "2005", "VW", "Golf [1J]", "AXR", 5);
	}

	/**
	 * Sets the session language, asks for the anchor's content and returns its content ids sorted,
	 * as text such as "[1, 2, 4]". Returns null when the module returns null.
	 */
	static String ids(Application.DOCUMENT document, int anchor, ContentAnchorFilter[] filters, int language) throws Exception {
		session.languageID = language;
		ContentDataHolder[] data = module.getContentData(document, anchor, "test", filters, session, new Hashtable(), xml);
		if (data == null)
			return null;
		int[] ids = Arrays.stream(data).mapToInt(h -> h.contentID).sorted().toArray();
		return Arrays.toString(ids);
	}

	@Test
	void filterRulesSelectGroups() throws Exception {
		int car = Application.PROVIDER.AD_TD_CAR;
		// Languages 1301 and 1302 are expected to select the same rows as 13. Language 2 finds
		// only the second row of document 1.
		assertEquals("[1, 2, 4]", ids(golf(), 5, passing, 1301));
		assertEquals("[1, 2, 4]", ids(golf(), 5, passing, 1302));
		assertEquals("[1]", ids(golf(), 5, passing, 2));
		// With no filters at all, group 4 still matches.
		assertEquals("[1, 2, 4]", ids(golf(), 5, null, 13));
		// Each vehicle below breaks one rule. Another provider or year drops group 1. A lower-case
		// manufacturer, the model Golf Plus or another motor code drops group 2. Vehicle type 1
		// adds the truck group 3. Golf [1J] still matches the model Golf.
		assertEquals("[2, 4]", ids(vehicle(Application.PROVIDER.OBRORIO_DATA, "2005", "VW", "Golf [1J]", "AXR", 5), 5, passing, 13));
		assertEquals("[2, 4]", ids(vehicle(car, "2006", "VW", "Golf [1J]", "AXR", 5), 5, passing, 13));
		assertEquals("[1, 4]", ids(vehicle(car, "2005", "vw", "Golf [1J]", "AXR", 5), 5, passing, 13));
		assertEquals("[1, 4]", ids(vehicle(car, "2005", "VW", "Golf Plus", "AXR", 5), 5, passing, 13));
		assertEquals("[1, 4]", ids(vehicle(car, "2005", "VW", "Golf", "BKD", 5), 5, passing, 13));
		assertEquals("[1, 2, 3, 4]", ids(vehicle(car, "2005", "VW", "Golf", "AXR", 1), 5, passing, 13));
		ContentAnchorFilter[][] failing = {
			{new ContentAnchorFilter_String("COLOR", "green")},
			{new ContentAnchorFilter_String("COLOR", "red|blue")},
			{new ContentAnchorFilter_StringArray("SIZE", new String[] {"S"})},
			{new ContentAnchorFilter_Int("AXLES", 3)},
			{new ContentAnchorFilter_IntArray("MASS", new int[] {2})},
			{new ContentAnchorFilter_Double("LENGTH", 2.4)},
			{new ContentAnchorFilter_DoubleArray("WIDTH", new double[] {1})} };
		// Any one failing filter drops group 4 and leaves [1, 2]: a value missing from the row's
		// list, the whole list given as one value, or a different number.
		for (ContentAnchorFilter[] f : failing)
			assertEquals("[1, 2]", ids(golf(), 5, f, 13), f[0].filterName);
		// no group matches, no rows for the anchor
		assertNull(ids(golf(), 6, passing, 13));
		// Anchor 99 has no rows at all. Both it and anchor 6 give null content data and empty
		// variation and document arrays.
		assertNull(ids(golf(), 99, passing, 13));
		assertEquals(0, module.getContentVariations(golf(), 6, "test", passing, session, new Hashtable(), xml).length);
		assertEquals(0, module.getContentDocuments(golf(), 99, "test", passing, session, new Hashtable(), xml).length);
	}

	@Test
	void contentMasksAndVariations() throws Exception {
		session.languageID = 13;
		Hashtable<Integer, ContentDataHolder> byId = new Hashtable<Integer, ContentDataHolder>();
		for (ContentDataHolder h : module.getContentData(golf(), 5, "test", passing, session, new Hashtable(), xml))
			byId.put(h.contentID, h);
		// The title with a suffix after a dash is shown as Oil. Html documents get the html mask
		// and bb documents get the editor mask.
		assertEquals("Oil", byId.get(1).maskInfo.displayName);
		assertEquals("obrorio.masks.Mask_content_htmlImpl", byId.get(1).maskInfo.className);
		assertEquals("obrorio.masks.Mask_content_editorImpl", byId.get(2).maskInfo.className);
		assertEquals("Engine/Oil", byId.get(2).contentCategory);

		// Categories form a tree. Brakes, with category Engine/Oil, sits under Engine and then
		// Oil, while Oil and Filters have no category and sit at the top; sorting puts Engine
		// first.
		Variation[] top = Variation.sortVariations(module.getContentVariations(golf(), 5, "test", passing, session, new Hashtable(), xml));
		assertEquals("[Engine, Filters, Oil]", Arrays.toString(Arrays.stream(top).map(v -> v.name).toArray()));
		Variation oil = ((Variation[])top[0].data)[0];
		Variation brakes = ((Variation[])oil.data)[0];
		assertEquals("Oil", oil.name);
		// A category node is not preselectable.
		assertFalse(top[0].preselectable);
		assertEquals("Brakes", brakes.getDataMask(session, new Hashtable(), xml).displayName);
		assertEquals("obrorio.masks.Mask_content_editorImpl", brakes.getDataMask(session, new Hashtable(), xml).className);
	}

	@Test
	void functionDocuments() throws Exception {
		session.languageID = 13;
		Application.FUNCTION_DOCUMENT[] docs = module.getContentDocuments(golf(), 5, "test", passing, session, new Hashtable(), xml);
		// Of the three content documents for this vehicle, two come back as function documents.
		assertEquals(2, docs.length);
		Application.DOCUMENT oil = docs[0].getDocument().getName().equals("[Oil]") ? docs[0].getDocument() : docs[1].getDocument();
		assertEquals(" |1", oil.getLink());
		assertEquals(Application.PROVIDER.OBRORIO_DATA, oil.getProvider());
		assertEquals("false", oil.getProperties("DISPLAY_IN_SEARCHRESULT")[0].getValue());
		PDMaskInformation info = module.getFunctionMaskInformation(oil, new Application.DOCUMENT[0], session, new Hashtable(), xml);
		// The function mask is the same mask info object held in the document's data. Its archive
		// is named after DOC_REC_ID 101.
		assertSame(((ContentDataHolder)oil.getData()).maskInfo, info);
		assertEquals("obrorio.masks.Mask_content_htmlImpl", info.className);
		assertTrue(shownZipPath(info).endsWith("/content_module/content/ALL/doc_101.zip"));
		// A null document gives null.
		assertNull(module.getFunctionMaskInformation(null, null, session, new Hashtable(), xml));

		// The link is a blank, a bar and the document id. This document has another name, id and
		// provider but the same link, and it counts as equal.
		Application.DOCUMENT same = app.new DOCUMENT("other", 2, " |1", 0, null);
		assertTrue(module.areDocumentsEqual(oil, same));
		assertFalse(module.areDocumentsEqual(oil, docs[0].getDocument() == oil ? docs[1].getDocument() : docs[0].getDocument()));

		// The content mask shows the bracketed name and a path built from the document id, with no
		// extension.
		PDMaskInformation content = module.getContentMaskInformation(oil, session, new Hashtable(), xml);
		assertEquals("[Oil]", content.displayName);
		assertEquals(exportDir + "/content_module/content/ALL/doc_1", shownZipPath(content));
	}

	/**
	 * Shows the mask into a fresh container and cuts the ZIP_PATH attribute out of its first VALUE
	 * block. 17 is the length of the text <ZIP_PATH value=" that precedes the value.
	 */
	static String shownZipPath(PDMaskInformation info) throws Exception {
		XMLDisplayPluginContainer out = new XMLDisplayPluginContainer();
		info.getMaskInstance("m", session, new Hashtable(), out).show(session, new Hashtable(), out);
		String value = out.getValues().get(0);
		return value.substring(value.indexOf("<ZIP_PATH value=\"") + 17, value.indexOf("\"/>", value.indexOf("<ZIP_PATH")));
	}
}
