/*
 * Checks the modularity and cluster-statistic routines of Consensus, TestModularity and Silhouette
 * against numbers worked out by hand. Before each test, two adjacency layers and a consensus file
 * are written into the scratch folder. Each test then reads them back through the library, either
 * straight from the files or from a lower structure built by hand that mirrors layer 0. Both
 * routes must give the same modularity.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * Modularity and cluster statistics on a path 1-2-3-4 (layer 0, node 5 alone; layer 1 holds 1-2
 * alone) with the consensus {1,2} {3,4} {5}: in layer 0, modularity 1/6 by hand.
 */
public class ModularityTest extends FolderFiles {

	/**
	 * Labels must match consensus.txt line by line, one line per node in node order.
	 */
	private final int[] C = { 1, 1, 3, 3, 5 };

	@Before
	public void writeFolder() throws Exception {
		// Line i lists the neighbours of node i; node 5 lists only itself, so it has no edge to
		// another node.
		write("adj0.txt", "2", "1 3", "2 4", "3", "5");
		write("adj1.txt", "2", "1", "3", "4", "5");
		write("consensus.txt", "1", "1", "3", "3", "5");
	}

	@Test
	public void multilayerModularityOfTheConsensus() throws Exception {
		// The layer count is 1, so only adj0.txt is read.
		double nEdges = TestModularity.computeNEdges(dir(), 1);
		assertEquals(6.0, nEdges, 0);
		int[] cons = Consensus.getConsensus(5, dir());
		assertArrayEquals(C, cons);
		assertArrayEquals(C, TestModularity.getConsensus(5, dir() + "/consensus.txt"));
		// In the path, each cluster holds one edge and has degree 3.
		assertEquals(1.0 / 6, Consensus.computeModularity(cons, 1, dir(), nEdges), 1e-12);
	}

	/**
	 * Mirrors layer 0 as layer 1 of a lower structure: 1-2 and 3-4 are internal pairs in both
	 * directions, and 2-3 is an external pair in both directions.
	 */
	private HashMap<Pair, LowerElement> lower() {
		HashMap<Pair, LowerElement> hm = new HashMap<>();
		for (int[] p : new int[][] { { 1, 2 }, { 2, 1 }, { 3, 4 }, { 4, 3 } })
			hm.put(new Pair(p[0], p[1]), new LowerElement(1, new ArrayList<>(List.of(1))));
		for (int[] p : new int[][] { { 2, 3 }, { 3, 2 } }) {
			LowerElement le = new LowerElement();
			le.addLayer_ext(1);
			hm.put(new Pair(p[0], p[1]), le);
		}
		return hm;
	}

	@Test
	public void modularityOverTheLowerStructure() {
		HashSet<Integer> hs = new HashSet<>(Set.of(1));
		Tuple t = Consensus.computeModularityMod(C, hs, Silhouette.createAdjStructureLower(lower(), 1), 6);
		assertEquals(1.0 / 6, t.getQ(), 1e-12);
		// cluster degrees by label, whatever node carries it
		t = Consensus.computeModularityMod(new int[] { 2, 2, 1, 1, 3 }, hs, Silhouette.createAdjStructureLower(lower(), 1), 6);
		// Node 5 is in no pair, so label 3 gets degree 0; the rows follow label order, not node
		// order.
		assertArrayEquals(new double[] { 3, 3, 0 }, t.getd_LC()[0], 0);

		// Q = Dint/dv - D2/dv²: 4/6 - (3² + 3²)/36
		t = Consensus.computeModularityModComm(C, hs, Consensus.addLower(lower(), C, 1),
				Consensus.addLower_ext(lower(), C, 1), 0);
		// dv counts all six directed pairs, internal and external, while Dint counts only the four
		// internal ones.
		assertEquals(6.0, t.getdv(), 0);
		assertEquals(4.0, t.getDint_LC(), 0);
		assertEquals(18.0, t.getD2_LC(), 0);
		assertEquals(1.0 / 6, t.getQ(), 1e-12);
	}

	@Test
	public void clusterStatistics() throws Exception {
		// Cluster 1 gets 4 because 1-2 is in both layers. The self line of node 5 adds nothing,
		// and cl.txt writes no line for it.
		HashMap<Integer, Integer> edges = Consensus.edgesPerCluster(C, dir(), 2, dir());
		assertEquals(Map.of(1, 4, 3, 2, 5, 0), edges);
		assertEquals(List.of("1,1,2,1", "1,2,1,1", "3,3,4,1", "3,4,3,1", "1,1,2,2", "1,2,1,2"), read("cl.txt"));

		// Each fraction is a cluster's edges in one layer over its total: cluster 1 gives 2/4 =
		// 0.5 in each layer. Cluster 5, with no edges, gives 0.0.
		Consensus.fracEdgesPerLayerText(C, edges, dir(), 2, dir() + "/frac.txt");
		assertEquals(List.of("1,1,0.5", "1,3,1.0", "1,5,0.0", "2,1,0.5", "2,3,0.0", "2,5,0.0"), read("frac.txt"));

		Consensus.extEdgesPerClusterPerLayer(C, dir(), 2, dir());
		// Only 2-3, in the first layer, joins two clusters, so one line is written for each of its
		// ends.
		assertEquals(List.of("2,1,1,1", "3,1,1,3"), read("extEdges.txt"));
	}

	@Test
	public void consensusAndLayersReadBack() {
		HashMap<Integer, ArrayList<Integer>> cc = Silhouette.createCC(dir());
		assertEquals(Map.of(1, List.of(1, 2), 3, List.of(3, 4), 5, List.of(5)), cc);
		// The list is indexed from layer 0, and each node maps to its neighbour set.
		ArrayList<HashMap<Integer, HashSet<Integer>>> adj = Silhouette.createAdjStructure(dir(), 2);
		assertEquals(Set.of(1, 3), adj.get(0).get(2));
		assertEquals(Set.of(5), adj.get(1).get(5));
	}

	@Test
	public void readersKeepWhatTheyReadOfAShortOrMissingFile() throws Exception {
		// Reading stops at the line that is not a number, and the nodes after it keep label 0.
		write("consensus.txt", "1", "1", "x");
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0 }, Consensus.getConsensus(5, dir()));
		assertEquals(Map.of(1, List.of(1, 2)), Silhouette.createCC(dir()));
		assertArrayEquals(new int[5], TestModularity.getConsensus(5, dir() + "/none.txt"));
		assertTrue(Silhouette.createCC(dir() + "/none").isEmpty());
		// a layer that cannot be read stays empty in its place
		new File(dir(), "adj0.txt").delete();
		ArrayList<HashMap<Integer, HashSet<Integer>>> adj = Silhouette.createAdjStructure(dir(), 2);
		assertTrue(adj.get(0).isEmpty());
		assertEquals(Set.of(5), adj.get(1).get(5));
	}
}
