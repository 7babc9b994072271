/*
 * Turns up to nine fixed-width body fields of an XMLNSC message into a flat list of material
 * entries in the local environment, then routes the whole input to one of two terminals. Each
 * field is paired with one or two names from materialList, and each 18-character entry in the
 * field becomes a dataArray element holding the material, trip, quantity per trip and a ddMMyyyy
 * delivery date whose slot depends on billerCode. The nine groups run one after another inside
 * evaluate, each in its own try, so a failure in one adds an ERROR_MESSAGE element and sets the
 * shared failed flag without stopping the groups after it. A shared dataCount is overwritten as
 * groups parse and is written last as totalData, just before propagation.
 */
import com.ibm.broker.javacompute.MbJavaComputeNode;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;

import java.text.SimpleDateFormat;

/**
 * Keeps no fields, so every value below is local to a single evaluate call and nothing carries
 * over from one message to the next.
 */
public class SET_MATERIAL extends MbJavaComputeNode {

	/**
	 * Called once per input message. Results are added as new children at the end of the local
	 * environment root, in group order, and then the same assembly is propagated through one
	 * terminal. The element reads sit outside each group's try, so an exception from one of them
	 * leaves evaluate with nothing propagated.
	 */
	public void evaluate(MbMessageAssembly assembly) throws MbException {
		// Normal path, taken only when no group set failed.
		MbOutputTerminal out = getOutputTerminal("out");
		// An input with a failing field group propagates here instead of out, once, after all
		// groups have run.
		MbOutputTerminal alt = getOutputTerminal("failure");
		
		// Values are read from the message tree, and every element this method builds is appended
		// to the local environment of the same assembly that is later propagated.
		MbMessage message = assembly.getMessage();
		MbMessage localEnviroment = assembly.getLocalEnvironment();
		
		// These holders keep only the last element created through them and are never read back;
		// objData2 and obj are reused by several groups.
		MbElement obj = null;
		MbElement objData = null;
		MbElement objData2 = null;
		MbElement obj2 = null;
		
		// Holds the zero-based material slot (material number minus one) most recently parsed.
		// Each group assigns its own numbers, so the final value comes from the last group whose
		// parsing got far enough, e.g. 16 when RMPAD3 parses with material_17 present.
		int dataCount = 0;
		// Set by any group's catch and never cleared; it alone decides the terminal at the end.
		boolean failed = false;
		
		// billerCode is read once here and used by all nine groups to decide which date element
		// receives the parsed date.
		String billerCode = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/billerCode").getValueAsString();
		// Group one: RMPAD1 with material_1 and material_2, slots 0 and 1.
		String data = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMPAD1").getValueAsString();
		String material_1 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_1").getValueAsString();
		String material_2 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_2").getValueAsString();
		
		// Any exception inside, from substring, date parsing or element creation, ends this
		// group's loop early; a dataArray already written on an earlier pass stays in the tree.
		try{
			
			int i = 0;
			int dataLength = 0;
			// each field holds one 18-character entry, or two when longer than 18 and the second
			// material is given
			if (data.trim().length() > 18 && material_2.length() > 0) {
				// Two entries need the field to reach 36 characters. A field whose trimmed length
				// is 19 to 35 still gets 2 here, and on the second pass the first entry is already
				// written before a substring from 21 onward throws and sends the group to its
				// catch.
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			// Runs once or twice, and each pass writes exactly one dataArray unless something
			// throws first.
			for (i = 0; i < dataLength; i++) {

				// Reset on every pass, so when a block below is skipped, null is what the
				// dataArray receives for that value.
				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				// entry layout: trip at 3-6, quantity per trip at 6-12, ddMMyy date at 12-18
				if (!material_1.equalsIgnoreCase("") || material_1.length() > 0) {
					// The test is true only when material_1 is non-empty; when it is empty nothing
					// is parsed, and Material, Trip, Qty_per_trip and the date go out as null.
					materialCode = material_1;
					// Leading zeros are stripped, e.g. "012" becomes "12", while "000" becomes an
					// empty string. The field must be at least 6 characters or substring throws.
					trip = data.substring(3, 6).replaceAll("^0*", "");
					// Same stripping over six characters, e.g. "000250" becomes "250".
					qtyTrip = data.substring(6, 12).replaceAll("^0*", "");
					// Reformats the six-digit date with a four-digit year, e.g. "150324" becomes
					// "15032024". The two-digit year is placed within 80 years before and 20 after
					// the moment the parser is created. Parsing is lenient by default, so "310224"
					// rolls over to "02032024", and non-digit text throws ParseException, which
					// reaches this group's catch.
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data.substring(12, 18)));
					// On the second pass this value is replaced by the block below, and in this
					// group it is overwritten again after the elements are built.
					dataCount = 0;
				}
				// The block above also runs when i is 1, and this block then replaces its values
				// with the second entry.
				if (i == 1) {
					// The second entry sits 18 characters after the first, so trip, quantity and
					// date are read at 21-24, 24-30 and 30-36.
					if (!material_2.equalsIgnoreCase("") || material_2.length() > 0) {
						materialCode = material_2;
						trip = data.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data.substring(30, 36)));
						// Set only when material_2 is non-empty, which the length test above
						// already required for a second pass.
						dataCount = 1;
					}

				}

				// The inner catch passes on only the message text in a new RuntimeException, which
				// the outer catch then records; the original exception type and its stack trace
				// are dropped.
				try {

					// Each entry becomes its own dataArray child of the local environment root, so
					// the list is a run of dataArray siblings in the order that groups and passes
					// ran.
					objData = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					// UOM, Transporter and Confirmed_Qty are written empty in every dataArray.
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					// The formatted date goes to exactly one of the two date elements:
					// Confirm_Delivery_date when billerCode equals "0003" exactly,
					// Requested_Delivery_Date otherwise, including when billerCode is null; the
					// other element is left empty.
					if ("0003".equals(billerCode)) {
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}
					
					// In this group the final value is the pass index, 0 or 1, whatever the blocks
					// above assigned.
					dataCount = i;
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// The ERROR_MESSAGE wrapper is appended after any dataArray this group already wrote,
			// and its child of the same name holds the exception message.
			objData = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			objData.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			// Processing does not stop here. The next group still runs, and at the end the
			// input leaves through failure instead of out, with every dataArray and ERROR_MESSAGE.
			failed = true;

			// Only prints the stack trace of a new exception that carries the same message; it is
			// caught at once and does not change the flow.
			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Group two: RMPAD2 with material_3 and material_4, slots 2 and 3. These reads also sit
		// outside any try, so an exception here ends evaluate even after group one succeeded.
		String data2 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMPAD2").getValueAsString();
		String material_3 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_3").getValueAsString();
		String material_4 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_4").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// The count depends only on the field length and material_4; an empty material_3 does
			// not reduce it.
			if (data2.trim().length() > 18 && material_4.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				// When material_3 is empty but a second pass runs, the first pass writes a
				// dataArray of nulls and the second still writes material_4's entry.
				if (!material_3.equalsIgnoreCase("") || material_3.length() > 0) {
					materialCode = material_3;
					trip = data2.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data2.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data2.substring(12, 18)));
					// Unlike group one, nothing resets dataCount to the pass index afterwards, so
					// it stays at 2 or 3 as set by these blocks.
					dataCount = 2;

				}
				// The first block has already run on this pass; this one replaces all four values
				// with the second entry.
				if (i == 1) {
					if (!material_4.equalsIgnoreCase("") || material_4.length() > 0) {
						materialCode = material_4;
						trip = data2.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data2.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data2.substring(30, 36)));
						dataCount = 3;

					}

				}

				try {

					// Same child layout as group one; objData2 serves as the holder from here to
					// the last group.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Same recovery as group one: record the message, mark the input as failed, then go on
			// with RMNAME.
			objData2 = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				// Prints a stack trace only; nothing is rethrown past this point.
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Group three: RMNAME with material_5 and material_6, slots 4 and 5.
		String data3 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMNAME").getValueAsString();
		String material_5 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_5").getValueAsString();
		String material_6 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_6").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// RMNAME is cut with the same offsets as the other fields, so it needs digits at 3-18
			// (and at 21-36 for a second entry) for the date parse to succeed.
			if (data3.trim().length() > 18 && material_6.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				// When material_5 is empty, the first pass writes a dataArray of nulls.
				if (!material_5.equalsIgnoreCase("") || material_5.length() > 0) {
					materialCode = material_5;
					trip = data3.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data3.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data3.substring(12, 18)));
					// Assigned only after the date parses, so a failed parse leaves dataCount at
					// the value an earlier group set.
					dataCount = 4;

				}
				if (i == 1) {
					if (!material_6.equalsIgnoreCase("") || material_6.length() > 0) {
						materialCode = material_6;
						trip = data3.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data3.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data3.substring(30, 36)));
						// Slot 5, reached only on the second pass with material_6 present.
						dataCount = 5;

					}

				}

				try {

					// Builds this group's dataArray; the holder is shared with the other groups
					// and is never read afterwards.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// From this group on, the catch appends through obj rather than the group's own
			// holder; the resulting tree is the same.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			// Later groups still run after this.
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Group four: RMADD1 with material_7 and material_8, slots 6 and 7.
		String data4 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMADD1").getValueAsString();
		String material_7 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_7").getValueAsString();
		String material_8 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_8").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// e.g. a 36-character RMADD1 with material_8 set gives two passes and two dataArray
			// elements; with material_8 empty only the first 18 characters are read.
			if (data4.trim().length() > 18 && material_8.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				if (!material_7.equalsIgnoreCase("") || material_7.length() > 0) {
					materialCode = material_7;
					trip = data4.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data4.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data4.substring(12, 18)));
					// Slot 6 for material_7's entry.
					dataCount = 6;

				}
				if (i == 1) {
					if (!material_8.equalsIgnoreCase("") || material_8.length() > 0) {
						materialCode = material_8;
						// Second-entry offsets repeat the first ones plus 18.
						trip = data4.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data4.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data4.substring(30, 36)));
						// Slot 7, set only on the second pass.
						dataCount = 7;

					}

				}

				try {

					// Appended after every element from earlier groups, keeping the overall order.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Records this group's failure; the groups from RMADD2 onward still run.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Group five: RMADD2 with material_9 and material_10, slots 8 and 9.
		String data5 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMADD2").getValueAsString();
		String material_9 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_9").getValueAsString();
		String material_10 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_10").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// Two passes only when the trimmed field is longer than 18 characters and material_10
			// is non-empty.
			if (data5.trim().length() > 18 && material_10.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				if (!material_9.equalsIgnoreCase("") || material_9.length() > 0) {
					materialCode = material_9;
					trip = data5.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data5.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data5.substring(12, 18)));
					// Slot 8; only a successful date parse gets this far.
					dataCount = 8;

				}
				if (i == 1) {
					if (!material_10.equalsIgnoreCase("") || material_10.length() > 0) {
						materialCode = material_10;
						trip = data5.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data5.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data5.substring(30, 36)));
						// Slot 9, for material_10's entry.
						dataCount = 9;

					}

				}

				try {

					// One dataArray per pass, as in every group.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Adds the error record after this group's entries and marks the input as failed.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}		
		
		// Group six: TLBFIL with material_11 and material_12, slots 10 and 11.
		String data6 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/TLBFIL").getValueAsString();
		String material_11 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_11").getValueAsString();
		String material_12 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_12").getValueAsString();
			
		try {

			int i = 0;
			int dataLength = 0;
			// Two passes need both a trimmed length over 18 and a non-empty material_12.
			if (data6.trim().length() > 18 && material_12.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				if (!material_11.equalsIgnoreCase("") || material_11.length() > 0) {
					materialCode = material_11;
					trip = data6.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data6.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data6.substring(12, 18)));
					// Slot 10 for material_11's entry.
					dataCount = 10;

				}
				if (i == 1) {
					if (!material_12.equalsIgnoreCase("") || material_12.length() > 0) {
						materialCode = material_12;
						trip = data6.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data6.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data6.substring(30, 36)));
						// Slot 11, for the second entry.
						dataCount = 11;

					}

				}

				try {

					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					// billerCode "0003" moves the date into Confirm_Delivery_date, as in every
					// group.
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// A failure here adds one ERROR_MESSAGE; the TLBDS1 group still follows.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}				
		
		// Group seven: TLBDS1 with material_13 and material_14, slots 12 and 13.
		String data7 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/TLBDS1").getValueAsString();
		String material_13 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_13").getValueAsString();
		String material_14 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_14").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// Same length and material test as the other two-entry groups, here using material_14.
			if (data7.trim().length() > 18 && material_14.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				if (!material_13.equalsIgnoreCase("") || material_13.length() > 0) {
					materialCode = material_13;
					trip = data7.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data7.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data7.substring(12, 18)));
					// Slot 12 for material_13's entry.
					dataCount = 12;

				}
				if (i == 1) {
					if (!material_14.equalsIgnoreCase("") || material_14.length() > 0) {
						materialCode = material_14;
						trip = data7.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data7.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data7.substring(30, 36)));
						// Slot 13, for the second entry.
						dataCount = 13;

					}

				}

				try {

					// Each pass appends a new dataArray; nothing is replaced.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}
					
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Records the message and sets failed; TLBDS2 is processed next.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}				

		// Group eight: TLBDS2 with material_15 and material_16, slots 14 and 15.
		String data8 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/TLBDS2").getValueAsString();
		String material_15 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_15").getValueAsString();
		String material_16 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_16").getValueAsString();

		try {

			int i = 0;
			int dataLength = 0;
			// A second pass needs material_16 and a trimmed field longer than 18 characters.
			if (data8.trim().length() > 18 && material_16.length() > 0) {
				dataLength = 2;
			} else {
				dataLength = 1;
			}

			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				if (!material_15.equalsIgnoreCase("") || material_15.length() > 0) {
					materialCode = material_15;
					trip = data8.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data8.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data8.substring(12, 18)));
					// Slot 14 for material_15's entry.
					dataCount = 14;

				}
				if (i == 1) {
					if (!material_16.equalsIgnoreCase("") || material_16.length() > 0) {
						materialCode = material_16;
						trip = data8.substring(21, 24).replaceAll("^0*", "");
						qtyTrip = data8.substring(24, 30).replaceAll("^0*", "");
						requestDate = new SimpleDateFormat("ddMMyyyy")
								.format(new SimpleDateFormat("ddMMyy").parse(data8.substring(30, 36)));
						// Slot 15; when RMPAD3 does not parse afterwards, this value reaches
						// totalData.
						dataCount = 15;

					}

				}

				try {

					// Same layout as every other dataArray.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}

				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Records this group's failure before the last group runs.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}						

		// Group nine: RMPAD3 with only material_17, slot 16; no partner material is read for this
		// field.
		String data9 = message.getRootElement().getFirstElementByPath("XMLNSC/data/body/RMPAD3").getValueAsString();
		String material_17 = message.getRootElement().getFirstElementByPath("XMLNSC/data/materialList/material_17").getValueAsString();
		
		try {

			int i = 0;
			int dataLength = 0;
			// Only material_17 belongs to this field, so it gives one entry even when RMPAD3 is
			// longer than 18.
			if (data9.trim().length() > 18) {
				dataLength = 1;
			} else {
				dataLength = 1;
			}

			// Exactly one pass, and there is no second-entry block, so characters past position 18
			// are never read.
			for (i = 0; i < dataLength; i++) {

				String materialCode = null;
				String trip = null;
				String qtyTrip = null;
				String requestDate = null;

				// When material_17 is empty, a dataArray of nulls is still written and dataCount
				// keeps the value of an earlier group.
				if (!material_17.equalsIgnoreCase("") || material_17.length() > 0) {
					materialCode = material_17;
					trip = data9.substring(3, 6).replaceAll("^0*", "");
					qtyTrip = data9.substring(6, 12).replaceAll("^0*", "");
					requestDate = new SimpleDateFormat("ddMMyyyy")
							.format(new SimpleDateFormat("ddMMyy").parse(data9.substring(12, 18)));
					// This is the last assignment to dataCount, so a successful parse here makes
					// the final value 16 whatever earlier groups set; otherwise the latest earlier
					// assignment stands, e.g. 15 when TLBDS2 gave two entries.
					dataCount = 16;

				}

				try {

					// The last dataArray this method creates.
					objData2 = localEnviroment.getRootElement()
							.createElementAsLastChild(MbElement.TYPE_NAME, "dataArray", null);

					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Material", materialCode);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Trip", trip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Qty_per_trip", qtyTrip);
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UOM", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transporter", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirmed_Qty", "");
					if ("0003".equals(billerCode)) {
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", "");
					objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", requestDate);
					}
					else { 
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Requested_Delivery_Date", requestDate);
						objData2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Confirm_Delivery_date", "");
					}


				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		} catch (Exception e) {
			// A failure here still reaches the totalData step below.
			obj = localEnviroment.getRootElement()
					.createElementAsLastChild(MbElement.TYPE_NAME, "ERROR_MESSAGE", null);

			obj.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ERROR_MESSAGE", e.getMessage());
			failed = true;

			try {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}


		// totalData is appended after every dataArray and ERROR_MESSAGE, on both the success and
		// failure paths, so it is the last child this call adds.
		obj2 = localEnviroment.getRootElement()
				.createElementAsLastChild(MbElement.TYPE_NAME, "totalData", null);

		// Passed as an int rather than a String; the value is the last slot number assigned, not a
		// count of dataArray elements.
		obj2.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "dataCount", dataCount);
		
		// Unless one of the element reads throws, this is always reached, and the input leaves
		// through exactly one terminal.
		if (failed) {
			// The failure terminal receives the whole assembly, including the entries that did
			// parse.
			alt.propagate(assembly);
		} else {
			// Reached only when every group completed without an exception.
			out.propagate(assembly);
		}
	}

}
