import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the consensus, on 4 nodes and 3 layers: 1-2 share a class in all three, 2-3 in
 * two, 1-3 (an edge of layer 1 only) and 3-4 in one.
 */
public class ConsensusRulesTest extends FolderFiles {

	@Before
	public void writeFolder() throws Exception {
		Consensus.nEdges = 0;
		write("adj0.txt", "2 3", "1 3", "2 1 4", "3");
		write("adj1.txt", "2", "1 3", "2 4", "3");
		write("adj2.txt", "2", "1 3", "2 4", "3");
		write("class0.txt", "1", "1", "1", "2");
		write("class1.txt", "1", "1", "1", "1");
		write("class2.txt", "1", "1", "2", "3");
	}

	@Test
	public void thresholdIsStrictAndLoneNodesKeepTheirOwnLabel() throws Exception {
		// 2-3 share a class in exactly 2/3 of the layers: they stay apart
		double theta = 2.0 / 3;
		assertArrayEquals(new int[] { 1, 1, 3, 4 }, Consensus.consensusCommunities(3, 4, theta, dir(), dir() + "/up.txt"));
		assertEquals(List.of("1", "1", "3", "4"), read("up.txt"));
		Consensus.consensusCommunitiesLower(3, 4, theta, dir(), dir() + "/low.txt");
		assertEquals(List.of("1", "1", "3", "4"), read("low.txt"));

		assertArrayEquals(new int[] { 1, 1, 1, 4 }, Consensus.consensusCommunities(3, 4, 0.5, dir(), dir() + "/up.txt"));
	}

	@Test
	public void lowerPruning() throws Exception {
		HashMap<Pair, LowerElement> hm = Consensus.consensusCommunitiesLower(3, 4, 0.5, dir(), dir() + "/low.txt");
		assertEquals(List.of("1", "1", "1", "4"), read("low.txt"));
		// above theta: only the internal layers stay (2-3 was external in layer 3)
		assertEquals(List.of(1, 2, 3), hm.get(new Pair(1, 2)).getLayer_int());
		assertEquals(List.of(1, 2), hm.get(new Pair(3, 2)).getLayer_int());
		assertTrue(hm.get(new Pair(2, 3)).getLayer_ext().isEmpty());
		// at or below theta inside one cluster: dropped
		assertNull(hm.get(new Pair(1, 3)));
		// at or below theta across clusters: only the external layers stay
		assertTrue(hm.get(new Pair(3, 4)).getLayer_int().isEmpty());
		assertEquals(List.of(1, 3), hm.get(new Pair(4, 3)).getLayer_ext());
		assertEquals(6, hm.size());
		assertEquals(Set.of(1, 2, 3), Consensus.getLayers(hm));
	}

	@Test
	public void nodesInNoPairGetASelfLineForEachLayer() throws Exception {
		HashMap<Pair, LowerElement> hm = new HashMap<>();
		hm.put(new Pair(1, 2), new LowerElement(1, new ArrayList<>(List.of(1))));
		LowerElement ext = new LowerElement();
		ext.addLayer_ext(3);
		hm.put(new Pair(2, 3), ext);
		Consensus.printLower(dir() + "/lower.txt", ",", hm, new HashSet<>(Set.of(1, 3)), 4);
		assertEquals(Set.of("1,2,1", "2,3,3", "4,4,1", "4,4,3"), new HashSet<>(read("lower.txt")));

		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> in = new HashMap<>();
		in.put(1, new HashMap<>());
		in.get(1).put(1, new HashSet<>(Set.of(new Pair(1, 2))));
		HashMap<Integer, HashMap<Integer, HashSet<Pair>>> out = new HashMap<>();
		out.put(3, new HashMap<>());
		out.get(3).put(1, new HashSet<>(Set.of(new Pair(2, 3))));
		Consensus.printGreedy(",", 4, dir() + "/", in, out);
		assertEquals(Set.of("1,2,1", "2,3,3", "4,4,1", "4,4,3"), new HashSet<>(read("graphGreedy.txt")));
	}

	private double greedy(int layers, int nodes, double theta) throws Exception {
		new File(dir(), "" + theta).mkdir();
		Consensus.consensusCommunitiesGreedy(layers, nodes, theta, dir());
		return Double.parseDouble(read(theta + "/modularity.txt").get(0));
	}

	@Test
	public void greedyAddsPairsToALayerWithNoLowerPair() throws Exception {
		// 1-2 and 3-4 share a class in layers 2 and 3; in layer 1, 1-2 is an edge across classes,
		// so that layer keeps no lower pair. Adding 1-2 there raises Q from 0.75 to 0.8.
		write("adj0.txt", "2", "1", "3", "4");
		write("class0.txt", "0", "1", "0", "0");
		write("class1.txt", "0", "0", "0", "0");
		write("class2.txt", "0", "0", "0", "0");
		write("adj1.txt", "2", "1", "4", "3");
		write("adj2.txt", "2", "1", "4", "3");
		assertEquals(0.8, greedy(3, 4, 0.5), 1e-12);
		assertTrue(read("0.5/graphGreedy.txt").containsAll(List.of("1,2,1", "2,1,1")));
	}

	@Test
	public void greedyStoresAnInsertedPairInBothDirections() throws Exception {
		// One layer: the clique 5-10, 1-4, 2-3, 3-4 (above theta, but the labels 1 and 2 were
		// given first) and the only external pair 1-11. Inserting 4-3 raises Q; cluster 2 had no
		// external pair to take 3-4.
		write("adj0.txt", "4 11", "3", "2 4", "1 3", "6 7 8 9 10", "5 7 8 9 10", "5 6 8 9 10", "5 6 7 9 10",
				"5 6 7 8 10", "5 6 7 8 9", "1 12", "11");
		write("class0.txt", "1", "1", "1", "1", "0", "0", "0", "0", "0", "0", "2", "2");
		// 36/40 - (4² + 3² + 30² + 3²)/40²
		assertEquals(0.31625, greedy(1, 12, 0.5), 1e-12);
		assertTrue(read("0.5/graphGreedy.txt").containsAll(List.of("4,3,1", "3,4,1")));
	}

	@Test
	public void greedyAppliesACombinedMoveOnce() throws Exception {
		// Clusters {1,3} and {2,4} beside the clique 5-9: in layer 1, 3-2 is a lower external pair
		// and 3-4 an upper one above theta. The chosen move swaps them, which leaves Q as it was.
		write("adj0.txt", "3", "3", "1 2 4", "3", "6 7 8 9", "5 7 8 9", "5 6 8 9", "5 6 7 9", "5 6 7 8");
		write("adj1.txt", "1", "4", "3", "2", "5", "6", "7", "8", "9");
		write("class0.txt", "0", "1", "0", "0", "2", "2", "2", "2", "2");
		write("class1.txt", "1", "0", "1", "0", "2", "2", "2", "2", "2");
		// 24/26 - (3² + 1² + 20² + 2²)/26²
		assertEquals(24.0 / 26 - 414.0 / 676, greedy(2, 9, 0.4), 1e-12);
		List<String> graph = read("0.4/graphGreedy.txt");
		assertTrue(graph.containsAll(List.of("3,4,1", "4,3,1")));
		assertFalse(graph.contains("3,2,1"));
	}

	@Test
	public void greedyCandidatesSortBestFirst() {
		ArrayList<Couples> cq = new ArrayList<>();
		for (double q : new double[] { 0.2, 0.5, 0.3 })
			cq.add(new Couples(1, q, false, false, new HashSet<>()));
		Collections.sort(cq);
		assertEquals(0.5, cq.get(0).getMod(), 0);
		assertEquals(0.2, cq.get(2).getMod(), 0);
	}
}
