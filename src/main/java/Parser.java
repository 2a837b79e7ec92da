/*
 * Converts raw multilayer edge lists into the text formats read elsewhere: numbered node and layer
 * maps, translated edge files, per-layer edge files, symmetric edge sets, adjacency lists and
 * comma-separated whole-graph files. createNets and createNetsMod chain a retrieve method with
 * printEdgesText and then split the translated file by layer, so the retrieve step must supply the
 * maps first. createAdjList writes one line per node, which is the layout verifySingleton checks.
 * All methods are static and share no state; most catch their own exceptions and print or ignore
 * them instead of throwing.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class for parsing files
 * 
 *
 */
public class Parser {

	/**
	 * For every input line after the first, writes the tokens at odd positions (first, third,
	 * fifth...) on their own lines, each prefixed by a line counter starting at 1. For example,
	 * the second input line "a b c d" gives "1 a" and "1 c". Any read error is swallowed silently.
	 */
	public static void parseDBLP(String pathfile, String pathoutput) {

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(pathoutput));

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int conta = 1;

		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			// This read only discards the header line; the loop condition reads again before any
			// token is used.
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				String token = null;
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					pw.println(new StringBuilder().append(conta).append(" ")
							.append(token).toString());
					// Drops the token that follows each printed one, if there is one.
					if (st.hasMoreTokens())
						token = st.nextToken();
				}

				// The counter advances once per input line, not per printed token, so all tokens
				// from one line share its number.
				conta++;
			}
			br.close();
			pw.close();
		} catch (Exception e) {

		}

	}

	/**
	 * Sums, over the layer files pathfile/adj0.txt to adj(n_layer-1).txt, how many tokens each
	 * line holds; line k (counted from 0) belongs to node k+1. Returns the first 0-based node
	 * index whose total stays 0 across all layers, or -1 when every node has some entry. A file
	 * with more lines than nodes hits the array bound; that exception is printed and the rest of
	 * that layer is skipped.
	 */
	public static int verifySingleton(String pathfile, int nodes, int n_layer) {

		int count[] = new int[nodes];

		for (int i = 0; i < n_layer; i++) {
			System.out.println(new StringBuilder().append("Layer:").append(i)
					.toString());
			String path = new StringBuilder().append(pathfile).append("/adj")
					.append(i).append(".txt").toString();

			try {
				BufferedReader br = new BufferedReader(new FileReader(path));

				int node = 0;
				String line = null;
				while ((line = br.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line);
					String token = null;
					int conta = 0;
					while (st.hasMoreTokens()) {
						conta++;
						token = st.nextToken();
					}
					// A line holding only the node's own number, as createAdjList writes for a
					// node without neighbours, counts as nothing. For example, line index 2
					// reading "3" adds 0, while "3 7" adds 2.
					if (!((conta == 1) && (Integer.parseInt(token) == (node + 1)))) {
						count[node] += conta;
					}
					node++;

				}
				br.close();

			} catch (Exception e) {
				System.out.println(e);
			}
		}

		System.out.println(count.length);
		for (int i = 0; i < count.length; i++) {
			if (count[i] == 0)
				return i;
		}

		return -1;
	}

	/**
	 * Returns the indices of layers whose file pathfile+"layer_symm"+i+".txt" has at most 2000
	 * lines. pathfile is joined without a separator, so it needs its own trailing one. A layer
	 * whose file cannot be read is printed and left out.
	 */
	public static ArrayList<Integer> checkDBLP(String pathfile, int n_layer) {

		ArrayList<Integer> layers = new ArrayList<>();

		for (int i = 0; i < n_layer; i++) {
			System.out.println(new StringBuilder().append("Layer:").append(i)
					.toString());

			double contaRighe = 0;

			String path = new StringBuilder().append(pathfile).append("layer_symm")
					.append(i).append(".txt").toString();

			try {

				BufferedReader br = new BufferedReader(new FileReader(path));

				while ((br.readLine()) != null) {
					contaRighe++;
				}
				br.close();

				// Halving the line count gives the number of edges when each edge is listed in
				// both directions. For example, 2002 lines gives 1001, so that layer is dropped.
				if ((contaRighe / 2) <= 1000)
					layers.add(i);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return layers;
	}

	/**
	 * Rewrites lines of the form "node1 node2 x seconds" as "node1 node2 date". It skips the third
	 * token and formats the Unix seconds with Italian-locale weekday, day, month, year and time in
	 * the GMT+2 zone. Only IOException is caught, so a short or non-numeric line propagates its
	 * exception to the caller.
	 */
	public static void convertTimestampToDate(String pathfile, String pathfileout) {

		try {

			PrintWriter pw = new PrintWriter(new FileWriter(pathfileout));

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String thisLine = null;
			while ((thisLine = br.readLine()) != null) {

				StringTokenizer st = new StringTokenizer(thisLine, " ");
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				st.nextToken();
				String timestamp = st.nextToken();

				long unixSeconds = Long.parseLong(timestamp);
				// Date takes milliseconds, hence the factor of 1000.
				java.util.Date date = new java.util.Date(unixSeconds * 1000L);
				SimpleDateFormat sdf = new java.text.SimpleDateFormat(
						"EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.ITALIAN);
				sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+2"));
				String formattedDate = sdf.format(date);

				pw.println(new StringBuilder().append(node1).append(" ").append(node2)
						.append(" ").append(formattedDate).toString());
				pw.flush();

			}

			br.close();
			pw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks that every line written by convertTimestampToDate shows the same day number, month,
	 * time and zone as the four constants, ignoring year and weekday. Lines that differ are
	 * printed with their 1-based line number. An empty file returns true, since both counters stay
	 * 0.
	 */
	public static boolean testTimestamp(String pathfile) {

		String date1 = "02:01:01";
		String date2 = "1";
		String date3 = "gen";
		String date4 = "+0200";

		int contaLinee = 0;
		int contaUguali = 0;

		try {

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String thisLine = null;

			while ((thisLine = br.readLine()) != null) {

				// node1 node2 day, d mmm yyyy hh:mm:ss zone
				StringTokenizer st = new StringTokenizer(thisLine, " ");
				contaLinee++;
				// These three calls skip node1, node2 and the weekday; the year token after the
				// month is skipped further down.
				st.nextToken();
				st.nextToken();
				st.nextToken();
				String number = st.nextToken();
				String month = st.nextToken();
				st.nextToken();
				String hour = st.nextToken();
				String GTM = st.nextToken();

				if ((hour.equals(date1)) && (number.equals(date2))
						&& (month.equals(date3)) && (GTM.equals(date4)))
					contaUguali++;
				else {
					System.out.println(new StringBuilder().append(contaLinee)
							.append(" ").append(number).append(" ")
							.append(month).append(" ").append(hour).append(" ")
							.append(GTM).toString());
				}

			}
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		System.out.println(contaUguali);
		System.out.println(contaLinee);

		if (contaUguali == contaLinee)
			return true;
		else
			return false;

	}

	/**
	 * Numbers node labels and layer labels separately, from 1 upward in order of first appearance.
	 * For example, lines "a b x" and "b c y" give a=1, b=2, c=3 and x=1, y=2. Each line needs at
	 * least three tokens split on sep; on any failure the error is printed and the maps built so
	 * far are still returned.
	 */
	public static ContainerFast retrieveNodesText(String pathfile, String sep) {
		System.out.println("Sono in retrieve nodes");
		ContainerFast co = new ContainerFast();
		HashMap<String, Integer> al = new HashMap<>();
		HashMap<String, Integer> layers = new HashMap<>();
		int node_index = 1;
		int layer_index = 1;
		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String thisLine = null;
			int contaLine = 0;
			while ((thisLine = br.readLine()) != null) {
				System.out.println(contaLine);
				contaLine++;
				StringTokenizer st = new StringTokenizer(thisLine, sep);
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				String layer = st.nextToken();
				// Each endpoint is checked on its own, so a self-loop line "a a x" gives a only
				// one number.
				if (al.get(node1) == null) {
					al.put(node1, node_index);
					node_index++;
				}

				if (al.get(node2) == null) {
					al.put(node2, node_index);
					node_index++;
				}

				if (layers.get(layer) == null) {
					layers.put(layer, layer_index);
					layer_index++;
				}

			}
			br.close();

		} catch (Exception e) {
			System.out.println(e);
		}
		System.out.println("Retrieved node text");
		co.addContainer(al, layers);
		return co;
	}


	/**
	 * Same scan as retrieveNodesText, but each node label maps to its own integer value, so labels
	 * must parse as int. Layers still get 1-based numbers by first appearance. A non-numeric label
	 * ends the read, keeping the maps filled so far.
	 */
	public static ContainerFast retrieveNodesTextMod(String pathfile, String sep) {
		System.out.println("I am in retrieve nodes");
		ContainerFast co = new ContainerFast();
		HashMap<String, Integer> al = new HashMap<>();
		HashMap<String, Integer> layers = new HashMap<>();
		
		int layer_index = 1;
		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String thisLine = null;
			int contaLine = 0;
			while ((thisLine = br.readLine()) != null) {
				System.out.println(contaLine);
				contaLine++;
				StringTokenizer st = new StringTokenizer(thisLine, sep);
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				String layer = st.nextToken();
				System.out.println(layer);
				if (al.get(node1) == null) {
					al.put(node1, Integer.parseInt(node1));
					
				}

				if (al.get(node2) == null) {
					al.put(node2,Integer.parseInt(node2));
					
				}

				if (layers.get(layer) == null) {
					layers.put(layer, layer_index);
					layer_index++;
				}

			}
			br.close();

		} catch (Exception e) {
			System.out.println(e);
		}
		System.out.println("Retrieved node text");
		co.addContainer(al, layers);
		return co;
	}
	
	
	
	/**
	 * Re-reads the raw file and writes each edge as "nodeId nodeId layerId", space separated,
	 * using the maps in co. co should hold every label in that file; a label absent from the maps
	 * is written as null.
	 */
	public static void printEdgesText(ContainerFast co, String pathfileout,
			String pathfilexc,String sep) {

		int contarighe = 1;
		try {

			PrintWriter pw = new PrintWriter(new FileWriter(pathfileout));

			BufferedReader br = new BufferedReader(new FileReader(pathfilexc));

			String thisLine = null;
			while ((thisLine = br.readLine()) != null) {
				System.out.println(contarighe);
				contarighe++;

				StringTokenizer st = new StringTokenizer(thisLine, sep);
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				String layer = st.nextToken();

				pw.print(co.getAl().get(node1) + " ");
				pw.print(co.getAl().get(node2) + " ");
				pw.println(co.getLayers().get(layer));
				pw.flush();

			}

			pw.close();
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Runs retrieveNodesTextMod and printEdgesText, then splits the translated file pathfileout
	 * into one file per layer, named path+"layer"+i+".txt", and returns the maps. File names count
	 * from 0 while layer ids start at 1, so id 1 goes to layer0.txt.
	 */
	public static ContainerFast createNetsMod(String pathfilexc, String pathfileout,
			String path,String sep) {

		ContainerFast co = retrieveNodesTextMod(pathfilexc,sep);
		System.out.println("Retrieved nodes");
		printEdgesText(co, pathfileout, pathfilexc,sep);
		System.out.println("Printed edges text");

		int n_layers = co.getLayers().size();

		

		ArrayList<PrintWriter> alpw = new ArrayList<>();

		PrintWriter pw = null;

		// One writer per distinct layer; the count equals the largest layer id because ids are
		// handed out consecutively from 1.
		for (int i = 0; i < n_layers; i++) {

			try {
				
				 pw = new PrintWriter(new FileWriter(new StringBuilder()
								.append(path).append("layer").append(i)
								.append(".txt").toString()));
				
				
				alpw.add(pw);
				pw=null;
				

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String thisLine = null;

		
		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfileout));
			while ((thisLine = br.readLine()) != null) {

				StringTokenizer st = new StringTokenizer(thisLine, " ");
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				int layer = Integer.parseInt(st.nextToken());
				
				System.out.println(layer);
				
				// Shifts the 1-based layer id to the 0-based writer index.
				pw=alpw.get(layer-1);
				
				pw.println(new StringBuilder().append(node1).append(" ")
						.append(node2).toString());
				
				pw=null;
				

			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The layer writers buffer their output, so closing them here is what puts it on disk.
		for (int i = 0; i < n_layers; i++) {
			alpw.get(i).close();
		}

		return co;
	}
	
	
	/**
	 * Same flow as createNetsMod, except that nodes are numbered from 1 by first appearance
	 * through retrieveNodesText.
	 */
	public static ContainerFast createNets(String pathfilexc, String pathfileout,
			String path,String sep) {

		ContainerFast co = retrieveNodesText(pathfilexc,sep);
		System.out.println("Retrieved nodes");
		printEdgesText(co, pathfileout, pathfilexc,sep);
		System.out.println("Printed edges text");

		int n_layers = co.getLayers().size();

		

		ArrayList<PrintWriter> alpw = new ArrayList<>();

		PrintWriter pw = null;

		for (int i = 0; i < n_layers; i++) {

			try {
				
				 pw = new PrintWriter(new FileWriter(new StringBuilder()
								.append(path).append("layer").append(i)
								.append(".txt").toString()));
				
				
				alpw.add(pw);
				pw=null;
				

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String thisLine = null;

		
		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfileout));
			while ((thisLine = br.readLine()) != null) {

				StringTokenizer st = new StringTokenizer(thisLine, " ");
				String node1 = st.nextToken();
				String node2 = st.nextToken();
				int layer = Integer.parseInt(st.nextToken());
				
				System.out.println(layer);
				
				// Layer id 1 maps to writer 0, the one for layer0.txt.
				pw=alpw.get(layer-1);
				
				pw.println(new StringBuilder().append(node1).append(" ")
						.append(node2).toString());
				
				pw=null;

			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < n_layers; i++) {
			alpw.get(i).close();
		}

		return co;
	}

	

	/**
	 * Reads "node1 node2" lines and adds both directions as Edge objects to a HashSet. It then
	 * prints the set's contents one Edge per line, in the set's iteration order. Repeated entries
	 * merge only as far as Edge's equality allows.
	 */
	public static void createSymmetric(String pathfile, String pathfilenew) {

		String thisLine = null;
		int conta = 1;

		HashSet<Edge> hs = new HashSet<>();

		try {
			PrintWriter pw = new PrintWriter(new FileWriter(pathfilenew));

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			while ((thisLine = br.readLine()) != null) {
				System.out.println(conta);
				conta++;
				StringTokenizer st = new StringTokenizer(thisLine, " ");
				String node1 = st.nextToken();
				String node2 = st.nextToken();

				Edge e1 = new Edge(Integer.parseInt(node1),
						Integer.parseInt(node2));

				Edge e2 = new Edge(Integer.parseInt(node2),
						Integer.parseInt(node1));

				hs.add(e1);
				hs.add(e2);

				node1 = null;
				node2 = null;
				e1 = null;
				e2 = null;

			}

			Iterator<Edge> it = hs.iterator();
			while (it.hasNext()) {
				pw.println(it.next());
				pw.flush();
			}

			br.close();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one output line per node from 1 to nodes, listing the second token of every "node
	 * adj" input line under its first token. Returns the edge count as half the total number of
	 * entries. A node id outside 1..nodes finds no list, and the resulting exception is printed,
	 * ending the run.
	 */
	public static double createAdjList(String pathfile, String pathfilenew,
			int nodes) {

		double edges = 0.0;

		System.out.println("Create adj list");

		PrintWriter pw = null;

		int contaLinea = 0;

		try {
			pw = new PrintWriter(new FileWriter(pathfilenew));

			HashMap<Integer, ArrayList<Integer>> hm = new HashMap<>();

			// Pre-filling every id makes isolated nodes appear too, so output line k always
			// belongs to node k.
			for (int i = 1; i <= nodes; i++)
				hm.put(i, new ArrayList<>());

			String line = null;

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			while ((line = br.readLine()) != null) {
				System.out.println(contaLinea);
				contaLinea++;
				StringTokenizer st = new StringTokenizer(line, " ");
				String node = st.nextToken();
				String adj = st.nextToken();

				hm.get(Integer.parseInt(node)).add(Integer.parseInt(adj));
			}

			br.close();

			List<Integer> key = new ArrayList<>(hm.keySet());
			Collections.sort(key);

			for (int i = 0; i < key.size(); i++) {
				System.out.println(key.get(i));
				ArrayList<Integer> neigh = hm.get(key.get(i));

				if (neigh.size() > 0) {
					edges += neigh.size();
					for (int j = 0; j < neigh.size(); j++) {
						pw.print(neigh.get(j) + " ");
					}
					pw.println();
				} else {
					// a node without neighbours is written as adjacent to itself
					pw.println(key.get(i));
					// The self entry adds 1 to the total. For example, a symmetric file with edge
					// 1-2 plus isolated node 3 gives 1+1+1 = 3 entries and a return of 1.5.
					edges += 1;
				}

				pw.flush();
			}

			pw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Halved because a symmetric input lists each undirected edge twice.
		return edges / 2;

	}

	/**
	 * Turns each line of path/layer{i}.txt into rows of path/graphTot.txt as
	 * "node,neighbour,layer", one row per neighbour, with the layer numbered i+1. The first token
	 * is the node, the second is skipped and the rest are neighbours. For example, "4 x 7 9" in
	 * layer0.txt gives "4,7,1" and "4,9,1". An unreadable layer file is printed and skipped.
	 */
	public static void createGraphAirNet(String path, int n_layers) {

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new StringBuilder().append(path)
					.append("/graphTot.txt").toString()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < n_layers; i++) {
			try {

				BufferedReader br = new BufferedReader(new FileReader(
						new StringBuilder().append(path).append("/layer")
								.append(i).append(".txt").toString()));

				String line = br.readLine();
				while (line != null) {

					StringTokenizer st = new StringTokenizer(line);
					int node = Integer.parseInt(st.nextToken());
					st.nextToken();
					while (st.hasMoreTokens()) {
						int neigh = Integer.parseInt(st.nextToken());
						pw.println(new StringBuilder().append(node).append(",")
								.append(neigh).append(",").append(i + 1)
								.toString());

					}
					line = br.readLine();
				}

				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			pw.flush();

		}
		pw.close();
	}

	/**
	 * Reads whitespace-separated rows and writes them comma-separated; a non-numeric token ends
	 * the conversion, keeping the rows already written.
	 */
	public static void createGraphHiggsTwitter(String path, String pathfile) { // layer node1 node2 -> node1,node2,layer

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(path));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String line = br.readLine();
			while (line != null) {

				StringTokenizer st = new StringTokenizer(line);
				int layer = Integer.parseInt(st.nextToken());
				int node1 = Integer.parseInt(st.nextToken());
				int node2 = Integer.parseInt(st.nextToken());

				pw.println(new StringBuilder().append(node1).append(",")
						.append(node2).append(",").append(layer).toString());

				line = br.readLine();
			}

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		pw.close();

	}

	/**
	 * Makes two passes over pathfile. The first numbers each distinct fourth-token timestamp from
	 * 1 in order of first appearance. The second writes every edge with that number as its layer,
	 * plus the timestamp's year in GMT+2.
	 */
	public static void createGraphDBLP(String path, String pathfile) { // -> node1,node2,layer,year

		PrintWriter pw = null;
		
		try {
			pw = new PrintWriter(new FileWriter(new StringBuilder().append(path)
					.append("/graphTot.txt").toString()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		HashMap<String, Integer> hs = new HashMap<>();

		int index = 1;
		try {

			BufferedReader br = new BufferedReader(new FileReader(pathfile));

			String line = br.readLine();
			while (line != null) {

				StringTokenizer st = new StringTokenizer(line);
				st.nextToken();
				st.nextToken();
				st.nextToken();
				String timestamp = st.nextToken();

				// For example, timestamps seen in the order 500, 900, 500 get layers 1, 2, 1.
				if (hs.get(timestamp) == null) {
					hs.put(timestamp, index);
					index++;
				}
				line = br.readLine();

			}

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(pathfile));
			
			String line = br.readLine();
			while (line != null) {

				StringTokenizer st = new StringTokenizer(line);

				int node1 = Integer.parseInt(st.nextToken());
				int node2 = Integer.parseInt(st.nextToken());
				st.nextToken();

				String timestamp = st.nextToken();
				// Every timestamp was numbered in the first pass, so this lookup finds a value
				// unless that pass stopped early.
				int layer = hs.get(timestamp);

				long unixSeconds = Long.parseLong(timestamp);
				java.util.Date date = new java.util.Date(unixSeconds * 1000L);
				SimpleDateFormat sdf = new java.text.SimpleDateFormat(
						"yyyy");
				sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+2"));
				// Only the year is kept, taken in GMT+2, so it can differ from the UTC year for
				// instants near midnight on New Year.
				String formattedDate = sdf.format(date);

				pw.println(new StringBuilder().append(node1).append(",")
						.append(node2).append(",").append(layer).append(",").append(formattedDate)
						.toString());
				pw.flush();

				line = br.readLine();
			}

			br.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		
		pw.close();

	}

	
	
}
