/*
 * Runs each Parser file conversion on lines written into the scratch folder and compares the files
 * it writes, line by line. The cases cover renaming names to numbers, splitting edges by layer,
 * making edges symmetric and writing adjacency lists. They also cover reshaping dataset lines into
 * node,node,layer form and the helper checks on layers and timestamps.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The Parser calls that prepare the input files.
 */
public class ParserTest extends FolderFiles {

	@Test
	public void createNetsRenumbersAndSplitsByLayer() throws Exception {
		// Names are numbered from 1 in the order first seen, and layers the same way. Layer 1 is
		// written to layer0.txt.
		String in = write("text.txt", "anna,bruno,work", "bruno,carla,lunch", "anna,carla,work");
		ContainerFast co = Parser.createNets(in, dir() + "/ids.txt", dir() + "/", ",");
		assertEquals(List.of("1 2 1", "2 3 2", "1 3 1"), read("ids.txt"));
		assertEquals(List.of("1 2", "1 3"), read("layer0.txt"));
		assertEquals(List.of("2 3"), read("layer1.txt"));
		assertEquals(Integer.valueOf(3), co.getAl().get("carla"));

		in = write("num.txt", "5,7,x", "7,9,y");
		// Node ids are kept as given; only the layers are renumbered, so y's edge lands in
		// layer1.txt.
		Parser.createNetsMod(in, dir() + "/ids.txt", dir() + "/", ",");
		assertEquals(List.of("5 7 1", "7 9 2"), read("ids.txt"));
		assertEquals(List.of("7 9"), read("layer1.txt"));
	}

	@Test
	public void createSymmetricWritesBothDirectionsOnce() throws Exception {
		// The repeated "1 2" yields no extra lines. Order is not checked, since both sides are
		// compared as sets.
		Parser.createSymmetric(write("layer0.txt", "1 2", "2 3", "1 2"), dir() + "/symm.txt");
		List<String> out = read("symm.txt");
		assertEquals(4, out.size());
		assertEquals(new HashSet<>(List.of("1 2", "2 1", "2 3", "3 2")), new HashSet<>(out));
	}

	@Test
	public void createAdjListWritesNodeOrderAndLoneNodesAsThemselves() throws Exception {
		// Each line is read as source then target: node 1 collects 2 and 3, and node 3 collects 1
		// from "3 1".
		String in = write("symm.txt", "3 1", "1 2", "2 1", "1 3");
		double edges = Parser.createAdjList(in, dir() + "/adj0.txt", 4);
		assertEquals(List.of("2 3 ", "1 ", "1 ", "4"), read("adj0.txt"));
		// two edges, and the lone self entry counts half
		assertEquals(2.5, edges, 0);
	}

	@Test
	public void datasetsBecomeEdgeLines() throws Exception {
		// Each line starts with the source and ends with the targets, and the second value is not
		// written. The layer is the file index plus one.
		write("layer0.txt", "1 0 3 4");
		write("layer1.txt", "2 0 5");
		Parser.createGraphAirNet(dir(), 2);
		assertEquals(List.of("1,3,1", "1,4,1", "2,5,2"), read("graphTot.txt"));

		// The first value of the input line becomes the layer, written last.
		Parser.createGraphHiggsTwitter(dir() + "/higgs.txt", write("h.txt", "2 5 6"));
		assertEquals(List.of("5,6,2"), read("higgs.txt"));

		// 31536000 s is 1 Jan 1971 00:00 UTC; 31528800 s is 22:00 UTC the day before, 1971 in GMT+2
		Parser.createGraphDBLP(dir(), write("d.txt", "1 2 x 61", "3 4 x 31528800", "5 6 x 61"));
		assertEquals(List.of("1,2,1,1970", "3,4,2,1971", "5,6,1,1970"), read("graphTot.txt"));
	}

	@Test
	public void verifySingletonFindsTheNodeAloneInEveryLayer() throws Exception {
		write("adj0.txt", "2", "1", "4", "3", "6", "5", "7", "8");
		write("adj1.txt", "2", "1", "4", "3", "6", "5", "8", "7");
		write("adj2.txt", "3", "4", "1", "2", "6", "5", "8", "7");
		// nodes 7 and 8 are alone in layer 0 only
		assertEquals(-1, Parser.verifySingleton(dir(), 8, 3));

		write("adj0.txt", "3", "2", "1", "4");
		write("adj1.txt", "4", "2", "4", "1 3");
		// Node 2 lists only itself in both layers, and the call returns 1.
		assertEquals(1, Parser.verifySingleton(dir(), 4, 2));
	}

	@Test
	public void checkDBLPKeepsLayersOfAtMostAThousandEdges() throws Exception {
		// The first file has 2000 lines and is kept, as index 0; the second has 2002 and is left
		// out.
		List<String> big = new ArrayList<>();
		for (int i = 0; i < 2002; i++)
			big.add(i + " " + (i + 1));
		write("layer_symm0.txt", big.subList(0, 2000).toArray(new String[0]));
		write("layer_symm1.txt", big.toArray(new String[0]));
		assertEquals(List.of(0), Parser.checkDBLP(dir() + "/", 2));
	}

	@Test
	public void parseDBLPNumbersTheLinesAfterTheHeader() throws Exception {
		// The header is skipped and the remaining lines are numbered from 1. The first and third
		// values of each line are written with that number.
		Parser.parseDBLP(write("dblp.txt", "header", "7 x 9 y", "3 z", "4 w 8"), dir() + "/out.txt");
		assertEquals(List.of("1 7", "1 9", "2 3", "3 4", "3 8"), read("out.txt"));
	}

	@Test
	public void timestampsBecomeItalianDatesInGmtPlusTwo() throws Exception {
		// Timestamp 61 s is 00:01:01 UTC, which is shown as 02:01:01 in +0200 with Italian day and
		// month names.
		Parser.convertTimestampToDate(write("ts.txt", "1 2 x 61"), dir() + "/dates.txt");
		assertEquals(List.of("1 2 gio, 1 gen 1970 02:01:01 +0200"), read("dates.txt"));
		assertTrue(Parser.testTimestamp(dir() + "/dates.txt"));

		Parser.convertTimestampToDate(write("ts.txt", "1 2 x 61", "3 4 x 3661"), dir() + "/dates.txt");
		assertFalse(Parser.testTimestamp(dir() + "/dates.txt"));
	}
}
