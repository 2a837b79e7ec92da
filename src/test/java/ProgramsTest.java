import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

/**
 * The three programs, started through main on a scratch copy of sample/ (3 layers, 10 nodes).
 */
public class ProgramsTest extends FolderFiles {

	@Before
	public void copySample() throws Exception {
		Consensus.nEdges = 0;
		try (Stream<Path> files = Files.list(Paths.get("sample"))) {
			for (Path p : files.collect(Collectors.toList()))
				Files.copy(p, Paths.get(dir(), p.getFileName().toString()));
		}
	}

	@Test
	public void generateUpperWritesTheConsensus() throws Exception {
		generateUpper.main(new String[] { "3", "10", "0.5", dir() });
		// anna..dario share a class with a neighbour in 2 of 3 layers; elena in at most 1
		assertEquals(List.of("1", "1", "1", "1", "5", "6", "6", "6", "6", "6"), read("consensus.txt"));
	}

	@Test
	public void generateLowerWritesTheConsensusAndTheLowerGraph() throws Exception {
		generateLower.main(new String[] { "3", "10", "0.5", dir() });
		assertEquals(List.of("1", "1", "1", "1", "5", "6", "6", "6", "6", "6"), read("consensus.txt"));
		List<String> graph = read("lowerGraph.txt");
		assertEquals(44, graph.size());
		// a pair above theta keeps its internal layers, one across clusters its external ones
		assertTrue(graph.containsAll(List.of("1,2,1", "1,2,2", "1,5,3", "5,6,1", "2,6,3")));
		// anna-elena and elena-marta share a class in one layer only, across clusters: dropped there
		assertFalse(graph.contains("1,5,2"));
		assertFalse(graph.contains("5,10,3"));
	}

	@Test
	public void generateGreedyWritesItsFilesUnderTheta() throws Exception {
		new File(dir(), "0.5").mkdir();
		generateGreedy.main(new String[] { "3", "10", "0.5", dir() });
		assertEquals(0.0, Consensus.nEdges, 0);
		assertEquals(List.of("1", "1", "1", "1", "5", "6", "6", "6", "6", "6"), read("0.5/consensus.txt"));
		// the lower structure starts at 0.6519; the greedy keeps only moves that raise it
		assertEquals(0.7835538752362949, Double.parseDouble(read("0.5/modularity.txt").get(0)), 1e-12);
		List<String> graph = read("0.5/graphGreedy.txt");
		assertEquals(46, graph.size());
		// bruno-carla added from the upper graph at work, elena-anna removed on facebook
		assertTrue(graph.containsAll(List.of("2,3,1", "3,2,1", "1,2,1", "6,9,3")));
		assertFalse(graph.contains("1,5,3"));
	}

	@Test
	public void generateGreedyWithAMissingArgumentThrowsBeforeWriting() {
		new File(dir(), "0.5").mkdir();
		try {
			generateGreedy.main(new String[] { "3", "10", "0.5" });
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals(0, new File(dir(), "0.5").list().length);
		}
	}
}
