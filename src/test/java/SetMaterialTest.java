/*
 * Builds an XML input file from name and value pairs, runs SetMaterialExample on it and checks the
 * text the terminals print. run fills every body field and all seventeen material slots, so each
 * test names only the elements it cares about. run swaps System.out for the printed buffer for one
 * call and puts it back afterwards. entry rebuilds one expected dataArray block in the printer's
 * indented layout, so the assertions compare exact text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Feeds messages to SET_MATERIAL through SetMaterialExample and reads what its terminals print.
 */
public class SetMaterialTest {

	private static final String[] BODY = { "billerCode", "RMPAD1", "RMPAD2", "RMNAME", "RMADD1", "RMADD2", "TLBFIL",
			"TLBDS1", "TLBDS2", "RMPAD3" };

	/**
	 * A fresh folder for each test, so newFile can make input.xml once per test; a second run in
	 * one test would fail there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance per test, so this buffer starts empty; the last test reads it
	 * directly.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	/**
	 * Runs the example on a message whose named fields hold the given values, all others empty; a
	 * null value leaves that element out. Returns what the terminals printed.
	 */
	private String run(String... fields) throws Exception {
		// fields alternate name, value; element looks up a name and takes the entry after it.
		List<String> given = Arrays.asList(fields);
		StringBuilder xml = new StringBuilder("<data><body>");
		for (String name : BODY) {
			element(xml, name, given);
		}
		xml.append("</body><materialList>");
		for (int m = 1; m <= 17; m++) {
			element(xml, "material_" + m, given);
		}
		xml.append("</materialList></data>");
		File file = folder.newFile("input.xml");
		FileOutputStream stream = new FileOutputStream(file);
		stream.write(xml.toString().getBytes("UTF-8"));
		stream.close();
		// Restoring in finally keeps an exception from main from leaving System.out pointed at the
		// buffer.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			SetMaterialExample.main(new String[] { file.getPath() });
		} finally {
			System.setOut(stdout);
		}
		return printed.toString("UTF-8");
	}

	private static void element(StringBuilder xml, String name, List<String> given) {
		int at = given.indexOf(name);
		// An unnamed element gets empty text; a name paired with null is skipped, so the element
		// is absent.
		String value = at < 0 ? "" : given.get(at + 1);
		if (value != null) {
			xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
		}
	}

	/**
	 * Two spaces of indent for the block and four for its leaves, matching the printer below
	 * LocalEnvironment.
	 */
	private static String entry(String material, String trip, String qty, String requested, String confirmed) {
		return "  <dataArray>\n    <Material>" + material + "</Material>\n    <Trip>" + trip + "</Trip>\n"
				+ "    <Qty_per_trip>" + qty + "</Qty_per_trip>\n    <UOM></UOM>\n    <Transporter></Transporter>\n"
				+ "    <Confirmed_Qty></Confirmed_Qty>\n    <Requested_Delivery_Date>" + requested
				+ "</Requested_Delivery_Date>\n    <Confirm_Delivery_date>" + confirmed
				+ "</Confirm_Delivery_date>\n  </dataArray>\n";
	}

	@Test
	public void mapsEntriesOfTwoFieldsToDataArraysAndLeavesThroughOut() throws Exception {
		// The test expects the two groups in RMPAD1 to pair with material_1 and material_2, e.g.
		// trip 5, quantity 120, date 15032024.
		String printed = run("RMPAD1", "001005000120150324002010000250160324", "material_1", "MAT-1", "material_2", "MAT-2",
				"RMADD1", "003002000040010424004004000015020424", "material_7", "MAT-7", "material_8", "MAT-8");

		assertTrue(printed, printed.startsWith("out\n<LocalEnvironment>\n" + entry("MAT-1", "5", "120", "15032024", "")
				+ entry("MAT-2", "10", "250", "16032024", "")));
		assertTrue(printed, printed.contains(entry("MAT-7", "2", "40", "01042024", "")
				+ entry("MAT-8", "4", "15", "02042024", "")));
		assertTrue(printed, printed.endsWith("  <totalData>\n    <dataCount>7</dataCount>\n  </totalData>\n</LocalEnvironment>\n"));
	}

	@Test
	public void billerCode0003ConfirmsTheDateInsteadOfRequestingIt() throws Exception {
		String printed = run("billerCode", "0003", "RMPAD1", "001005000120150324", "material_1", "MAT-1");

		assertTrue(printed, printed.startsWith("out\n<LocalEnvironment>\n" + entry("MAT-1", "5", "120", "", "15032024")));
	}

	@Test
	public void fieldsWithBadDatesLeaveOnceThroughFailureAfterTheLaterGroupsRun() throws Exception {
		String printed = run("RMPAD1", "001005000120ab0324", "material_1", "MAT-1",
				"RMPAD2", "001007000300150324", "material_3", "MAT-3", "RMNAME", "001005000120ab0325", "material_5", "MAT-5");

		// The text of the ParseException that SimpleDateFormat throws for an unparseable date.
		String error = "  <ERROR_MESSAGE>\n    <ERROR_MESSAGE>Unparseable date: \"ab0324\"</ERROR_MESSAGE>\n  </ERROR_MESSAGE>\n";
		assertTrue(printed, printed.startsWith("failure\n<LocalEnvironment>\n" + error
				+ entry("MAT-3", "7", "300", "15032024", "")));
		assertTrue(printed, printed.contains("Unparseable date: \"ab0325\""));
		// "</LocalEnvironment>\n" is 20 characters, so the first closing tag ends the output: only
		// one propagation printed.
		assertEquals(printed, printed.indexOf("</LocalEnvironment>\n") + 20, printed.length());
	}

	@Test
	public void aLongFieldWithOneMaterialGivesOneEntry() throws Exception {
		String printed = run("RMPAD3", "001005000120150324002010000250160324", "material_17", "MAT-17");

		assertTrue(printed, printed.contains(entry("MAT-17", "5", "120", "15032024", "")));
		// The first and last index match only if MAT-17 appears exactly once.
		assertEquals(printed, printed.indexOf("MAT-17"), printed.lastIndexOf("MAT-17"));
	}

	@Test
	public void aMissingElementLeavesEvaluateAndNothingReachesOut() throws Exception {
		try {
			run("material_17", null);
			fail("evaluate should throw");
		} catch (NullPointerException expected) {
			assertEquals("", printed.toString("UTF-8"));
		}
	}
}
