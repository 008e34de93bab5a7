/*
 * Runs an export's content module and a thin-client view of it in one process, for an anchor and a
 * vehicle given on the command line. Settings from a classpath properties file become system
 * properties, with their paths moved into the export folder, before any module object is created.
 * A session and a vehicle document built from the remaining arguments go to the module, and its
 * sorted variation tree is printed. The first leaf's mask then writes its layout and values into
 * an XML container, and its controls are rebuilt from that XML on a MaskObject shown in a window.
 * With --print, the mask's print output updates the last control.
 */
import AppServer.basic.FileManager;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalPrintFunctionInterface;
import AppServer.interface_logic.Variation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import obrorio.application.WoWContentApplication;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdthinclient.displayplugin.DisplayObject;
import pdthinclient.displayplugin.MaskObject;

/**
 * Plays the application server and the thin client for the content module: finds the content of
 * an anchor for a vehicle in an export folder, prints the variation tree and shows the first
 * document in a window.
 *
 * Usage: ShowContent [--print] exportFolder anchorId [languageId] [MANUFACTURER=.. MODEL=.. YEAR=.. OTHER_PROPERTY=..]
 */
public class ShowContent {

	public static void main(String[] args) throws Exception {
		// The index a walks the arguments, and the optional --print flag moves it on by one;
		// "--print /exp 7" and "/exp 7" both give folder "/exp" and anchor 7.
		int a = 0;
		boolean print = args[a].equals("--print");
		if (print)
			a++;
		String exportFolder = args[a++];
		int anchorID = Integer.parseInt(args[a++]);

		// The module's settings, with their paths resolved against the export folder
		Properties settings = new Properties();
		InputStream in = ShowContent.class.getResourceAsStream("/obrorio_module.properties");
		settings.load(in);
		in.close();
		for (Enumeration e = settings.propertyNames(); e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			String value = settings.getProperty(key);
			// Only two kinds of setting change: a value "LOCALDB:data" under a key ending
			// ".objectname" becomes "LOCALDB:/exp/data", and a zip_path of "c.zip" becomes
			// "/exp/c.zip"; all others are copied as they are.
			if (key.endsWith(".objectname") && value.startsWith("LOCALDB:"))
				value = "LOCALDB:" + exportFolder + "/" + value.substring("LOCALDB:".length());
			else if (key.equals("obrorio_module.zip_path"))
				value = exportFolder + "/" + value;
			System.setProperty(key, value);
		}

		Application application = new Application();
		Session session = new Session();
		// Stays 13 unless a later argument without '=' replaces it.
		session.languageID = 13;
		session.addParam("fileManager", new FileManager());
		Application.MODEL model = application.new MODEL(0);
		Application.DOCUMENT vehicle = application.new DOCUMENT("vehicle", 0, "", Application.PROVIDER.AD_TD_CAR, application.new SYSTEM(0, model));
		for (; a < args.length; a++) {
			// Splits at the first '=', so "OTHER=a=b" gives name OTHER and value "a=b"; an
			// argument with no '=' must be an integer, or parseInt throws.
			int eq = args[a].indexOf('=');
			if (eq == -1) {
				session.languageID = Integer.parseInt(args[a]);
				continue;
			}
			String name = args[a].substring(0, eq);
			String value = args[a].substring(eq + 1);
			if (name.equals("MANUFACTURER"))
				vehicle.setManufacturerName(value);
			else if (name.equals("MODEL"))
				vehicle.setModelName(value);
			else if (name.equals("YEAR"))
				model.setSelectedProperty("YEAR", value);
			else
				vehicle.addProperty(0, name, value);
		}

		WoWContentApplication module = new WoWContentApplication();
		module.application = application;
		Hashtable params = new Hashtable();
		// The tree is sorted before it is walked, so the sorted order decides which leaf counts as
		// first.
		Variation[] variations = Variation.sortVariations(module.getContentVariations(vehicle, anchorID, "ShowContent", null, session, params, new XMLDisplayPluginContainer()));
		PDMaskInformation maskInfo = printVariations(variations, "", session, params, null);
		// Null means no variation in the tree had a data mask.
		if (maskInfo == null) {
			System.out.println("No content for anchor " + anchorID);
			return;
		}

		// The server's part: create the mask and let it write its layout and values
		XMLDisplayPluginContainer xmlContainer = new XMLDisplayPluginContainer();
		// The mask's show call fills xmlContainer with layout XML and value fragments that the
		// client part below reads.
		PDMaskEquivalent mask = maskInfo.getMaskInstance("content_1", session, params, xmlContainer);
		mask.show(session, params, xmlContainer);

		// The thin client's part: create the controls of the layout on a MaskObject
		MaskObject maskObject = new MaskObject(null, mask.getInstance());
		// The value fragments are joined under one VALUES root so that they parse as a single XML
		// document.
		Node values = parse("<VALUES>" + String.join("", xmlContainer.getValues()) + "</VALUES>");
		// Only the first layout is read; each CONTROL element names a DisplayObject class that is
		// built by reflection through its no-argument constructor.
		NodeList controls = ((Element)parse(xmlContainer.getMasks().get(0))).getElementsByTagName("CONTROL");
		// After the loop this holds the last control created, and that control is the one the
		// print path updates.
		DisplayObject control = null;
		for (int i = 0; i < controls.getLength(); i++) {
			Element element = (Element)controls.item(i);
			control = (DisplayObject)Class.forName(element.getAttribute("class")).getConstructor().newInstance();
			control.parent = maskObject;
			control.instanceName = element.getAttribute("name");
			control.addChild(element, values);
		}

		JFrame frame = new JFrame(maskInfo.displayName);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(maskObject.panel);
		frame.pack();
		frame.setVisible(true);

		if (print) {
			XMLDisplayPluginContainer printContainer = new XMLDisplayPluginContainer();
			((InternalPrintFunctionInterface)mask).print(session, params, printContainer);
			// The print output is wrapped the same way as the values above and given to the last
			// control only.
			control.updateValue(parse("<VALUES>" + String.join("", printContainer.getValues()) + "</VALUES>"));
		}
	}

	// Prints the tree and gives the mask of its first leaf.
	static PDMaskInformation printVariations(Variation[] variations, String indent, Session session, Hashtable params, PDMaskInformation first) throws Exception {
		// Walks depth first: a variation with a data mask is a leaf and prints with its class
		// name; any other prints with "/" and its data is treated as a child array, indented two
		// more spaces. The variable first carries the earliest leaf through the recursion, so for
		// A/ holding B and C both leaves print and B's mask is returned.
		for (int i = 0; i < variations.length; i++) {
			PDMaskInformation maskInfo = variations[i].getDataMask(session, params, new XMLDisplayPluginContainer());
			if (maskInfo != null) {
				System.out.println(indent + variations[i].name + "  (" + maskInfo.className + ")");
				if (first == null)
					first = maskInfo;
			}
			else {
				System.out.println(indent + variations[i].name + "/");
				first = printVariations((Variation[])variations[i].data, indent + "  ", session, params, first);
			}
		}
		return first;
	}

	static Node parse(String xml) throws Exception {
		// Returns the root element of the string, encoded as UTF-8; malformed XML throws.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}
}
